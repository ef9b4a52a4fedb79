// Stand-in for OkGo (library not served): entry point for GET requests.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
