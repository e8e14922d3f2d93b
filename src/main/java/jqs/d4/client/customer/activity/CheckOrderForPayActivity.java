/*
 * Shows the amount due on one unpaid order, lets the user lower it with a coupon or points, and
 * pays it through the Alipay or WeChat SDK before confirming the result with the server. The order
 * id and package list arrive as intent extras, and the amount is fetched on a pool thread; the pay
 * button is enabled only once that amount is posted back. mPrice holds the running total, each
 * discount adds to or subtracts from it, and the total view is kept in step. Both payment paths
 * read that view as the amount to charge. An Alipay result comes back through mHandler and WeChat
 * completion arrives as a broadcast to PaymentReceiver; both lead to performPollingPayResult,
 * which on a paid state submits the discount details and opens PaymentResultActivity.
 */
package jqs.d4.client.customer.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AliPaySignDataBean;
import jqs.d4.client.customer.bean.CouponListDataBean;
import jqs.d4.client.customer.bean.PayResult;
import jqs.d4.client.customer.bean.PayStateDataBean;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.bean.UnpaidOrderPayDataBean;
import jqs.d4.client.customer.bean.WXPrepay;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.PaymentProtocol;
import jqs.d4.client.customer.utils.AliPayUtil;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.WXPayUtil;

public class CheckOrderForPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.check_order_tv_waybill)
    TextView mCheckOrderTvWaybill;
    @InjectView(R.id.check_order_tv_count)
    TextView mCheckOrderTvCount;
    @InjectView(R.id.check_order_rb_chat)
    RadioButton mCheckOrderRbChat;
    @InjectView(R.id.check_order_rb_pay)
    RadioButton mCheckOrderRbPay;
    @InjectView(R.id.check_order_rg_selector)
    RadioGroup mCheckOrderRgSelector;
    @InjectView(R.id.check_order_tv_coupon)
    TextView mCheckOrderTvCoupon;
    @InjectView(R.id.check_order_tv_integral)
    TextView mCheckOrderTvIntegral;
    @InjectView(R.id.check_order_cb_integral)
    CheckBox mCheckOrderRbIntegral;
    @InjectView(R.id.check_order_tv_insured)
    TextView mCheckOrderTvInsured;
    @InjectView(R.id.check_order_cb_insured)
    CheckBox mCheckOrderRbInsured;
    @InjectView(R.id.check_order_tv_total)
    TextView mCheckOrderTvTotal;
    @InjectView(R.id.check_order_bt_payment)
    Button mCheckOrderBtPayment;
    @InjectView(R.id.check_order_ib_coupon)
    ImageButton mCheckOrderIbCoupon;
    /**
     * Package list passed in under PKG_DETAILS; initOrderData indexes it up to mPkgCount, so it
     * must hold at least that many entries.
     */
    private ArrayList<UnpaidOrderListBean.UnpaidOrderData.PkgDataEntity> mPkgDetails;
    /**
     * Package count reported by the server for the order, not taken from the size of mPkgDetails.
     */
    private int mPkgCount;
    private int mOrderId;
    /**
     * Current total in currency units, the server's cent amount divided by 100. Coupon and points
     * changes adjust it in place.
     */
    private float mPrice;
    private float mTempPrice;

    private IWXAPI msgApi;
    private ProgressDialog mProgressDialog;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final String TAG = CheckOrderForPayActivity.class.getSimpleName();
    private final int FLAG = 1;
    /**
     * Money taken off by points while the points box is checked; it is added back when the box is
     * unchecked.
     */
    private float mReduce;
    /**
     * -1 until a radio button is chosen, then 0 for the Alipay path and 1 for the WeChat path, as
     * read by checkPayType.
     */
    private int payType = -1;
    private IWXAPI api;
    private CouponListDataBean.CouponDataEntity mCouponDataEntity;
    private UnpaidOrderPayDataBean mUnpaidOrderPayDataBean;
    private AliPaySignDataBean mAliPaySignDataBean;
    private PaymentProtocol mPaymentProtocol;
    private PaymentReceiver mPaymentReceiver;
    /**
     * Reset at each payment attempt and set only by an Alipay cancel result, so a later failed
     * poll after a cancel shows no failure toast.
     */
    private boolean isCancelPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initData and initListener, because both use the bound
        // fields at once.
        setContentView(R.layout.activity_check_order_for_pay);
        ButterKnife.inject(this);
        initData();
        initListener();
        initWechat();
        // Registered here and unregistered in onDestroy. The receiver must be live before a WeChat
        // payment starts so its completion broadcast is caught.
        registerBroadCastReceiver();
    }


    private void initWechat() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // The registration result is only logged; performWXPayTask registers again and sends a
        // request only when that call returns true.
        boolean isSuccess = api.registerApp("WX_APP_ID_PLACEHOLDER");
        Log.e(TAG, "将app注册到微信的结果 == " + isSuccess);
    }

    private void registerBroadCastReceiver() {
        mPaymentReceiver = new PaymentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jiqingsong.intent.action.WXPAY_SUCCESS");
        registerReceiver(mPaymentReceiver, filter);
    }


    private void initData() {
        WXAPIFactory.createWXAPI(this, null, true);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is missing.
            mOrderId = intent.getIntExtra("ORDER_ID", -1);
            mPkgDetails = (ArrayList<UnpaidOrderListBean.UnpaidOrderData.PkgDataEntity>) intent.getSerializableExtra("PKG_DETAILS");
            LogUtils.d(TAG, "包裹详情 == " + mPkgDetails.toString());
            obtainUnPaidOrderData();
        }
        mTitleTvContent.setText("核对订单");
        // Stays disabled until obtainUnPaidOrderData has an amount. If that request returns null,
        // the button is never enabled.
        mCheckOrderBtPayment.setEnabled(false);
    }

    /**
     * 初始化订单数据
     */
    private void initOrderData() {
        // Runs on the main thread after mPkgCount has been set from the server response.
        mCheckOrderTvCount.setText(mPkgCount + " 个");
        if (mPkgDetails != null && mPkgDetails.size() != 0) {
            String waybillNums = "";
            //TODO 拼接字符串 应该用StringBuffer
            for (int i = 0; i < mPkgCount; i++) {
                // Even indexes are followed by spaces and odd ones by a newline, giving two
                // waybill numbers per row. For three numbers A, B, C this builds "A      B\nC
                // ", and trim then yields "A      B\nC".
                if (i % 2 == 1) {
                    waybillNums += mPkgDetails.get(i).flowid + "\n";
                } else {
                    waybillNums += mPkgDetails.get(i).flowid + "      ";
                }
            }
            mCheckOrderTvWaybill.setText(waybillNums.trim());
        }
    }

    /**
     * 获取未支付订单的金额信息
     */
    private void obtainUnPaidOrderData() {
        // The network call runs on a pool thread; every view update is posted to the main thread
        // handler.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(CheckOrderForPayActivity.this);
                }
                mUnpaidOrderPayDataBean = mPaymentProtocol.obtainOrderAccount(mOrderId);
                if (mUnpaidOrderPayDataBean != null) {
                    // For an orderprice of 1250 this gives 12.5, which df shows as "12.50".
                    mPrice = mUnpaidOrderPayDataBean.accountorder.orderprice / 100.0f;
                    mPkgCount = mUnpaidOrderPayDataBean.accountorder.pkgcount;
                    mTempPrice = mPrice;
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCheckOrderTvTotal.setText("" + df.format(mPrice));
                            mCheckOrderBtPayment.setEnabled(true);
                            mCheckOrderTvIntegral.setText(mUnpaidOrderPayDataBean.accountorder.creditmax + " 分");
                            // Called only after mPkgCount is set, since the waybill loop depends
                            // on it.
                            initOrderData();
                        }
                    });
                }
            }
        });
    }


    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        mCheckOrderIbCoupon.setOnClickListener(this);
        mCheckOrderRbIntegral.setOnCheckedChangeListener(this);
        mCheckOrderRbInsured.setOnCheckedChangeListener(this);
        mCheckOrderBtPayment.setOnClickListener(this);
        // Both checkboxes share one CompoundButton listener, but only the points box has a case in
        // it.
        mCheckOrderRgSelector.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_order_ib_coupon:
                selectorCoupon();
                break;
            case R.id.check_order_bt_payment:
                checkPayType();
                break;
            case R.id.title_iv_back:
                finish();
                break;
        }
    }

    /**
     * 检查支付类型 并进行支付的请求
     */
    private void checkPayType() {
        LogUtils.d(TAG, "payType ===== " + payType);
        isCancelPay = false;
        if (payType == -1) {
            ToastUtils.showShort("请选择支付方式");
        } else if (payType == 0) {
            // The order id is kept in shared preferences while a payment is under way. The result
            // handlers and the poll set it back to -1.
            MyApplication.getSpUtils().putInt("pay_orderid", mOrderId);
            performPayByAliPay();
        } else if (payType == 1) {
            MyApplication.getSpUtils().putInt("pay_orderid", mOrderId);
            performPayByWXPay();
        }
    }

    /**
     * 支付宝支付
     */
    private void performPayByAliPay() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // The amount charged is whatever the total view shows, so coupon and points
                // changes must update that view first.
                String trim = mCheckOrderTvTotal.getText().toString().trim();
                double p = Double.parseDouble(trim);
                // Reformats to two decimals, so "7.5" becomes "7.50".
                String price = "" + df.format(p);
                String outTradeNo = AliPayUtil.getOutTradeNo();
                String orderInfo = AliPayUtil.getOrderInfo(outTradeNo, "点点递递快递费", "用户端寄件快递费用", price);
                Log.e(TAG, "orderInfo ===== " + orderInfo);
                // 传给服务端签名的订单信息需转义 &，发起支付时仍用原始订单信息
                String encodedOrderInfo = orderInfo.replace("&", "%26");
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(CheckOrderForPayActivity.this);
                }
                // A null sign response ends the attempt silently, with no toast and no poll.
                mAliPaySignDataBean = mPaymentProtocol.obtainAliPaySign(0, encodedOrderInfo, outTradeNo, mUnpaidOrderPayDataBean.accountorder.id, 1, price);
                if (mAliPaySignDataBean != null) {
                    performAliPayTask(orderInfo, mAliPaySignDataBean.sign);
                }

            }
        });
    }

    /**
     * 执行支付宝支付任务
     *
     * @param orderInfo 支付宝签名订单信息
     * @param sign      商户签名
     */
    private void performAliPayTask(String orderInfo, String sign) {
        // Runs on the pool thread from performPayByAliPay. payV2 returns only when the payment
        // flow ends, so the result goes through mHandler to be handled on the main thread.
        orderInfo += "&sign=\"" + sign + "\"&" + AliPayUtil.getSignType();
        PayTask alipay = new PayTask(CheckOrderForPayActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.e(TAG, "支付宝支付结果 === " + result.toString());

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * 执行微信支付
     */
    private void performPayByWXPay() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                String trim = mCheckOrderTvTotal.getText().toString().trim();
                float totalFee = Float.parseFloat(trim);
                // Converts to whole cents for the prepay request; a total of "7.50" becomes 750.
                final int price = Math.round(totalFee * 100);
                Log.e(TAG, "price === " + price);
                String ip = WXPayUtil.getLocalIpAddress(CheckOrderForPayActivity.this);
                Log.e(TAG, "ip === " + ip);
                final String outTradeNo = WXPayUtil.getOutTradeNo();
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(CheckOrderForPayActivity.this);
                }
                // A null prepay response ends the attempt with no request sent to WeChat.
                WXPrepay wxPrepay = mPaymentProtocol.obtainWXPaypreSign(price, mUnpaidOrderPayDataBean.accountorder.id, outTradeNo, 1);
                if (wxPrepay != null) {
                    performWXPayTask(wxPrepay);
                }
            }
        });
    }

    /**
     * 执行微信支付任务
     *
     * @param wxPrepay 统一下单签名接口数据包
     */
    private void performWXPayTask(WXPrepay wxPrepay) {
        // Every field is copied from the server's prepay data. The completion is not returned
        // here; it arrives later as the WXPAY_SUCCESS broadcast.
        PayReq req = new PayReq();
        req.appId = wxPrepay.getAppid();
        req.partnerId = wxPrepay.getPartnerid();
        req.prepayId = wxPrepay.getPrepayid();
        req.nonceStr = wxPrepay.getNoncestr();
        req.timeStamp = wxPrepay.getTimestamp();
        req.packageValue = wxPrepay.getPackageValue();
        req.sign = wxPrepay.getSign();
        req.extData = "app data";
        if (api.registerApp("WX_APP_ID_PLACEHOLDER")) {
            Log.e(TAG, "WXPAY注册成功");
            api.sendReq(req);
        }
    }

    /**
     * 轮询支付结果
     */
    private void performPollingPayResult() {
        Log.e("SUMN", "performPollingPayResult");
        // Uses a new dialog each time it is called. Being non-cancelable, it closes only through
        // one of the dismiss posts below.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在核对支付结果");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                Log.e("SUMN", "ThreadPoolProxyFactory");
                if (mPaymentProtocol == null) {
                    mPaymentProtocol = new PaymentProtocol(CheckOrderForPayActivity.this);
                }
                // Needs mUnpaidOrderPayDataBean, which is loaded before the pay button is enabled.
                PayStateDataBean payStateDataBean = mPaymentProtocol.pollingPayState(mUnpaidOrderPayDataBean.accountorder.id);
                if (payStateDataBean != null) {

                    // Any state answer ends the pending payment, so the stored order id is cleared
                    // before the state is examined.
                    MyApplication.getSpUtils().putInt("pay_orderid", -1);
                    Log.e("SUMN", payStateDataBean.toString() + ":" + payStateDataBean.state);
                    switch (payStateDataBean.state) {
                        case 0:
                            ToastUtils.showShortByUIThread("支付未成功");
                            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            });
                            break;
                        case 1:
                            Log.e("WXPAY", "成功");
                            // On a paid state a PAYMENT_SUCCESS broadcast goes out.
                            // performSubmitPayDetails then runs on this same pool thread and
                            // dismisses the dialog itself.
                            MyApplication.getSpUtils().putInt("Order_State", 0);
                            Intent intent = new Intent();
                            intent.setAction("jiqingsong.intent.action.PAYMENT_SUCCESS");
                            sendBroadcast(intent);
                            performSubmitPayDetails(payStateDataBean);
                            break;
                        case 2:
                            Log.e("WXPAY", "失败");
                            if (!isCancelPay) {
                                ToastUtils.showShortByUIThread("支付失败");
                            }
                            // 失败及其他状态都关闭对话框
                        default:
                            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            });
                            break;
                    }
                } else {
                    // A null state response still dismisses the dialog, so the screen is never
                    // left blocked.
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
     * 提交支付详情给服务器
     *
     * @param payStateDataBean 支付状态数据
     */
    private void performSubmitPayDetails(PayStateDataBean payStateDataBean) {
        PayStateDataBean.AccountorderEntity accountorder = payStateDataBean.accountorder;
        // Points value in cents, truncated toward zero; for mReduce 2.99 this is about 299.
        int creditMoney = 0; //使用积分的总钱数
        int creditused = 0;
        if (mCheckOrderRbIntegral.isChecked()) {
            creditMoney = (int) (mReduce * 100);
            // Converts money back to points with the order's rate. At a rate of 0.05, mReduce 2.99
            // gives round(59.8) = 60.
            creditused = Math.round(mReduce / mUnpaidOrderPayDataBean.accountorder.creditrebate);
            Log.e("creditused", "creditused" + creditused + "creditMoney:" + creditMoney + "creditmax:" + mUnpaidOrderPayDataBean.accountorder.creditmax + "accountorder.money" + accountorder.money);
        }
        int conponid = 0;//优惠券
        if (mCouponDataEntity != null) {
            conponid = mCouponDataEntity.id;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountid", accountorder.id);
        map.put("conponid", conponid);
        map.put("creditused", creditused);
        map.put("creditmoney", creditMoney);
        map.put("outtradeno", accountorder.outtradeno);
        // Both the coupon id and the points fields are 0 when no coupon or points were used.
        map.put("vipmoney", 0);
        map.put("money", accountorder.money);

        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        final String submitDetailsUrl = Constants.URLS.SUBMIT_PAYMENT_DETAILS_URL + urlParamsByMap;
        // The URL is saved before submitting and cleared only when the server answers 1, so a
        // failed submit leaves it in preferences.
        MyApplication.getSpUtils().putString("submit_pay_details", submitDetailsUrl);
        if (mPaymentProtocol.submitPaymentDetails(submitDetailsUrl) == 1) {
            MyApplication.getSpUtils().putString("submit_pay_details", "");
        }
        MyApplication.getAppMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
        // The result screen receives the pay type, the order id and the credit from the state
        // response. This screen then finishes.
        Intent intent = new Intent(this, PaymentResultActivity.class);
        intent.putExtra("PAY_TYPE", payType);
        intent.putExtra("ORDER_ID", accountorder.orderid);
        intent.putExtra("CREDIT", payStateDataBean.credit);
        startActivity(intent);
        finish();
    }

    /**
     * 选择优惠券
     */
    private void selectorCoupon() {
        Intent intent = new Intent(this, CouponListActivity.class);
        if (mUnpaidOrderPayDataBean != null && mUnpaidOrderPayDataBean.accountorder != null) {
            // Choosing again first undoes the applied coupon. Its money is added back to mPrice,
            // the coupon text is reset to "0", and the restored price is what the list receives.
            if (mCouponDataEntity != null) {
                mPrice += mCouponDataEntity.money;
                mCheckOrderTvCoupon.setText("0");
                mCheckOrderTvTotal.setText("" + df.format(mPrice));
                intent.putExtra("MONEY", mPrice);
                mCouponDataEntity = null;
            } else {
                intent.putExtra("MONEY", mPrice);
            }
        } else {
            // Without loaded order data the coupon list receives 0 as the amount.
            intent.putExtra("MONEY", 0);
        }
        intent.putExtra("FLAG", FLAG);
        // The request code 110 must match the check in onActivityResult, or the chosen coupon is
        // ignored.
        startActivityForResult(intent, 110);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_order_cb_integral:
                if (isChecked) {
                    if (mUnpaidOrderPayDataBean != null && mUnpaidOrderPayDataBean.accountorder != null) {
                        // The largest deduction is creditmax times creditrebate. If that is 5.00
                        // and mPrice is 12.50, the total becomes 7.50.
                        mReduce = mUnpaidOrderPayDataBean.accountorder.creditmax * mUnpaidOrderPayDataBean.accountorder.creditrebate;
                        if (mPrice < mReduce) {
                            // When the deduction exceeds the total, one cent is left to pay. With
                            // mPrice 3.00, mReduce becomes 2.99 and the total 0.01, and unchecking
                            // restores 3.00.
                            mReduce = mPrice - 0.01f;
                            mPrice = 0.01f;
                            mCheckOrderTvTotal.setText("" + df.format(mPrice));
                        } else {
                            mPrice = mPrice - mReduce;
                            mCheckOrderTvTotal.setText("" + df.format(mPrice));
                        }
                    }
                } else {
                    if (mUnpaidOrderPayDataBean != null && mUnpaidOrderPayDataBean.accountorder != null) {
                        mPrice += mReduce;
                        mCheckOrderTvTotal.setText("" + df.format(mPrice));
                    }
                }
                // Changes to the insured box also reach this method but match no case, so they
                // leave the price unchanged.
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 110 applies a coupon; a cancelled selection changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 110) {
            mCouponDataEntity = (CouponListDataBean.CouponDataEntity) data.getSerializableExtra("COUPON_DATA");
            mCheckOrderTvCoupon.setText("" + mCouponDataEntity.money);
            // Subtracts from the current total, which may already include a points deduction. A
            // coupon of 3 on 12.50 leaves 9.50.
            mPrice = mPrice - mCouponDataEntity.money;
            mCheckOrderTvTotal.setText("" + df.format(mPrice));
        }
    }


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.check_order_rb_chat:
				// The rb_chat button selects the WeChat path and rb_pay the Alipay path.
				payType = 1;
				break;
			case R.id.check_order_rb_pay:
				payType = 0;
				break;
		}
	}

	/**
	 * Created on the main thread, so the Alipay result posted from the pool thread is handled
	 * here, on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Log.e("SUMN", "发起轮询支付状态");
						performPollingPayResult();
					} else if (TextUtils.equals(resultStatus, "6001")) {
                        // Marks the attempt as cancelled, so a later poll returning state 2 shows
                        // no failure toast.
                        isCancelPay = true;
						ToastUtils.showShort("支付已取消");
						MyApplication.getSpUtils().putInt("pay_orderid", -1);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						LogUtils.d(TAG, "支付结果确认中");
						// In this branch pay_orderid stays set and no poll is started.
						ToastUtils.showShort("支付结果确认中");
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						LogUtils.d(TAG, "支付失败");
						MyApplication.getSpUtils().putInt("pay_orderid", -1);
						ToastUtils.showShort("支付失败");
					}
					break;
				}
				default:
					break;
			}
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaymentReceiver != null) {
            // Pairs with the registration in onCreate; the field is nulled so a second call cannot
            // unregister twice.
            unregisterReceiver(mPaymentReceiver);
            mPaymentReceiver = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismissing a dialog that is still showing keeps its window from outliving the
            // activity.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any broadcast with the WXPAY_SUCCESS action starts a poll, which then asks the server for
     * the actual state.
     */
    private class PaymentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("SUMN", "PaymentReceiver");
            performPollingPayResult();
        }
    }

    /**
     * Always prints two decimals and at least one integer digit, so 0.01 becomes "0.01" and 12.5
     * becomes "12.50". As an instance field it is set before onCreate runs.
     */
    DecimalFormat df = new DecimalFormat("######0.00");
}
