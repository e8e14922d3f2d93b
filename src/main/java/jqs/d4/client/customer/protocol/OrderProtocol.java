/*
 * Wraps the customer app's order-related HTTP calls: finding nearby posters, submitting,
 * cancelling, abandoning, polling and rating orders, listing orders, fetching poster status, and
 * sending SMS notices to a poster. Each request method builds a GET URL from a Constants base plus
 * query parameters or an id, runs it synchronously on the shared OkHttpClient, and parses the JSON
 * reply, mostly by checking its "status" field before mapping it with Gson. The order calls send
 * the stored Token plus Channel and Vname headers; the two SMS calls send none. Because execute()
 * blocks the calling thread, every request method must be called off the main thread. The last
 * nearby-poster bean and the last submit status are kept as instance state, so their getters only
 * mean something after the matching request has returned.
 */
package jqs.d4.client.customer.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CityCodeBean;
import jqs.d4.client.customer.bean.ExpressItemInfo;
import jqs.d4.client.customer.bean.HistoryOrderListBean;
import jqs.d4.client.customer.bean.NearbyExpressInfoBean;
import jqs.d4.client.customer.bean.OrderStateBean;
import jqs.d4.client.customer.bean.PosterStateDetailsBean;
import jqs.d4.client.customer.bean.SMSCodeInfoBean;
import jqs.d4.client.customer.bean.SubmitOrderBackDataBean;
import jqs.d4.client.customer.bean.UnReceiveOrderListBean;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.controller.SenderTabController;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProtocol {
    /**
     * Used only to check network availability when a response is not successful, so the toast can
     * say server error or no network.
     */
    private Context mContext;

    private static final String TAG = OrderProtocol.class.getSimpleName();
    /**
     * Sent as the "key" query parameter of both SMS requests, and replaced by "***" in the logged
     * URLs.
     */
    private static final String SMS_API_KEY = "YOUR_JUHE_APP_KEY";
    /**
     * Shared by every request method; the cancel, poll, abandon, SMS, list, poster-status and
     * grade methods use it without a null check, so they rely on the constructor having set it.
     */
    private OkHttpClient mClient;
    /**
     * Reused for all response mapping except loadNearbyPoster, which builds its own Gson instance.
     */
    private Gson mGson;
    /**
     * Holds the raw "status" string of the last submitOrder reply; it stays "-1" until a reply
     * arrives, and is set back to "-1" on a non-successful HTTP response.
     */
    private String mSubmitOrderStatus = "-1";
    /**
     * Last bean parsed from a status "1" nearby-poster reply, kept even when its data list is
     * empty; null until such a reply arrives.
     */
    private NearbyExpressInfoBean mNearbyExpressInfoBean;

    /**
     * Sets only the connect timeout (5000 ms); read and write timeouts keep OkHttp defaults.
     */
    public OrderProtocol(Context context) {
        mContext = context;
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        mGson = new Gson();
    }

    /**
     * Maps the outcome to a loading-pager state: non-2xx HTTP gives ERROR plus a toast, status "1"
     * with a non-empty data list gives SUCCESS, status "1" with null or empty data gives EMPTY,
     * any other status gives EMPTY, and an IOException or JSONException gives ERROR. Other runtime
     * exceptions are not caught here and reach the caller.
     */
    public BaseLoadingPager.LoadedResult loadNearbyPoster(String city) {

        // A client created here gets OkHttp defaults, not the 5000 ms connect timeout the
        // constructor sets.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        // An empty string is sent as the Token header when no token has been stored.
        String token = MyApplication.getSpUtils().getString("Token", "");

        LogUtils.d(TAG, "附近快递的请求token = " + (token.isEmpty() ? "" : "***"));

        Map<String, Object> map = new HashMap<>();
        // Resolves the name to a code from the city list held by SenderTabController; it comes
        // back "" when that list is not loaded or nothing matches, and the request is still sent
        // with that value.
        String cityCode = getCityCode(city);
        LogUtils.d(TAG, "cityCode = " + cityCode);

        map.put("city", cityCode);
        // Reads the last fix held in MyApplication.mAMapLocation, so a location must have been
        // obtained before this call.
        map.put("laiti", MyApplication.mAMapLocation.getLatitude());
        map.put("lonti", MyApplication.mAMapLocation.getLongitude());
        map.put("radius", 50);

        // The query string is appended directly to FIND_POSTER_URL, so that base URL must already
        // end where parameters begin.
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        String url = Constants.URLS.FIND_POSTER_URL + urlParamsByMap;

        LogUtils.d(TAG, "获取附近快递的URL：" + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        BaseLoadingPager.LoadedResult loadedResult;

        try {
            // execute() blocks until the whole response arrives or the connect timeout or an I/O
            // error ends it.
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "获取附近快递返回数据：" + result);

                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.optString("status");

                if ("1".equals(status)) {
                    Gson gson = new Gson();
                    // Stored in the field so getNearbyExpressInfoBean can hand the list to the UI
                    // once this method returns.
                    mNearbyExpressInfoBean = gson.fromJson(result, NearbyExpressInfoBean.class);
                    if (mNearbyExpressInfoBean.data == null || mNearbyExpressInfoBean.data.size() == 0) {
                        loadedResult = BaseLoadingPager.LoadedResult.EMPTY;
                    } else {
                        loadedResult = BaseLoadingPager.LoadedResult.SUCCESS;
                    }
                } else {
                    loadedResult = BaseLoadingPager.LoadedResult.EMPTY;
                }
            } else {
                if (HttpUtil.isNetWorkAvailable(mContext)) {
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
                loadedResult = BaseLoadingPager.LoadedResult.ERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "获取附近快递异常");
            loadedResult = BaseLoadingPager.LoadedResult.ERROR;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "获取附近快递异常");
            loadedResult = BaseLoadingPager.LoadedResult.ERROR;
        }
        return loadedResult;
    }

    /**
     * Returns the code of the first list entry whose name is contained in the given string,
     * scanning in list order. Example: with entries in the order ["A", "AB"] and a city of "AB市",
     * "A" matches first, so A's code is returned, not AB's. With no loaded list or no match it
     * returns "".
     */
    private String getCityCode(String city) {
        CityCodeBean cityCodeBean = SenderTabController.mCityCodeBean;

        if (cityCodeBean != null) {
            int size = cityCodeBean.city.size();
            for (int i = 0; i < size; i++) {
                String cityName = cityCodeBean.city.get(i).cityName;
                // A substring test lets a full name such as one with a trailing "市" still match
                // the shorter name held in the list.
                boolean contains = city.contains(cityName);
                if (contains) {
                    return cityCodeBean.city.get(i).cityCode;
                }
            }
        }
        return "";
    }

    /**
     * Returns whatever the last status "1" reply produced, or null if none has arrived; it is not
     * cleared when a later request fails.
     */
    public NearbyExpressInfoBean getNearbyExpressInfoBean() {
        return mNearbyExpressInfoBean;
    }

    /**
     * Packs the order fields into a single JSON object and sends it, URL-encoded, as the tail of
     * SUBMIT_ORDER_URL. Returns the parsed bean only for status "1"; in every other case it
     * returns null, and callers read getSubmitOrderStatus to tell a server status such as "2" from
     * a network or HTTP failure ("-1").
     */
    public SubmitOrderBackDataBean submitOrder(ExpressItemInfo itemInfoFromSelected, String depart, String pkgType, int type, int pkgcount, int preweight) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        String token = MyApplication.getSpUtils().getString("Token", "");

        LogUtils.d(TAG, "提交订单的请求token = " + (token.isEmpty() ? "" : "***"));

        // HashMap order is not fixed, so the keys in the JSON text may appear in any order; the
        // server must read them by name.
        Map<String, Object> map = new HashMap<>();
        map.put("pid", itemInfoFromSelected.getPosterId());
        map.put("companyid", itemInfoFromSelected.getCompanyId());
        map.put("preprice", itemInfoFromSelected.getPreprice());
        // Uses the current fix from MyApplication.mAMapLocation as the pickup coordinates, so a
        // location must exist before submitting.
        map.put("claiti", MyApplication.mAMapLocation.getLatitude());
        map.put("clonti", MyApplication.mAMapLocation.getLongitude());
        map.put("start", depart);
        LogUtils.e("depart", "" + depart);
        map.put("type", type);
        map.put("remark", pkgType);
        map.put("pkgcount", pkgcount);
        map.put("preweight", preweight);

        // JSONObject(map) turns each value into JSON, so numbers stay numbers and strings are
        // quoted and escaped.
        JSONObject jsonObject = new JSONObject(map);
        String jsonsBuf = jsonObject.toString();

        LogUtils.d(TAG, "转化结果：====" + jsonsBuf);

        // 编码后地址和备注中的 #、&、+ 仍留在 JSON 里
        String url = Constants.URLS.SUBMIT_ORDER_URL + Uri.encode(jsonsBuf);

        LogUtils.d(TAG, "URL ==== " + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        SubmitOrderBackDataBean submitOrderBackDataBean = null;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "下单返回数据 === " + result);

                JSONObject json = new JSONObject(result);
                // Set before any parsing of the body, so even a non-"1" reply updates the status
                // the getter returns.
                mSubmitOrderStatus = json.optString("status");

                if ("1".equals(mSubmitOrderStatus)) {
                    submitOrderBackDataBean = mGson.fromJson(result, SubmitOrderBackDataBean.class);
                    LogUtils.d(TAG, "submitOrderBackDataBean === " + submitOrderBackDataBean.toString());
                } else if ("2".equals(mSubmitOrderStatus)) {
                } else {
                }
            } else {
                if (HttpUtil.isNetWorkAvailable(mContext)) {
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                    mSubmitOrderStatus = "-1";
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置");
                    mSubmitOrderStatus = "-1";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitOrderBackDataBean;
    }

    /**
     * Returns the server's integer "status" from the reply. It is -1 when the HTTP call fails,
     * throws, or the body is not JSON; optInt gives 0 when the reply has no "status" field.
     */
    public int cancelOrderByOrderId(int orderId) {
        String token = MyApplication.getSpUtils().getString("Token", "");

        String url = Constants.URLS.CANCEL_ORDER_URL + orderId;

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        // -1 marks "no usable reply" so callers can tell it from any status the server sends.
        int status = -1;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.optInt("status");

                LogUtils.d(TAG, "取消订单的status  ==============  " + status);

            } else {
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

        return status;

    }

    /**
     * Meant to be read right after submitOrder returns, on the same instance, since that call is
     * what writes the field.
     */
    public String getSubmitOrderStatus() {
        return mSubmitOrderStatus;
    }

    /**
     * Returns data.state from the reply only when its status is 1; otherwise, and on any HTTP or
     * parse failure, it returns -1.
     */
    public int pollingOrderState(int orderId) {
        int state = -1;

        String token = MyApplication.getSpUtils().getString("Token", "");

        String url = Constants.URLS.POLLING_ORDER_STATE_URL + orderId;

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        LogUtils.d(TAG, "轮询订单状态路径 = " + url);

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status");
                LogUtils.d(TAG, "" + result);

                // The body is mapped with Gson only after the status check, so a failed reply is
                // never read as a state bean.
                if (status == 1) {
                    OrderStateBean orderStateBean = mGson.fromJson(result, OrderStateBean.class);
                    state = orderStateBean.data.state;
                }
            } else {
                LogUtils.d(TAG, "失败");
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
        return state;
    }

    /**
     * Works like cancelOrderByOrderId against ABANDON_ORDER_URL: the server's "status" integer, 0
     * if the field is missing, or -1 when no usable reply arrives.
     */
    public int abandonOrderByOrderId(int orderId) {
        String token = MyApplication.getSpUtils().getString("Token", "");

        String url = Constants.URLS.ABANDON_ORDER_URL + orderId;

        LogUtils.d(TAG, "放弃订单的URL  =========  " + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        int status = -1;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.optInt("status");

                LogUtils.d(TAG, "放弃订单的status  =========  " + status);

            } else {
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

        return status;
    }

    /**
     * Sends an SMS to the order's poster using the fixed template 18939 and the bean's pname and
     * ptel. Returns true only when the HTTP call succeeds and the reply's error_code is 0, and
     * only then shows the success toast.
     */
    public boolean senderSmsToPoster(SubmitOrderBackDataBean submitOrderBackDataBean) {

        String paramter = null;
        try {
            // The template value is the pair "#name#=<name>" URL-encoded as a whole, so the "#"
            // and "=" inside it reach the SMS service encoded.
            paramter = URLEncoder.encode("#name#=" + submitOrderBackDataBean.pname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "URL编码失败");
        }

        Map<String, Object> map = new HashMap<>();

        map.put("mobile", submitOrderBackDataBean.ptel);
        map.put("tpl_id", 18939);
        map.put("tpl_value", paramter);
        map.put("key", SMS_API_KEY);

        // The parameters are joined onto a "?"-terminated base here, unlike the order URLs whose
        // bases come from Constants.
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        String url = "http://v.juhe.cn/sms/send?" + urlParamsByMap;

        LogUtils.d(TAG, "通知快递员请求路径：" + url.replace(SMS_API_KEY, "***"));

        // No Token, Channel or Vname headers are attached, since this request goes to the SMS
        // service rather than the order server.
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        boolean isSended = false;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "通知快递员请求结果：" + result);

                // Parsed with Gson without a status check; only IOException is caught around this
                // call, so other runtime exceptions reach the caller.
                SMSCodeInfoBean smsCodeInfoBean = mGson.fromJson(result, SMSCodeInfoBean.class);
                if (smsCodeInfoBean.error_code == 0) {
                    ToastUtils.showShortByUIThread("已通知快递员接单");
                    LogUtils.d(TAG, "已通知快递员接单");
                    isSended = true;
                }
            } else {
                LogUtils.d(TAG, "通知快递员消息失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "通知快递员消息失败");
        }
        return isSended;
    }

    /**
     * Same request as the bean overload, but the caller supplies the name, phone and template id,
     * and success shows no toast; it still returns true only for a successful HTTP reply with
     * error_code 0.
     */
    public boolean senderSmsToPoster(String pName, String pTel, int tplId) {

        String paramter = null;
        try {
            paramter = URLEncoder.encode("#name#=" + pName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "URL编码失败");
        }

        Map<String, Object> map = new HashMap<>();

        map.put("mobile", pTel);
        map.put("tpl_id", tplId);
        map.put("tpl_value", paramter);
        map.put("key", SMS_API_KEY);

        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        String url = "http://v.juhe.cn/sms/send?" + urlParamsByMap;

        LogUtils.d(TAG, "通知快递员请求路径：" + url.replace(SMS_API_KEY, "***"));

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        boolean isSended = false;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "通知快递员请求结果：" + result);

                SMSCodeInfoBean smsCodeInfoBean = mGson.fromJson(result, SMSCodeInfoBean.class);
                if (smsCodeInfoBean.error_code == 0) {
                    LogUtils.d(TAG, "已通知快递员接单");
                    isSended = true;
                }
            } else {
                LogUtils.d(TAG, "通知快递员消息失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "通知快递员消息失败");
        }
        return isSended;
    }

    /**
     * Returns a different bean type depending on intent: UnReceiveOrderListBean for 0,
     * UnpaidOrderListBean for 1, HistoryOrderListBean for 2. The caller must cast to the type
     * matching the intent it passed. Any other intent value, a status other than 1, or a failed
     * request yields null.
     */
    public Object obtainOrderListByIntent(int intent) {
        String token = MyApplication.getSpUtils().getString("Token", "");

        // The intent value is appended as-is to ORDER_LIST_URL, so the same number both selects
        // the server list and picks the bean type below.
        String url = Constants.URLS.ORDER_LIST_URL + intent;

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        Object object = null;

        LogUtils.d(TAG, "获取订单列表URL = " + url);

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "获取订单列表返回的数据 = " + result);
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status");

                if (status == 1) {
                    // 0: unreceived, 1: unpaid, 2: history
                    if (intent == 0) {
                        object = mGson.fromJson(result, UnReceiveOrderListBean.class);
                    } else if (intent == 1) {
                        object = mGson.fromJson(result, UnpaidOrderListBean.class);
                    } else if (intent == 2) {
                        object = mGson.fromJson(result, HistoryOrderListBean.class);
                    }
                }
            } else {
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
        return object;

    }

    /**
     * Returns the parsed bean only for status 1; any other status shows a toast and returns null,
     * and HTTP or parse failures also return null.
     */
    public PosterStateDetailsBean obtainPosterStateDetails(int posterId) {
        String token = MyApplication.getSpUtils().getString("Token", "");

        String url = Constants.URLS.POSTER_STATE_URL + posterId;

        LogUtils.d(TAG, "获取快递员动态的URL = " + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        PosterStateDetailsBean posterStateDetailsBean = null;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "获取快递员动态的结果 = " + result);
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status");

                if (status == 1) {
                    posterStateDetailsBean = mGson.fromJson(result, PosterStateDetailsBean.class);
                } else {
                    ToastUtils.showShortByUIThread("获取快递员动态失败");
                }
            } else {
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
        return posterStateDetailsBean;
    }

    /**
     * Returns true only when the reply's status is 1; a failed HTTP call, an exception, or any
     * other status returns false.
     */
    public boolean orderGrade(int orderId, int rank, String suggest) {
        String token = MyApplication.getSpUtils().getString("Token", "");

        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("rank", rank);
        // The suggestion text is percent-encoded with Uri.encode before it goes into the parameter
        // map, so spaces and non-ASCII text reach the URL encoded.
        map.put("suggest", Uri.encode(suggest));

        String params = HttpUtil.getUrlParamsByMap(map);

        String url = Constants.URLS.ORDER_GRADE + params;

        LogUtils.d(TAG, "订单评分的URL = " + url);

        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();

        boolean result = false;

        try {
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String res = response.body().string();

                LogUtils.d(TAG, "订单评分的结果 = " + res);

                JSONObject jsonObject = new JSONObject(res);
                int status = jsonObject.optInt("status");

                if (status == 1) {
                    result = true;
                }
            } else {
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
        return result;
    }
}
