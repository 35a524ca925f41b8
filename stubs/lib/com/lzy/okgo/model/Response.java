// Stand-in for OkGo 3.x (com.lzy.okgo.model): only what this app calls.
package com.lzy.okgo.model;

/** The converted body on success, the cause on failure. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() { return body; }

    public Throwable getException() { return exception; }

    public boolean isSuccessful() { return exception == null; }
}
