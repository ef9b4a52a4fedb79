// Stand-in for OkGo's Callback (library not served): result hooks run on the main thread, body reading on the worker.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public abstract class Callback<T> {
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Reads the body on the worker thread; length is -1 when unknown; progress goes through main. */
    public abstract T convertResponse(InputStream in, long length, Handler main) throws IOException;
}
