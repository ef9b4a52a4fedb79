// Plain stand-in for the LanSo native video SDK's VideoEditor (not served): each job writes a copy of the source's
// bytes beside it, named for what was asked, and reports progress 0, 50, 100 on the main thread. No real video work.
package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VideoEditor {
    private final Handler main = new Handler(Looper.getMainLooper());
    private onVideoEditorProgressListener progressListener;
    private onVideoEditorEncodeChangedListener encodeListener; // kept only: the stand-in never switches encoder

    public void setOnProgessListener(onVideoEditorProgressListener l) {
        progressListener = l;
    }

    public void setOnEncodeChangedListener(onVideoEditorEncodeChangedListener l) {
        encodeListener = l;
    }

    public String executeSetVideoMetaAngle(String srcPath, int angle) {
        return copy(srcPath, "_angle" + angle);
    }

    public String executeAdjustVideoSpeed(String srcPath, float speed) {
        return copy(srcPath, "_speed" + speed);
    }

    public String executeAddPitureAtTime(String videoPath, String picturePath, float startTimeS, float endTimeS) {
        String pic = new File(picturePath).getName();
        int dot = pic.lastIndexOf('.');
        return copy(videoPath, "_pic_" + (dot < 0 ? pic : pic.substring(0, dot)) + "_" + startTimeS + "-" + endTimeS);
    }

    private String copy(String srcPath, String tag) {
        progress(0);
        File src = new File(srcPath);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(src.getParentFile(), dot < 0 ? name + tag : name.substring(0, dot) + tag + name.substring(dot));
        try {
            byte[] bytes = Files.readAllBytes(src.toPath());
            progress(50);
            Files.write(out.toPath(), bytes);
        } catch (IOException e) {
            return null;
        }
        progress(100);
        return out.getAbsolutePath();
    }

    private void progress(int percent) {
        main.post(() -> {
            if (progressListener != null) progressListener.onProgress(this, percent);
        });
    }
}
