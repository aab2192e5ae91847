// Replacement for xUtils 2's HttpException, written for this project: the error handed to
// RequestCallBack.onFailure (transport failure or a non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
