// Stand-in for the NetEase IM SDK's InvocationFuture: the in-memory server answers at once (the SDK is not served here).
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private static final int CODE_SUCCESS = 200;
    private final T result;
    private final int code;

    private InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    static <T> InvocationFuture<T> succeeded(T result) {
        return new InvocationFuture<>(result, CODE_SUCCESS);
    }

    static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(null, code);
    }

    public void setCallback(RequestCallback<T> callback) {
        if (code == CODE_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
