/*
 * Lets the user pick one of three recharge tiers fetched from the server and pay that amount with
 * WeChat or Alipay, then checks the order with the server. onCreate binds the views, wires the
 * listeners, requests the tiers, sets up the WeChat API and registers a broadcast receiver. The
 * pay button stays disabled until the tiers arrive and tier 0 is selected. Pressing it runs one of
 * two pool-thread paths, and each stores its order number in outTradeNo. Alipay returns its result
 * through mHandler, while WeChat success arrives later as a broadcast. Either one leads to
 * performPollingPayResult, which shows a spinner and, on success, opens the wallet screen.
 */
package jqs.d4.client.customer.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AliPaySignDataBean;
import jqs.d4.client.customer.bean.ChargeRateBean;
import jqs.d4.client.customer.bean.PayResult;
import jqs.d4.client.customer.bean.WXPrepay;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.PaymentProtocol;
import jqs.d4.client.customer.utils.AliPayUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.WXPayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    /**
     * Tags Alipay result messages sent to mHandler; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @InjectView(R.id.recharge_ib_one)
    ImageButton imbutton_one;
    @InjectView(R.id.recharge_ib_two)
    ImageButton imbutton_two;

    @InjectView(R.id.recharge_ib_three)
    ImageButton imbutton_three;

    @InjectView(R.id.recharge_tv_one)
    TextView textView_one;
    @InjectView(R.id.recharge_tv_two)
    TextView textView_two;
    @InjectView(R.id.recharge_tv_three)
    TextView textView_three;

    @InjectView(R.id.recharge_tv_one_child)
    TextView textView_child_one;
    @InjectView(R.id.recharge_tv_two_child)
    TextView textView_child_two;
    @InjectView(R.id.recharge_tv_three_child)
    TextView textView_child_three;

    @InjectView(R.id.recharge_tv_one_integral)
    TextView textView_integral_one;
    @InjectView(R.id.recharge_tv_two_integral)
    TextView textView_integral_two;
    @InjectView(R.id.recharge_tv_three_integral)
    TextView textView_integral_three;
    @InjectView(R.id.recharge_bt_ok)
    Button ok_bt;

    @InjectView(R.id.recharge_rg_selector)
    RadioGroup radioGroup;

    private String token;
    /**
     * Tiers are kept in server order, and indexes 0, 1 and 2 feed the three tier buttons and their
     * labels.
     */
    private List<ChargeRateBean> beens = new ArrayList<>();
    /**
     * Amount of the chosen tier in fen, copied by GetRmb and read by both payment paths.
     */
    private int rmb;
    /**
     * 1 means WeChat and 2 means Alipay, as set by onCheckedChanged.
     */
    private int payType = -1;   //-1 表示尚未选择支付方式
    private IWXAPI api;
    private ProgressDialog mProgressDialog;
    private PaymentReceiver mPaymentReceiver;
    /**
     * Order number of the latest payment attempt, written on a pool thread and read by
     * performPollingPayResult.
     */
    private String outTradeNo;
    /**
     * Created by whichever pool task needs it first, then reused.
     */
    private PaymentProtocol mPaymentProtocol;
    private AliPaySignDataBean mAliPaySignDataBean;
    private boolean isCancelPay = false;
    private CountDownTimer time;

    //金额格式化
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Must follow setContentView, since the views are looked up in that layout, and must
        // precede initListener and initData, which use the fields.
        ButterKnife.inject(this);
        initListener();
        initData();
        initWechat();
        registerBroadCastReceiver();
    }


    private void initWechat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The result is only logged here; performWXPayTask registers again and sends its request
        // only when that call returns true.
        boolean isSuccess = api.registerApp("YOUR_WX_APP_ID");
        Log.e(TAG, "将app注册到微信的结果 == " + isSuccess);

    }

    // 注册广播接收者，监听微信支付成功的操作
    private void registerBroadCastReceiver() {
        mPaymentReceiver = new PaymentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jiqingsong.intent.action.WXPAY_SUCCESS");
        registerReceiver(mPaymentReceiver, filter);
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        ok_bt.setOnClickListener(this);
        // One listener serves all three tier buttons and tells them apart by view id.
        RechargeActivity.IbOnclik on = new RechargeActivity.IbOnclik();
        imbutton_one.setOnClickListener(on);
        imbutton_two.setOnClickListener(on);
        imbutton_three.setOnClickListener(on);
    }

    /**
     * Select must be a valid index into beens. For a tier with rmb 5000, rmb becomes 5000, which
     * the Alipay path sends as 50.00.
     */
    private void GetRmb(int Select) {
        rmb = beens.get(Select).rmb;
    }


    private void initData() {
        mTitleTvContent.setText("充值");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    // 设置进度条的形式为圆形转动的进度条
        mProgressDialog.setMessage("正在核对支付结果");                              //设置进度条的提示信息
        mProgressDialog.setCancelable(false);                               // 设置点击不可取消
        mProgressDialog.setCanceledOnTouchOutside(false);                   // 设置点击不能消失
        ok_bt.setEnabled(false);                                            // 获取到档位后才能支付
        // The request is asynchronous, so onCreate returns before the tiers arrive.
        GetMoneyRate();
    }

    /**
     * Makes the three tier buttons act as one choice. All are reset to unselected, then the
     * clicked one is marked and its tier index (0, 1 or 2) is chosen. Before the tiers have
     * arrived a tap does nothing.
     */
    private class IbOnclik implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (beens.isEmpty()) return;
            imbutton_one.setImageResource(R.drawable.deposit_nosele);
            imbutton_two.setImageResource(R.drawable.deposit_nosele);
            imbutton_three.setImageResource(R.drawable.deposit_nosele);
            switch (v.getId()) {
                case R.id.recharge_ib_one:
                    imbutton_one.setImageResource(R.drawable.deposit_sele);
                    GetRmb(0);
                    break;
                case R.id.recharge_ib_two:
                    imbutton_two.setImageResource(R.drawable.deposit_sele);
                    GetRmb(1);
                    break;
                case R.id.recharge_ib_three:
                    imbutton_three.setImageResource(R.drawable.deposit_sele);
                    GetRmb(2);
                    break;
            }
        }
    }

    /**
     * 调用支付宝支付模块
     */
    private void performPayByAliPay() {
        // Runs on a pool thread because both the sign request and the Alipay call below wait for
        // their results.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // 页面需要显示支付金额，单位由分换算为元
                double p = (double) rmb / 100;
                LogUtils.e("rmb", p + "");
                // For example, rmb 1000 gives p 10.0 and price "10.00", and rmb 5 gives "0.05".
                String price = "" + df.format(p);

                // 商户网站唯一订单号
                String out_trade_no = outTradeNo = AliPayUtil.getOutTradeNo();
                String subject = "点点递递充值费用";

                // 订单
                String body = "用户充值费用";
                String orderInfo = AliPayUtil.getOrderInfo(out_trade_no, subject, body, price);
                Log.e(TAG, "orderInfo ===== " + orderInfo);
                //将orderInfo中的&符号转义为%26后再提交给服务器签名
                String encodedOrderInfo = orderInfo.replace("&", "%26");
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(RechargeActivity.this);
                }
                // A null result ends this attempt without calling Alipay.
                mAliPaySignDataBean = mPaymentProtocol.obtainAliPaySign(0, encodedOrderInfo, outTradeNo, 0, 2, price);
                if (mAliPaySignDataBean != null) {
                    // The unescaped orderInfo, not encodedOrderInfo, is joined with the returned
                    // sign.
                    performAliPayTask(orderInfo, mAliPaySignDataBean.sign);
                }
            }
        });
    }

    /**
     * Built with the activity on the main thread, so handleMessage runs there and may show toasts
     * and the polling dialog.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj holds the map that performAliPayTask received from PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e("SUMN", "发起轮询支付状态");
                        // Only this status leads to the server check; the other branches just
                        // report the result.
                        performPollingPayResult();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        isCancelPay = true;
                        ToastUtils.showShort("支付已取消");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
                        LogUtils.d(TAG, "支付结果确认中");
                        ToastUtils.showShort("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败
                        LogUtils.d(TAG, "支付失败");
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付宝客户端完成支付
     *
     * @param orderInfo
     * @param sign
     */
    private void performAliPayTask(String orderInfo, String sign) {
        // For example, orderInfo a=1 and sign xyz give a=1&sign="xyz"& followed by the text from
        // AliPayUtil.getSignType().
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AliPayUtil.getSignType();
        // 在子线程内调用此方法会被阻塞，直到返回。
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(payInfo, true);
        Log.e(TAG, "支付宝支付结果 === " + result.toString());
        // Handed to mHandler because this method runs on the pool thread and the handling touches
        // the UI.
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * 调用微信支付模块
     */
    private void performPayByWXPay() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {

            @Override
            public void run() {
                //商品总价格，单位为分
                int price = rmb;
                Log.e(TAG, "price === " + price);
                //获取本地ip
                String ip = WXPayUtil.getLocalIpAddress(RechargeActivity.this);
                Log.e(TAG, "ip === " + ip);
                // Saved to outTradeNo so the poll started by PaymentReceiver checks this order.
                String out_trade_no = outTradeNo = WXPayUtil.getOutTradeNo();
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(RechargeActivity.this);
                }
                WXPrepay wxPrepay = mPaymentProtocol.obtainWXPaypreSign(price, 0, out_trade_no, 2);
                // A null prepay result ends the attempt without opening WeChat.
                if (wxPrepay != null) {
                    performWXPayTask(wxPrepay);
                }
            }
        });
    }

    /**
     * @param wxPrepay
     */
    private void performWXPayTask(WXPrepay wxPrepay) {
        // 将相关数据封装到request对象中
        PayReq req = new PayReq();
        // The server's prepay fields are copied as they are; the outcome is not read here, and the
        // broadcast handled by PaymentReceiver starts the check.
        req.appId = wxPrepay.getAppid();
        req.partnerId = wxPrepay.getPartnerid();
        req.prepayId = wxPrepay.getPrepayid();
        req.nonceStr = wxPrepay.getNoncestr();
        req.timeStamp = wxPrepay.getTimestamp();
        req.packageValue = wxPrepay.getPackageValue();
        req.sign = wxPrepay.getSign();
        req.extData = "app data"; // optional

        // 注册app
        boolean flg = api.registerApp("YOUR_WX_APP_ID");
        if (flg) {
            Log.e(TAG, "WXPAY注册成功");
            api.sendReq(req); // 发送请求
        }
    }


    /**
     * 获取充值金额与到账金额、积分的换算档位
     * 每次用户来到该页面的时候调用
     */
    private void GetMoneyRate() {
        // Tiers are parsed only when status is 1; any other status leaves the button disabled
        // without a message.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_GETCHARGERATE, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("CUSTOMER_GETCHARGERATE", responseInfo.result);
                try {
                    JSONObject rs = new JSONObject(responseInfo.result);
                    if (rs.getInt("status") == 1) {
                        JSONArray array = rs.getJSONArray("data");
                        // Each call appends to beens without clearing it; initData calls this once
                        // per onCreate.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ChargeRateBean bean = new ChargeRateBean();
                            // getInt throws JSONException for a missing or non-numeric key, and
                            // the catch below reports it as a load failure.
                            bean.account = object.getInt("account");
                            bean.id = object.getInt("id");
                            bean.rmb = object.getInt("rmb");
                            bean.credit = object.getInt("credit");
                            bean.inUse = object.getInt("inUse");

                            beens.add(bean);
                        }

                        //显示各充值档位
                        textView_one.setText((beens.get(0).rmb) / 100 + "");
                        textView_two.setText((beens.get(1).rmb) / 100 + "");
                        textView_three.setText((beens.get(2).rmb) / 100 + "");

                        textView_child_one.setText((beens.get(0).account) / 100 + "");
                        textView_child_two.setText((beens.get(1).account) / 100 + "");
                        textView_child_three.setText((beens.get(2).account) / 100 + "");

                        textView_integral_one.setText(beens.get(0).credit + "");
                        textView_integral_two.setText(beens.get(1).credit + "");
                        textView_integral_three.setText(beens.get(2).credit + "");

                        //默认选中第一个档位
                        GetRmb(0);
                        ok_bt.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("获取充值档次失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort("获取充值档次失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                // Back starts the wallet screen and then finishes this one.
                startActivity(new Intent(this, MineWalletActivity.class));
                finish();
                break;
            case R.id.recharge_bt_ok:
                // Any payType other than -1 and 1 goes to Alipay, and onCheckedChanged sets only 1
                // or 2.
                if (payType == -1) {  //如果没有选择支付方式的话
                    ToastUtils.showShort("请选择支付方式");
                } else if (payType == 1) {
                    performPayByWXPay();
                } else {
                    performPayByAliPay();
                }
                break;
        }
    }

    /**
     * 监听RadioGroup的选择
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two payment buttons leave payType unchanged.
        switch (checkedId) {
            case R.id.recharge_rb_chat:
                payType = 1;
                break;
            case R.id.recharge_rb_pay:
                payType = 2;
                break;
        }
    }

    // 取消微信支付广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaymentReceiver != null) {
            unregisterReceiver(mPaymentReceiver);
            mPaymentReceiver = null;
        }
        // A dialog still showing when the activity is destroyed would leak its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 轮询核对支付结果
     */
    private void performPollingPayResult() {
        // A new dialog replaces the one built in initData, so mProgressDialog refers to the latest
        // poll.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    // 设置进度条的形式为圆形转动的进度条
        mProgressDialog.setMessage("正在核对支付结果");                              //设置进度条的提示信息
        mProgressDialog.setCancelable(false);                               // 设置点击不可取消
        mProgressDialog.setCanceledOnTouchOutside(false);                   // 设置点击不能消失
        mProgressDialog.show();
        // Toasts use showShortByUIThread, and dialog and navigation work is posted to the
        // main-thread handler, because views may only be touched there.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                Log.e("SUMN", "ThreadPoolProxyFactory");
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(RechargeActivity.this);
                }
                // Checks the order in outTradeNo from the latest attempt, and the returned boolean
                // alone picks success or failure.
                boolean result = mPaymentProtocol.pollingFKState(outTradeNo);
                if (result) {
                    ToastUtils.showShortByUIThread("支付成功");
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            //支付成功
                            startActivity(new Intent(RechargeActivity.this, MineWalletActivity.class));
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showShortByUIThread("支付失败");
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 广播接收者，用来接收微信支付成功之后的状态
     */
    private class PaymentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("SUMN", "PaymentReceiver");
            performPollingPayResult();
        }
    }
}
