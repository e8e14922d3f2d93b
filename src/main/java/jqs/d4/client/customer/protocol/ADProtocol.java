/*
 * Makes blocking OkHttp GET calls to fetch the ad list and to report an ad click. Each call
 * carries the saved token plus channel and version headers. execute() runs on the caller's thread,
 * so each method blocks until the reply or a failure. Network and JSON errors are logged and
 * turned into null or false rather than thrown.
 */
package jqs.d4.client.customer.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AdListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：广告相关的网络请求
 */
public class ADProtocol {
    private static final String TAG = ADProtocol.class.getSimpleName();

    /**
     * One client per instance; only the connect timeout is set, to 5 seconds, and the other
     * timeouts keep the client defaults.
     */
    private OkHttpClient mClient;
    private Gson mGson;

    public ADProtocol(Context context) {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        mGson = new Gson();
    }

    /**
     * 获取广告列表，失败时返回null
     */
    public AdListBean obtainADList() {
        // An empty token is sent when none is saved.
        String token = MyApplication.getSpUtils().getString("Token", "");
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(Constants.URLS.AD_LIST_URL)
                .build();
        AdListBean adListBean = null;
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "广告列表返回数据 = " + result);
                // The body is parsed twice: org.json checks status, then Gson maps the same text
                // into the bean, so an HTTP 200 with any status but 1 still returns null.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("status") == 1) {
                    adListBean = mGson.fromJson(result, AdListBean.class);
                }
            } else {
                LogUtils.d(TAG, "获取广告列表失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adListBean;
    }

    /**
     * 提交广告点击统计
     */
    public boolean putADClickCount(int id) {
        String token = MyApplication.getSpUtils().getString("Token", "");
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(Constants.URLS.AD_CLICK_URL + id)
                .build();
        boolean isSuccess = false;
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "广告点击统计结果 = " + result);
                // True only for an HTTP success whose status is 1; a missing status reads as 0
                // through optInt.
                isSuccess = new JSONObject(result).optInt("status") == 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
