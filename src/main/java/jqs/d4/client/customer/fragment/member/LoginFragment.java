/*
 * Runs the login screen: it checks the phone and password, hashes the password with Md5 and sends
 * the login request from a pooled worker thread through OkHttp. A status of "1" stores the token
 * and login flag in SpUtils and broadcasts a login action. It then starts a separate task that
 * records the order state and fetches the customer details, which are posted on EventBus before
 * the hosting activity is finished. All network work runs off the UI thread, so results are shown
 * through the UI-thread toast helpers. The OkHttpClient field is created on first use and shared
 * by both requests.
 */
package jqs.d4.client.customer.fragment.member;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.ForgetPasswordActivity;
import jqs.d4.client.customer.base.BaseFragment;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CustomerDetailsBean;
import jqs.d4.client.customer.bean.UnReceiveOrderListBean;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LoginFragment.class.getSimpleName();
    @InjectView(R.id.login_et_phone)
    EditText mLoginEtPhone;
    @InjectView(R.id.login_et_password)
    EditText mLoginEtPassword;
    @InjectView(R.id.login_forget_password)
    TextView mLoginForgetPassword;
    @InjectView(R.id.login_bt_login)
    Button mLoginBtLogin;
    /**
     * Created on the first request and reused for the customer-detail request that follows a
     * successful login.
     */
    private OkHttpClient mClient;
    /**
     * Holds the last checked input; processLoginResult reads it only for its log lines.
     */
    private String mPhone;
    private String mPassword;
    private SpUtils mSpUtils;
    private OrderProtocol mOrderProtocol;

    /**
     * The injected views stay null until ButterKnife.inject runs here, and initListener
     * dereferences two of them.
     */
    @Override
    public View initView() {

        View rootView = View.inflate(getContext(), R.layout.layout_login, null);
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void initListener() {
        mLoginForgetPassword.setOnClickListener(this);
        mLoginBtLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_password:
                startActivity(new Intent(getContext(), ForgetPasswordActivity.class));
                break;
            case R.id.login_bt_login:
                userLogin();
                break;
        }
    }

    // 用户登录
    private void userLogin() {

        // Only emptiness is checked here, so any non-empty text is sent as the phone number.
        mPhone = mLoginEtPhone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        mPassword = mLoginEtPassword.getText().toString();
        // Accepts 6 to 18 characters inclusive: a 5-character password is rejected and an
        // 18-character one passes.
        if (mPassword.length() > 18 || mPassword.length() < 6 || TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort("请输入6-18位的密码");
            return;
        }

        // Hashed on the UI thread and kept final so the Runnable below can capture it; only the
        // digest leaves the device.
        final String passwordByMD5 = Md5.getMessageDigest(mPassword);
        // OkHttp's execute call blocks, so the whole request and its result handling run on a pool
        // thread rather than the UI thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                sendLoginRequest(mPhone, passwordByMD5);
            }
        });
    }

    // 发送登录请求
    private void sendLoginRequest(String phone, String password) {

        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("tel", phone);
        map.put("password", password);

        // The query string built from the map is appended directly to LOGIN_URL.
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);
        String url = Constants.URLS.LOGIN_URL + urlParamsByMap;

        // Only the base URL is logged, so the phone and hashed password stay out of this line.
        LogUtils.d(TAG, "登录请求路径：" + Constants.URLS.LOGIN_URL);

        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // A non-2xx reply picks its toast from current connectivity. An IOException is only
            // printed, and the user sees no message.
            if (response.isSuccessful()) {

                // The body can be read once; the same string is logged and then parsed.
                String resultJsonString = response.body().string();
                LogUtils.d(TAG, "登录请求结果：" + resultJsonString);
                processLoginResult(resultJsonString);

            } else {
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(UIUtils.getContext());
                if (netWorkAvailable) {
                    ToastUtils.showShortByUIThread("服务器出错");
                } else {
                    ToastUtils.showShortByUIThread("登录失败，请检查网络设置！");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 处理登录结果
    private void processLoginResult(String result) {

        try {
            JSONObject json = new JSONObject(result);
            // optString yields "" when the key is absent. "1" means success, "0" a login failure,
            // and any other value, including a missing status, is reported as a phone and password
            // mismatch.
            String statusCode = json.optString("status");
            if ("1".equals(statusCode)) {

                ToastUtils.showShortByUIThread("登录成功");
                String token = json.optString("token");
                LogUtils.d(TAG, mPhone + ":登录成功");
                mSpUtils = MyApplication.getSpUtils();
                // Token is later sent as the Token header when the customer details are requested.
                mSpUtils.putString("Token", token);
                mSpUtils.putBoolean("IsLogin", true);

                Intent intent = new Intent();
                // Any receiver registered for this action is told that a login happened.
                intent.setAction("jiqingsong.intent.action.LOG_IN");
                UIUtils.getContext().sendBroadcast(intent);

                // 检测是否有未完成订单
                checkUnfinishedOrder();
                // 发送请求，获取用户信息，并刷新我的Tab中的 用户资料布局
                requestGetCustomerInfo(token);

            } else if ("0".equals(statusCode)) {
                LogUtils.d(TAG, mPhone + ":登录失败");
                ToastUtils.showShortByUIThread("登录失败");
            } else {
                LogUtils.d(TAG, mPhone + ":账号密码不匹配");
                ToastUtils.showShortByUIThread("账号密码不匹配");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 请求获取用户资料的信息
    private void requestGetCustomerInfo(String token) {

        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        String url = Constants.URLS.CUSTOMER_DETAIL_URL;
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String resultJsonString = response.body().string();
                LogUtils.d(TAG, "获取用户请求结果：" + resultJsonString);
                processCustomerDetails(resultJsonString);
            } else {
                // Any non-2xx reply here shows the same network hint, and the activity is not
                // finished on this path.
                ToastUtils.showLongByUIThread("请检查网络设置");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the customer-detail reply and posts it as a CustomerDetailsBean to EventBus
     * subscribers only when status is "1". The pause and finish below run whatever the status is,
     * and also after a JSON error.
     */
    private void processCustomerDetails(String resultJsonString) {
        try {
            JSONObject json = new JSONObject(resultJsonString);
            String status = json.optString("status");
            if ("1".equals(status)) {
                Gson gson = new Gson();
                CustomerDetailsBean customerDetailsBean = gson.fromJson(resultJsonString, CustomerDetailsBean.class);
                LogUtils.d(TAG, "gson转换用户信息：" + customerDetailsBean.toString());
                EventBus.getDefault().post(customerDetailsBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks this worker thread for 200 ms before the screen is closed.
        SystemClock.sleep(200);
        // The user may have left the screen while the login ran.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // 检测是否有未完成订单
    private void checkUnfinishedOrder() {
        //获取之前的订单信息

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {

            // Runs on a pool thread at the same time as the customer-detail request started just
            // after it.
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(UIUtils.getContext());
                }
                // Index 0 returns the unreceived-order list and index 1 the unpaid list.
                // Order_State becomes 1 if unreceived orders exist, 2 if there are none but unpaid
                // orders exist, and 0 if both lists are empty. A null result leaves the stored
                // value unchanged.
                UnReceiveOrderListBean unReceiveOrderListBean = (UnReceiveOrderListBean) mOrderProtocol.obtainOrderListByIntent(0);
                if (unReceiveOrderListBean != null) {
                    if (unReceiveOrderListBean.data == null || unReceiveOrderListBean.data.size() == 0) {
                        UnpaidOrderListBean unpaidOrderListBean = (UnpaidOrderListBean) mOrderProtocol.obtainOrderListByIntent(1);
                        if (unpaidOrderListBean != null) {
                            if (unpaidOrderListBean.data == null || unpaidOrderListBean.data.size() == 0) {
                                MyApplication.getSpUtils().putInt("Order_State", 0);
                            } else {
                                MyApplication.getSpUtils().putInt("Order_State", 2);
                            }
                        }
                    } else {
                        MyApplication.getSpUtils().putInt("Order_State", 1);
                    }
                }
            }
        });

    }
}
