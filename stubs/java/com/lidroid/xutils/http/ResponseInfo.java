// Working replacement for xUtils 2 ResponseInfo: carries the body that HttpUtils read.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
