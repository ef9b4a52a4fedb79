// Stand-in for OkGo's GetRequest (library not served): a GET with HttpURLConnection on a worker thread, answers on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    /** The tag is not used. */
    public GetRequest<T> tag(Object tag) {
        return this;
    }

    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response<T> r;
            boolean ok = false;
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(mUrl).openConnection();
                int code = c.getResponseCode();
                if (code >= 400) {
                    r = new Response<>(null, "HTTP " + code + " " + c.getResponseMessage());
                } else {
                    try (InputStream in = c.getInputStream()) {
                        // Where OkGo passes an OkHttp Response, convertResponse here gets the
                        // stream, its length and the main Handler.
                        r = new Response<>(callback.convertResponse(in, c.getContentLengthLong(), main), null);
                    }
                    ok = true;
                }
            } catch (IOException e) {
                r = new Response<>(null, e.getMessage());
            } finally {
                if (c != null) c.disconnect();
            }
            Response<T> res = r;
            boolean success = ok;
            // Unlike OkGo, no onStart or onFinish call is made around these.
            main.post(() -> {
                if (success) callback.onSuccess(res);
                else callback.onError(res);
            });
        }).start();
    }
}
