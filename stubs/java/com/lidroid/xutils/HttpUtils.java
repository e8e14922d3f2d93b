// Working replacement for xUtils 2 HttpUtils: real HTTP through okhttp 2 off the main thread,
// callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpUtils {
    private final OkHttpClient mClient = new OkHttpClient();

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    /**
     * xUtils returns an HttpHandler and reports transfer progress through onLoading. This version
     * returns nothing and never calls onLoading, while onStart is still posted to the main thread
     * before the call is queued.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        Request request = new Request.Builder().url(url).headers(params.getHeaders())
                .method(method.name(), params.getEntity()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(body)));
                } else {
                    final String msg = response.code() + " " + response.message();
                    main.post(() -> callBack.onFailure(new HttpException(msg), msg));
                }
            }
        });
    }
}
