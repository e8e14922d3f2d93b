/*
 * Shows the result of a finished payment and collects the customer's rating of the order. On
 * create it binds the views and labels the payment method and the credit earned from the intent
 * extras. It also fetches the customer's details on a pooled thread to show the total credit.
 * Pressing the evaluate button rounds the star rating, sends it with the comment through the order
 * protocol on another pooled thread, and closes the screen only when that call reports success.
 * Both network paths run blocking calls off the UI thread and hand results back through toasts or
 * the main-thread handler.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CustomerDetailsBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最终评价界面
 */
public class PaymentResultActivity extends BaseActivity implements View.OnClickListener {

    // 返回
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    // 支付结果
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    // 支付方式
    @InjectView(R.id.pay_result_tv_type)
    TextView mPayResultTvType;
    // 车币
    @InjectView(R.id.pay_result_tv_integral)
    TextView mPayResultTvIntegral;
    // 共 多少车币
    @InjectView(R.id.pay_result_tv_integral_sum)
    TextView mPayResultTvIntegralSum;
    // 星星评价
    @InjectView(R.id.pay_result_rb_star)
    RatingBar mPayResultRbStar;
    // 评价
    @InjectView(R.id.pay_result_et_comment)
    EditText mPayResultEtComment;
    // 匿名评价
    @InjectView(R.id.pay_result_cb_anonymat)
    CheckBox mPayResultCbAnonymat;
    // 评价
    @InjectView(R.id.pay_result_bt_evaluate)
    Button mPayResultBtEvaluate;
    /**
     * Payment type and order id come from the intent and are -1 when the extra is absent; the
     * order id is what the rating is sent for.
     */
    private int mPayType;
    private int mOrderId;
    private OkHttpClient mClient;
    /**
     * Credit granted for this order, or 0 when the launching intent gives none.
     */
    private int mCredit;
    private OrderProtocol mOrderProtocol;

    private static final String TAG = PaymentResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        ButterKnife.inject(this);

        initData();
        initListener();
    }

    private void initData() {
        // 支付结果
        mTitleTvContent.setText("支付结果");
        // 现将匿名checkbox状态设置为选中
        mPayResultCbAnonymat.setChecked(true);

        // 请求个人信息
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // The details request is started before the extras are read but runs on its own,
                // and its result only touches the total-credit view.
                initCustomerDetails();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Only 0 and 1 set a payment label below; -1 or any other value leaves the layout text
            // as it is.
            mPayType = intent.getIntExtra("PAY_TYPE", -1);
            mOrderId = intent.getIntExtra("ORDER_ID", -1);
            // 本单加赠车币
            mCredit = intent.getIntExtra("CREDIT", 0);

            // 支付方式
            if (mPayType == 0) {
                // 支付宝支付
                mPayResultTvType.setText("支付宝支付");
            } else if (mPayType == 1) {
                // 微信支付
                mPayResultTvType.setText("微信支付");
            }

            // 本单加赠车币
            mPayResultTvIntegral.setText(mCredit + "");

        }
    }

    private void initListener() {
        // 返回
        mTitleIvBack.setOnClickListener(this);
        // 评价
        mPayResultBtEvaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.pay_result_bt_evaluate:
                // 执行评价
                performOrderGrade();
                break;
        }
    }

    /**
     * 执行评价
     */
    private void performOrderGrade() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                String comment = mPayResultEtComment.getText().toString().trim();
                // 处理四舍五入
                int rank = (int) (mPayResultRbStar.getRating() + 0.5);
                LogUtils.d(TAG, "comment == " + comment + "& rank == " + rank);

                // The protocol object is created on the first evaluation and reused for later
                // presses.
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(PaymentResultActivity.this);
                }
                // 接收返回结果后再提示
                boolean isSuccess = mOrderProtocol.orderGrade(mOrderId, rank, comment);
                if (isSuccess) {
                    ToastUtils.showShortByUIThread("评价成功");
                    // finish is reached only on success, so a failed rating leaves the form open
                    // for another try.
                    finish();
                } else {
                    ToastUtils.showShortByUIThread("评价失败，请稍后再试");
                }
            }
        });

    }

    /**
     * 获取用户的信息
     */
    private void initCustomerDetails() {
        String token = MyApplication.getSpUtils().getString("Token", "");
        // The client is created lazily and kept for later calls on this instance.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // 获取用户信息的地址
        String url = Constants.URLS.CUSTOMER_DETAIL_URL;
        LogUtils.d(TAG, "获取用户信息的URL:" + url);
        final Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // 请求结果为成功时
            if (response.isSuccessful()) { // 这个方法请求已经在子线程中了  可以直接解析
                String resultJsonString = response.body().string();
                LogUtils.d(TAG, "初始获取用户请求结果：" + resultJsonString);
                // 处理结果
                processCustomerDetails(resultJsonString);
            } else {
                // The body is closed unread, and the network check then picks the toast: a
                // server-error message when a network is available, otherwise a prompt to check
                // the network settings.
                response.body().close();
                // 请求失败, 检查是否有网
                if (HttpUtil.isNetWorkAvailable(this)) {
                    // 有网络
                    ToastUtils.showLongByUIThread("服务器出错");
                } else {
                    // 无网络
                    ToastUtils.showLongByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            // An I/O failure is only printed, so the total-credit view keeps its layout text.
            e.printStackTrace();
        }

    }

    /**
     * Parses the details reply on the worker thread and, only for status "1", posts the total
     * credit to the main thread, because views may be changed only there; other statuses and
     * malformed JSON change nothing on screen.
     */
    private void processCustomerDetails(final String resultJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(resultJsonString);
            String status = jsonObject.optString("status");
            // 请求个人信息成功
            if ("1".equals(status)) { // 信息获取成功

                // Gson 解析
                Gson gson = new Gson();
                final CustomerDetailsBean customerDetailsBean = gson.fromJson(resultJsonString, CustomerDetailsBean.class);
                LogUtils.d(TAG, "gson转换用户信息：" + customerDetailsBean.toString());

                // 对UI的操作一定要放到主线程中处理
                MyApplication.getAppMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPayResultTvIntegralSum.setText(customerDetailsBean.data.credit + "");
                    }
                });


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
