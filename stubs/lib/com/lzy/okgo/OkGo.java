// Stand-in for OkGo 3.x (com.lzy.okgo): only what this app calls; the HTTP work is OkHttp's.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    public OkGo init(Application app) { return this; }

    public OkHttpClient getOkHttpClient() { return client; }

    public OkGo setOkHttpClient(OkHttpClient client) { this.client = client; return this; }

    /** Cancels every queued or running call made with this tag; their callbacks then only get onFinish. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }
}
