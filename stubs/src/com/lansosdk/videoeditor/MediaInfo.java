// Plain stand-in for the LanSo video SDK's MediaInfo (native SDK not served): reads width/height via MediaMetadataRetriever.
package com.lansosdk.videoeditor;

import android.media.MediaMetadataRetriever;

public class MediaInfo {
    private final String path;
    public int width, height;

    public MediaInfo(String path) {
        this.path = path;
    }

    /** False when the size is missing or the file cannot be read. */
    public boolean prepare() {
        try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
            r.setDataSource(path);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w == null || h == null) return false;
            width = Integer.parseInt(w);
            height = Integer.parseInt(h);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
