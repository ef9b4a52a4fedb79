// Plain stand-in for the LanSo video SDK's encoder-switch listener (native SDK not served).
package com.lansosdk.videoeditor;

public interface onVideoEditorEncodeChangedListener {
    void onChange(VideoEditor v, boolean isSoftEncode);
}
