/*
 * Sends blocking GET requests for an SMS verify code and for a nickname change, with channel and
 * version headers, plus the saved token for the nickname call. Query strings come from
 * HttpUtil.getUrlParamsByMap, which does no encoding, so values are encoded here first.
 * obtainVerifyCode also reports failures through UI-thread toasts, choosing the text from the HTTP
 * result and the network state. alterNickName only returns a flag.
 */
package jqs.d4.client.customer.protocol;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账户相关的网络请求
 */
public class AccountProtocol {
    private static final String TAG = AccountProtocol.class.getSimpleName();

    /**
     * Kept only to check network state when the verify code request fails.
     */
    private Context mContext;
    private OkHttpClient mClient;

    public AccountProtocol(Context context) {
        mContext = context;
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
    }

    /**
     * 向服务器申请手机号的验证码，失败时返回null
     */
    public String obtainVerifyCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", phone);
        // The helper adds no ?, so for tel=123 the URL is the constant followed by tel=123, and
        // the separator must come from the constant.
        String url = Constants.URLS.VERIFY_CODE_URL + HttpUtil.getUrlParamsByMap(map);

        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        // Stays null on every failure; an IOException or malformed JSON shows no toast.
        String code = null;
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Status is compared as a string, and optString turns a numeric 1 into "1", so
                // both forms match.
                if ("1".equals(jsonObject.optString("status"))) {
                    code = jsonObject.optString("code");
                } else {
                    ToastUtils.showShortByUIThread("获取验证码失败");
                }
            } else {
                // A non-2xx reply shows a server-error toast when a network is up, and otherwise
                // asks the user to check network settings.
                if (HttpUtil.isNetWorkAvailable(mContext)) {
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 修改昵称
     */
    public boolean alterNickName(String nickName) {
        String token = MyApplication.getSpUtils().getString("Token", "");
        Map<String, Object> map = new HashMap<>();
        // Encoded here because map values are joined raw, e.g. a space becomes %20.
        map.put("name", Uri.encode(nickName));
        String url = Constants.URLS.ALTER_NICKNAME_URL + HttpUtil.getUrlParamsByMap(map);
        LogUtils.d(TAG, "修改昵称的URL = " + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        boolean isSuccess = false;
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // False for an HTTP failure, any status other than "1", or a parse error.
                isSuccess = "1".equals(jsonObject.optString("status"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
