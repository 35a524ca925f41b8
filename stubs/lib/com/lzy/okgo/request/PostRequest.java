// Stand-in for OkGo 3.x (com.lzy.okgo.request): only what this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) { super(url); }
}
