// Plain stand-in for the LanSo video SDK's progress listener (native SDK not served).
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor v, int percent);
}
