/*
 * Splash screen that starts three independent jobs when created and then hands off after a fixed
 * delay. A main-thread timer opens the guide or the main screen after 3000 ms. Meanwhile the
 * express company list is loaded into a static field from memory, a cached file or the network. A
 * scheduled pool task checks the saved token with the server, updates login flags in shared
 * preferences and sends login or logout broadcasts. On the first successful check it also records
 * the customer's order state and resubmits any saved payment details.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyBean;
import jqs.d4.client.customer.bean.UnReceiveOrderListBean;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.protocol.PaymentProtocol;
import jqs.d4.client.customer.utils.CacheUtil;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    //-----------------------------Constant~~---------------------------------------------------------------------------
    //打印    TAG
    private static final String TAG = SplashActivity.class.getSimpleName();

    //------------------------------------Field~~---------------------------------------------------------------------
    //全局http连接对象
    private static OkHttpClient mClient;
    //全局Gson解析对象
    private static Gson mGson;
    //提供获取相关订单信息的操作
    private OrderProtocol mOrderProtocol;

    /**
     * Assigned in initCheckOutLogin before the first poll is scheduled, so checkOutLogin and
     * processVerifyResult can use it without a null check.
     */
    private SpUtils mSpUtils;
    /*
        token验证会被轮询执行
        所以我们使用标记来让登录成功后的初始化只执行一次
     */
    private boolean isFirstChcek = true;

    //调度线程池中轮询token验证的任务
    public static ScheduledFuture<?> mScheduleTask;
    /**
     * Static, so a list loaded once stays available to later instances in the same process; it is
     * written by initData from the cache file and by processListDataResult from the network.
     */
    public static ExpressCompanyBean mExpressCompanyBean;



    //--------------------------LifecycleMethod~~---------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get Window 系统底层的窗体对象                               设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // init only posts a delayed runnable, so the data loading and token polling below start at
        // once and keep running on their own threads after the navigation finishes this activity.
        init();

        initData();

        initCheckOutLogin();
    }




    //--------------------------DomainMethod~~---------------------------------------------------------------------
    private void init() {

        //使用mainThreadHandler延时3000毫秒 ,
        // 执行跳转到首页的任务

        MyApplication.getAppMainThreadHandler().postDelayed(new Runnable() {
            // Runs on the main thread 3000 ms after onCreate, whatever state the loading or token
            // check has reached by then.
            @Override
            public void run() {

                //取出记录是否展示过引导界面的标志
                boolean isNeedGuide = MyApplication.getSpUtils().getBoolean("isNeedGuide", true);

                // The default of true sends a fresh install with no stored flag to the guide; this
                // class only reads the flag.
                if (isNeedGuide) {
                    //跳转到引导页面

                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    // Finishing in both branches removes the splash from the back stack, so
                    // pressing back on the next screen does not return here.
                    finish();
                } else {
                    //跳转到MainActivity
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 3000);
    }
    /**
     * Looks in memory first, then in the cache file, and only if both are empty does it start a
     * network fetch.
     */
    private void initData() {

        /*
            是否可以从全局变量中获取

         */
        if (mExpressCompanyBean == null) {
            //需要获取  尝试去本地拿

            List<String> jsonList =
                    CacheUtil.readJson(MyApplication.getContext(), MyApplication.EXPRESS_COMPANY_FILE);

            // A null or empty cache result falls through to initExpressListData.
            if (jsonList != null && jsonList.size() != 0) {

                LogUtils.d(TAG, "本地的json数据 = " + jsonList.size());

                //从本地获取的情况
                if (mGson == null) {
                    mGson = new Gson();
                }

                // Only the first cached entry is parsed; processListDataResult writes the whole
                // response string, status field included, so that entry holds the full JSON.
                mExpressCompanyBean = mGson.fromJson(jsonList.get(0), ExpressCompanyBean.class);

                LogUtils.d(TAG, "从本地获取的列表 === " + mExpressCompanyBean.toString());

                LogUtils.d(TAG, "从本地获取的列表公司个数  ===" + mExpressCompanyBean.data.size());

            } else {
                //本地json数据读取失败 ,搞个子线程 网络请求拉取数据
                initExpressListData();
            }
        } else {
            LogUtils.d(TAG, "从内存中获取 === " + mExpressCompanyBean.toString());
        }

    }


    /*
        token验证
        启动时立即执行一次,之后每60秒轮询一次
     */

    private void initCheckOutLogin() {

        mSpUtils = MyApplication.getSpUtils();
        // The handle goes in a public static field, and nothing in this class cancels it, so
        // polling continues after the activity finishes.
        mScheduleTask = ThreadPoolProxyFactory.getScheduledThreadPoolProxy().schedule(new Runnable() {
            @Override
            public void run() {
                checkOutLogin();
            }
        }, 0, 60, TimeUnit.SECONDS);
    }


    /**
     * Runs on the scheduled pool thread, so the blocking execute below does not stall the UI; the
     * client is created lazily and shared with the static initExpressListData.
     */
    private void checkOutLogin() {

        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        //首先应该取出本地的token
        String token = mSpUtils.getString("Token", "");

        // Logs only whether a token exists, never its value; when none is saved the empty string
        // is still sent in the header and the server decides the status.
        LogUtils.d(TAG, "has token = " + !TextUtils.isEmpty(token));

        //url
        String url = Constants.URLS.VERIFY_TOKEN_URL;

        //okhttp特殊的 Request对象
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

                //拿到服务端返回的响应字符串
                String result = response.body().string();
                LogUtils.d(TAG,"Token验证结果：" + result);

                processVerifyResult(result);
                
            } else {
                // The body is closed because it is not read on this path, which releases the
                // connection.
                response.body().close();
                //服务端出错
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(this);

                if (netWorkAvailable) {
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            // A failed request only logs; no login flag changes, and the next poll tries again.
            e.printStackTrace();
            //请求失败
            LogUtils.d(TAG,"Token验证结果：" + "请求失败");

        }
    }


    /**
     * Status "1" means valid, "2" means expired and clears the stored credentials, and any other
     * value, including a missing key for which optString returns "", only marks the user as logged
     * out.
     */
    private void processVerifyResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            String status = jsonObject.optString("status");

            if ("1".equals(status)) {

                //验证成功
                mSpUtils.putBoolean("IsLogin", true);


                LogUtils.d(TAG, "token验证：" + "成功");

                // isFirstChcek belongs to this instance and is cleared only here, so the LOG_IN
                // broadcast and the order checks happen once, on the first successful poll, even
                // though every poll that reaches status "1" passes through this branch.
                if (isFirstChcek) {
                    //登录成功的广播
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.LOG_IN");
                    sendBroadcast(intent);

                    //初始化订单相关业务
                    initOrderCorrelationData();

                    //更新标志位
                    isFirstChcek = false;
                }

            } else if ("2".equals(status)) {
                //token失效
                mSpUtils.putBoolean("IsLogin", false);
                //清空token
                mSpUtils.putString("Token", "");
                //清空手机号
                mSpUtils.putString("Phone", "");

                // The order state is reset together with the credentials, so no order state is
                // left behind for the logged-out user.
                MyApplication.getSpUtils().putInt("Order_State", 0);

                //发送登出广播
                Intent intent = new Intent();
                intent.setAction("jiqingsong.intent.action.LOG_OUT");
                // The ALERT extra is sent only with this expiry logout, not with the plain failure
                // branch below.
                intent.putExtra("ALERT", true);
                sendBroadcast(intent);
                LogUtils.d(TAG, "token验证：" + "失效");
            } else {

                //验证失败
                mSpUtils.putBoolean("IsLogin", false);
                // Unlike the expiry branch, the token and phone are kept here, so the next poll
                // sends the same token again.
                LogUtils.d(TAG, "token验证：" + "失败");

            }
        } catch (JSONException e) {
            // Malformed JSON leaves every flag as it was.
            e.printStackTrace();
        }
    }



    /**
     * 内存中没有快递公司列表时,在子线程中从网络获取
     */
    public static void initExpressListData() {
        // The null check skips the fetch when a list is already in memory; it is public and
        // static, so it can be called without a SplashActivity instance.
        if (mExpressCompanyBean == null) {

            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {

                @Override
                public void run() {

                    if (mClient == null) {
                        mClient = new OkHttpClient();
                    }

                    String url = Constants.URLS.EXPRESS_COMPANYLIST_URL;

                    com.squareup.okhttp.Request request
                            = new com.squareup.okhttp.Request.Builder()
                            .get()
                            .addHeader("Channel", MyApplication.CHANNEL_NAME)
                            .addHeader("Vname", MyApplication.VERSION_NAME)
                            .url(url)
                            .build();

                    try {
                        com.squareup.okhttp.Response response = mClient.newCall(request).execute();

                        if (response.isSuccessful()) {
                            String result = response.body().string();

                            processListDataResult(result);
                        } else {
                            boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(UIUtils.getContext());

                            if (netWorkAvailable) {
                                //服务端出错
                                ToastUtils.showShortByUIThread("服务器出错");
                            } else {
                                //本地网络没打开
                                ToastUtils.showShortByUIThread("请检查网络设置！");


                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            });

        }
    }

    /**
     * Stores the list in memory and writes it to the cache file that initData reads on later
     * launches.
     */
    private static void processListDataResult(String result) {
        // status stays null when parsing fails, so the "1" check below is false and only the
        // failure is logged.
        String status = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("1".equals(status)) {

            if (mGson == null) {
                mGson = new Gson();
            }
            //将json转换成bean

            mExpressCompanyBean = mGson.fromJson(result, ExpressCompanyBean.class);

            //缓存到本地文件
            CacheUtil.writeJson(MyApplication.getContext(), result, MyApplication.EXPRESS_COMPANY_FILE,false);
            LogUtils.d(TAG, "网络获取的列表  ===" + mExpressCompanyBean.toString());
            LogUtils.d(TAG, "网络获取的列表公司个数  ===" + mExpressCompanyBean.data.size());

        } else {
            LogUtils.d(TAG, "获取公司列表失败");
        }
    }



    /*
        初始化订单相关业务
     */
    private void initOrderCorrelationData() {
        //先处于等待配送状态
        checkUnfinishedOrder();

        //再处于送达待支付的状态
        checkUnSubmitPayDetailsOrder();


    }

    /**
     * Writes Order_State as 1 when there are undelivered orders, 2 when there are none but some
     * are unpaid, and 0 when both lists are empty. For example, 0 undelivered and 3 unpaid gives
     * 2, while 2 undelivered gives 1 without querying unpaid orders.
     */
    private void checkUnfinishedOrder() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(SplashActivity.this);
                }

                UnReceiveOrderListBean unReceiveOrderListBean
                        = (UnReceiveOrderListBean)mOrderProtocol.obtainOrderListByIntent(0);

                // A null result from either query leaves the stored Order_State unchanged.
                if (unReceiveOrderListBean != null) {

                    if (unReceiveOrderListBean.data == null || unReceiveOrderListBean.data.size() == 0) {

                        //未完成订单为空 ,就去获取待支付订单
                        UnpaidOrderListBean unpaidOrderListBean = (UnpaidOrderListBean)
                                mOrderProtocol.obtainOrderListByIntent(1);

                        if (unpaidOrderListBean != null) {
                            if (unpaidOrderListBean.data != null && unpaidOrderListBean.data.size() != 0) {
                                //待支付
                                MyApplication.getSpUtils().putInt("Order_State", 2);
                            } else {
                                //待完成支付订单为空
                                MyApplication.getSpUtils().putInt("Order_State", 0);
                            }
                        }
                    } else {
                        //待配送
                        MyApplication.getSpUtils().putInt("Order_State", 1);
                    }
                }

            }

        });
    }

    /**
     * Resubmits the saved payment-details URL and clears it only when the submission returns 1, so
     * a failed attempt is kept for a later launch.
     */
    private void checkUnSubmitPayDetailsOrder() {
        /*
            处理订单支付信息的回传过程
            本地保存的支付详情参数提交成功后清空
         */
        //首先  检出预设的id
        int orderId = MyApplication.getSpUtils().getInt("pay_orderid", -1);
        // -1 is the default that marks that no order id was saved.
        if (orderId != -1) {
            //存在待支付订单id,先查询订单状态

            //异步常规提交
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {

                    if (mOrderProtocol == null) {
                        mOrderProtocol = new OrderProtocol(SplashActivity.this);
                    }

                    // Blocking poll on the pool thread; only state 7 leads to a submission, and
                    // any other state leaves the saved details in place.
                    int orderState = mOrderProtocol.pollingOrderState(orderId);

                    if (orderState == 7) {

                        String submitDetailsUrl = MyApplication.getSpUtils().getString("submit_pay_details",
                                "");

                        // An empty stored string means there is nothing to submit.
                        if (submitDetailsUrl.isEmpty() || submitDetailsUrl.length() ==0) {

                        } else {

                            PaymentProtocol paymentProtocol = new PaymentProtocol(SplashActivity.this);

                            int isPaid = paymentProtocol.submitPaymentDetails(submitDetailsUrl);

                            if (isPaid == 1) {
                                MyApplication.getSpUtils().putString("submit_pay_details", "");
                            }
                        }
                    }
                }
            });

        } else {
            //没有待支付订单id,直接提交本地保存的支付详情
            String submitDetailsUrl = MyApplication.getSpUtils().getString("submit_pay_details",
                    "");

            // This branch runs on the calling thread, which is the token polling thread, so the
            // blocking submission stays off the UI thread but delays that poll until it returns.
            if (submitDetailsUrl.isEmpty() || submitDetailsUrl.length() ==0) {

            } else {

                PaymentProtocol paymentProtocol = new PaymentProtocol(SplashActivity.this);

                int isPaid = paymentProtocol.submitPaymentDetails(submitDetailsUrl);

                if (isPaid == 1) {
                    MyApplication.getSpUtils().putString("submit_pay_details", "");
                }
            }
        }







    }




//-----------------------------友盟相关的生命周期--------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause below so each visible period is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



}
