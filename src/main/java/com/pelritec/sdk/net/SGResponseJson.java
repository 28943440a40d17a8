/*
 * Holds one request's response body unchanged and hands it back through bodyString.
 */
package com.pelritec.sdk.net;

/**
 * 一次请求的返回内容，请求失败时为空串
 */
public class SGResponseJson {
    private final String body;

    public SGResponseJson(String body) {
        this.body = body;
    }

    public String bodyString() {
        return body;
    }
}
