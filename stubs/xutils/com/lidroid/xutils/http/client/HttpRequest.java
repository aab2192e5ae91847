// Replacement for xUtils 2's HttpRequest, written for this project: only carries the request method
// enum that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET,
        POST
    }

    private HttpRequest() {
    }
}
