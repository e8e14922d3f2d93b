// Working replacement for xUtils 2 RequestParams: form body parameters and headers for okhttp 2.
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.RequestBody;

public class RequestParams {
    private final FormEncodingBuilder mBody = new FormEncodingBuilder();
    private final Headers.Builder mHeaders = new Headers.Builder();

    /** A null value is sent empty, as xUtils does. */
    public void addBodyParameter(String name, String value) {
        mBody.add(name, value == null ? "" : value);
    }

    public void addHeader(String name, String value) {
        mHeaders.add(name, value == null ? "" : value);
    }

    public RequestBody getEntity() {
        return mBody.build();
    }

    public Headers getHeaders() {
        return mHeaders.build();
    }
}
