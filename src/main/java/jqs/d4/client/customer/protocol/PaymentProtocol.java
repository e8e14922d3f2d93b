/*
 * Runs the blocking HTTP calls of a payment flow: fetching an unpaid order's details, getting
 * signing data for Alipay and WeChat payment, polling payment state, and submitting payment
 * details. Each method reads the stored "Token", builds an OkHttp request carrying it, executes it
 * synchronously, and treats the reply as usable only when its JSON "status" field equals "1". On
 * success the body, or for WeChat only its "data" member, is mapped by the shared Gson into a
 * bean. Otherwise the caller gets null, false or 0. An unsuccessful HTTP status triggers a toast
 * whose text depends on whether the network is available. Because execute() blocks, these methods
 * must be called off the Android main thread.
 */
package jqs.d4.client.customer.protocol;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AliPaySignDataBean;
import jqs.d4.client.customer.bean.PayStateDataBean;
import jqs.d4.client.customer.bean.UnpaidOrderPayDataBean;
import jqs.d4.client.customer.bean.WXPrepay;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支付方式相关的网络请求
 */
public class PaymentProtocol {

    private static final String TAG = PaymentProtocol.class.getSimpleName();

    /**
     * Used only to check network availability when a request returns an unsuccessful HTTP status.
     */
    private Context mContext;
    /**
     * Shared by obtainOrderAccount, obtainAliPaySign, obtainWXPaypreSign and submitPaymentDetails.
     * The two polling methods build their own clients with longer timeouts.
     */
    private OkHttpClient mClient;
    /**
     * One Gson instance is reused for every bean mapping in this class.
     */
    private Gson mGson;

    public PaymentProtocol(Context context){
        mContext = context;
        mClient = new OkHttpClient();
        // 10 * 1000 ms gives a 10 second connect timeout. Read and write timeouts keep the OkHttp
        // defaults.
        mClient.setConnectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        mGson = new Gson();
    }

    /**
    * 功能说明 : 获取生成未支付订单时,订单的相关信息
    * @param orderId 订单Id
    */

    public UnpaidOrderPayDataBean obtainOrderAccount(int orderId){
        // With no stored token the default is an empty string, and the header is still sent with
        // that empty value.
        String token = MyApplication.getSpUtils().getString("Token", "");
        UnpaidOrderPayDataBean unpaidOrderPayDataBean = null;
        // 此处为访问网络
        String buildOrdUrl = Constants.URLS.BUILD_ORDER_ACCOUNT + orderId;
        // The order id is appended directly to the base URL. For example, orderId 42 yields
        // BUILD_ORDER_ACCOUNT followed by "42", so the base must end exactly where the id belongs.
        LogUtils.d(TAG, "未支付订单信息的URL == " + buildOrdUrl);
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(buildOrdUrl)
                .build();

        try {
            // Blocks until a response arrives or an IOException is thrown. The catch below then
            // returns null without any toast.
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()){
                // string() reads the whole body and closes it, so the body can be read only once.
                // The saved text is reused for both the status check and the Gson mapping.
                String dataStr = response.body().string();
                LogUtils.d(TAG, "未支付订单信息的数据 ==== " + dataStr);
                JSONObject jsonObject = new JSONObject(dataStr);
                String status = jsonObject.optString("status");
                // optString returns "" when "status" is absent, so such replies leave the result
                // null. Gson maps the whole body, so the bean's fields must match the top-level
                // JSON.
                if ("1".equals(status)){
                    unpaidOrderPayDataBean = mGson.fromJson(dataStr, UnpaidOrderPayDataBean.class);

                }
            }else{
                // The body of a failed reply is never read, so it is closed here to release the
                // connection.
                response.body().close();
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null return covers an HTTP error, an I/O failure, malformed JSON and a status other
        // than "1". The caller cannot tell these cases apart.
        return unpaidOrderPayDataBean;
    }

    /**
    * 功能说明 : 获取支付宝支付的签名信息
    * @param payType 支付宝支付Type
    * @param orderInfo 订单描述
    * @param outTradeno 订单号
    * @param accountId 账户ID
    * @param type  状态type
    * @param price 支付金额
    */
    public AliPaySignDataBean obtainAliPaySign(int payType, String orderInfo,String outTradeno, int accountId,int type, String price ){
        String token = MyApplication.getSpUtils().getString("Token", "");
        AliPaySignDataBean aliPaySignDataBean = null;

        // 此处为访问网络
        String aliSignUrl = Constants.URLS.ALIPAY_SIGN_URL;
        // Integer arguments become strings by concatenation with "", so payType 1 is sent as "1".
        // The builder encodes the pairs as an application/x-www-form-urlencoded POST body.
        RequestBody formBody = new FormEncodingBuilder()
                .add("paytype", payType + "")
                .add("orderinfo", orderInfo)
                .add("outtradeno", outTradeno)
                .add("accountid", accountId + "")
                .add("type", type + "")
                .add("price", price)
                .build();
        Log.e(TAG, "支付宝sign的params ==== "+formBody);
        Request request = new Request.Builder()
                .url(aliSignUrl)
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .post(formBody)
                .build();
        try {
            // This is the only request in the class sent as a POST. Every other method uses GET.
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()){
                String dataStr = response.body().string();
                LogUtils.d(TAG, "支付宝sign的数据 ==== " + dataStr);
                JSONObject jsonObject = new JSONObject(dataStr);
                String status = jsonObject.optString("status");
                if ("1".equals(status) ){
                    aliPaySignDataBean = mGson.fromJson(dataStr, AliPaySignDataBean.class);

                }
            }else{
                response.body().close();
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike obtainOrderAccount, an I/O failure here also shows the server-error toast
            // before returning null.
            ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aliPaySignDataBean;
    }

    /**
    * 功能说明 : 获取支付时微信调起支付需要传入的参数
    * @param totalfee 总费用
    * @param accountId 账户id
    * @param outTradeno 订单号
    * @param type 类型
    */
    public WXPrepay obtainWXPaypreSign(int totalfee, int accountId, String outTradeno,int type){
        String token = MyApplication.getSpUtils().getString("Token", "");
        WXPrepay wxPrepay = null;

        //此处为访问网络
        Map<String, Object> paramsMap = new HashMap<>();
        // The values are stored as Object and converted to text by HttpUtil.getUrlParamsByMap. A
        // HashMap keeps no insertion order, so the parameter order in the query follows its
        // iteration.
        paramsMap.put("totalfee", totalfee);
        paramsMap.put("accountid", accountId);
        paramsMap.put("outtradeno", outTradeno);
        paramsMap.put("type", type);
        String params = HttpUtil.getUrlParamsByMap(paramsMap);
        // The URL is the base, then "?", then the built parameters, so WXPAY_SIGN_URL must not
        // already carry a query string.
        String wxPayUrl = Constants.URLS.WXPAY_SIGN_URL + "?" + params;
        LogUtils.d(TAG, "WX=sign的URL ==== "+ wxPayUrl);
        Request request = new Request.Builder()
                .get()
                .addHeader("Token",token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(wxPayUrl)
                .build();
        //开始访问网络
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()){

                String dataStr = response.body().string();
                LogUtils.d(TAG, "WX=sign的数据 ==== " + dataStr);
                JSONObject jsonObject = new JSONObject(dataStr);
                String status = jsonObject.optString("status");
                if ("1".equals(status)){
                    // Only the "data" member is mapped into WXPrepay, unlike the other methods,
                    // which map the whole body.
                    String dataJson = jsonObject.optString("data");
                    wxPrepay = mGson.fromJson(dataJson, WXPrepay.class);
                    Log.e(TAG, "WX=sign的wxPrepay数据 ==== "+ wxPrepay);
                }

            }else{
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }

        } catch (IOException e) {
            // A network or timeout failure shows the server-error toast and returns null.
            ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wxPrepay;
    }

    /**
     * 功能说明 : 用于轮询交易的交易状态的方法
     * @param accountId 账户的id
     */

    public PayStateDataBean pollingPayState(int accountId){
        String token = MyApplication.getSpUtils().getString("Token", "");
        PayStateDataBean payStateDataBean = null;

        // The account id is appended directly to PAY_STATE_URL, just as obtainOrderAccount appends
        // the order id.
        String payStateUrl = Constants.URLS.PAY_STATE_URL + accountId;
        Log.e(TAG, "轮询支付状态的URL ==== " + payStateUrl);
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(payStateUrl)
                .build();
        try {
            // Each call builds a fresh client with 60 second connect and read timeouts. A single
            // poll can therefore wait up to a minute per phase, far longer than mClient's 10
            // second connect limit.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(60,TimeUnit.SECONDS);
            client.setReadTimeout(60,TimeUnit.SECONDS);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()){
                String payStateResult = response.body().string();
                Log.e(TAG, "轮询支付状态结果 ==== " + payStateResult);
                JSONObject jsonObject1 = new JSONObject(payStateResult);
                String status =  jsonObject1.optString("status");
                if ("1".equals(status)){
                    // The result is non-null only for status "1". A null return covers both other
                    // statuses and every failure path.
                    payStateDataBean = mGson.fromJson(payStateResult, PayStateDataBean.class);
                }

            }else{
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payStateDataBean;
    }


    /**
     * 功能说明 : 用于轮询交易的交易状态的方法
     * @param outTradeNo outTradeNo
     */

    public Boolean pollingFKState(String outTradeNo){
        // Like pollingPayState, this method builds its own client with 60 second timeouts.
        String token = MyApplication.getSpUtils().getString("Token", "");
        // The flag starts false and is returned boxed as Boolean, so the result is never null.
        boolean flag = false;

        // The trade number is appended directly to CUSTOMER_OUTTRADENO, so an outTradeNo of "A1"
        // yields that base followed by "A1".
        String payStateUrl = Constants.URLS.CUSTOMER_OUTTRADENO + outTradeNo;
        Log.e(TAG, "轮询支付状态的URL ==== " + payStateUrl);
        // Only the Token header is sent here. The Channel and Vname headers added by the other
        // methods are absent.
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .url(payStateUrl)
                .build();
        try {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(60,TimeUnit.SECONDS);
            client.setReadTimeout(60,TimeUnit.SECONDS);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()){
                String payStateResult = response.body().string();
                Log.e(TAG, "轮询支付状态结果 ==== " + payStateResult);
                JSONObject jsonObject1 = new JSONObject(payStateResult);
                String status =  jsonObject1.optString("status");
                // true only when status is exactly "1". A missing or different status gives false.
                if ("1".equals(status)){
                    flag = true;
                }else{
                    flag = false;
                }

            }else{
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures report false, the same as a non-"1" status, so the caller cannot
            // distinguish an unpaid order from an error.
            flag = false;
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
    * 功能说明 : 用于提交支付订单的方法
    * @param submitDetailsUrl 提交订单的URL
    */

    public int submitPaymentDetails(String submitDetailsUrl){
        // Returns 1 only when the reply's status is "1". Every other outcome, including HTTP
        // errors and exceptions, leaves 0.
        int flag = 0;
        String token = MyApplication.getSpUtils().getString("Token", "");

        LogUtils.d(TAG, "提交支付信息URL ==== " + submitDetailsUrl);
        // The caller must pass the complete URL, including any query, since it is used exactly as
        // given.
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(submitDetailsUrl)
                .build();

        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()){
                String jsonStr = response.body().string();
                LogUtils.d(TAG, "提交支付信息结果 ==== " + jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                String status = jsonObject.optString("status");
                if ("1".equals(status)){
                    flag = 1;
                }else{
                    flag = 0;
                }
            }else{
                //连接服务器失败
                if (HttpUtil.isNetWorkAvailable(mContext)){
                    //有网络，服务器出错
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                }else{
                    //无网络
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }

        } catch (IOException e) {
           // An I/O failure is only logged, with no toast, and the method returns 0.
           e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return flag;
    }


}
