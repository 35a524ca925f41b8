// Stand-in for OkGo 3.x (com.lzy.okgo.request.base): only what this app calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One POST: a form body, or multipart when a File param is present. OkHttp runs it on its own threads;
 * onStart, onSuccess/onError and onFinish reach the callback on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) { this.url = url; }

    public R tag(Object tag) { this.tag = tag; return (R) this; }

    public R params(Map<String, String> map) { params.put(map); return (R) this; }

    public R params(HttpParams httpParams) { params.put(httpParams); return (R) this; }

    public String getUrl() { return url; }

    public Object getTag() { return tag; }

    public HttpParams getParams() { return params; }

    public void execute(final Callback<T> callback) {
        onMain(() -> callback.onStart(this));
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(
                    new okhttp3.Request.Builder().url(url).post(body()).tag(tag).build());
        } catch (RuntimeException e) {
            onMain(() -> deliver(null, callback, null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) { onMain(() -> deliver(c, callback, null, e)); }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                T data = null;
                Throwable error = null;
                try {
                    // Any non-2xx status counts as a failure here: onError runs and
                    // convertResponse is never called. OkGo 3 itself sends only 404 and 5xx to
                    // onError and passes the other codes to convertResponse.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
                    data = callback.convertResponse(response);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    response.close();
                }
                final T body = data;
                final Throwable cause = error;
                onMain(() -> deliver(c, callback, body, cause));
            }
        });
    }

    private RequestBody body() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet())
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet())
            multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
            File file = e.getValue();
            if (file == null) continue;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multi.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        return multi.build();
    }

    private void deliver(Call call, Callback<T> callback, T body, Throwable error) {
        if (call == null || !call.isCanceled()) {
            if (error == null) callback.onSuccess(new Response<>(body, null));
            else callback.onError(new Response<>(null, error));
        }
        callback.onFinish();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
