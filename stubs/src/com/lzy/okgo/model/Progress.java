// Stand-in for OkGo's Progress (library not served): how much of a download is done.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1 */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
