// Replacement for xUtils 2's ResponseInfo, written for this project: the reply handed to
// RequestCallBack.onSuccess; result is the body text (UTF-8).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
