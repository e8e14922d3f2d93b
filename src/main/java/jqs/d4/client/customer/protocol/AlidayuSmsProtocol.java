/*
 * Sends a templated SMS by posting a signed form to an SMS gateway with a blocking OkHttp call.
 * sendSmsByAlidayu gathers every request parameter in a TreeMap so they stay sorted by name, adds
 * them to the form, then appends a sign field that sign computes over the same map. The result is
 * true only when the gateway's response object reports success. Network and JSON errors are logged
 * and give false, and a signing error sends an empty sign.
 */
package jqs.d4.client.customer.protocol;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jqs.d4.client.customer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：通过阿里大于短信网关发送短信
 */
public class AlidayuSmsProtocol {
    private static final String TAG = AlidayuSmsProtocol.class.getSimpleName();
    private static final String SMS_GATEWAY_URL = "http://gw.api.taobao.com/router/rest";
    private static final String APP_KEY = "YOUR_ALIDAYU_APP_KEY";
    private static final String APP_SECRET = "YOUR_ALIDAYU_APP_SECRET";
    private static final String SIGN_NAME = "身份验证";

    private OkHttpClient mClient;

    public AlidayuSmsProtocol(Context context) {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
    }

    /**
     * 发送模板短信，模板变量为 {key: value}
     *
     * @param signMethod 签名方式，只支持 hmac
     */
    public boolean sendSmsByAlidayu(String key, String value, String phone, String template, String signMethod) {
        // TreeMap keeps keys in natural string order, which both the form and the signed string
        // follow; an unordered map would change the signature.
        Map<String, String> params = new TreeMap<>();
        params.put("method", "alibaba.aliqin.fc.sms.num.send");
        params.put("app_key", APP_KEY);
        // The timestamp uses the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("format", "json");
        params.put("v", "2.0");
        params.put("sign_method", signMethod);
        params.put("sms_type", "normal");
        params.put("sms_free_sign_name", SIGN_NAME);
        try {
            // Template variables go as a one-entry JSON object, e.g. key code and value 1234 give
            // {"code":"1234"}; a JSONException here returns false before any request is sent.
            params.put("sms_param", new JSONObject().put(key, value).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        params.put("rec_num", phone);
        params.put("sms_template_code", template);

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // sign is added after the loop and is not in the map, so the signature never covers
        // itself.
        builder.add("sign", sign(params));
        Request request = new Request.Builder().url(SMS_GATEWAY_URL).post(builder.build()).build();

        boolean isSuccess = false;
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "阿里大于短信发送结果 = " + result);
                JSONObject sendResponse = new JSONObject(result).optJSONObject("alibaba_aliqin_fc_sms_num_send_response");
                // A reply without the expected response object gives false; a response object
                // without result throws JSONException, which also ends as false.
                isSuccess = sendResponse != null && sendResponse.getJSONObject("result").optBoolean("success");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    // 按参数名排序拼接后以 HmacMD5(secret) 签名，结果为大写十六进制
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with no separators, e.g. {a=1, b=2} gives a1b2.
            sb.append(entry.getKey()).append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes("UTF-8"), "HmacMD5"));
            byte[] bytes = mac.doFinal(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff maps the signed byte to 0..255 so %02X prints two digits, e.g. -1 becomes
                // FF.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty string is still sent as the sign value.
            return "";
        }
    }
}
