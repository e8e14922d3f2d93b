/*
 * Shows the wallet screen. After the layout is bound, it fills the title and the credit score from
 * a customer bean held statically by the side-menu fragment, and it fetches the coupon list on a
 * pooled worker thread. The fetch parses the reply, stores it in a static bean and posts the
 * coupon count back to the UI thread. Clicking the back icon closes the screen, and clicking the
 * coupon row opens the coupon list.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import jqs.d4.client.customer.bean.CouponListDataBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.fragment.MainLeftMenuFragment;
import jqs.d4.client.customer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyPurseActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.discount_tv_count)
    TextView mDiscountTvCount;
    @InjectView(R.id.discount_ll_next)
    LinearLayout mDiscountLlNext;
    @InjectView(R.id.integral_tv_score)
    TextView mIntegralTvScore;
    /**
     * This field is public and static, so the parsed coupon list outlives this instance; it stays
     * null until a reply with status "1" arrives.
     */
    public static CouponListDataBean mCouponListDataBean;
    private OkHttpClient mClient;


    private static final String TAG = MyPurseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);
        // Injection must follow setContentView, because the views are looked up in the content
        // just set, and every later step reads these fields.
        ButterKnife.inject(this);

        initCouponData();
        initData();
        initListener();
    }

    private void initData() {
        // 我的钱包
        mTitleTvContent.setText("我的钱包");
        // The side-menu bean may not be loaded yet; in that case the score view keeps the text
        // from the layout.
        if (MainLeftMenuFragment.mCustomerDetailsBean != null) {
            // 设置积分
            mIntegralTvScore.setText(MainLeftMenuFragment.mCustomerDetailsBean.data.credit + "");
        }
    }

    private void initListener() {
        // 返回的点击监听
        mTitleIvBack.setOnClickListener(this);
        // 优惠券
        mDiscountLlNext.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.discount_ll_next:
                startActivity(new Intent(this, CouponListActivity.class));
                break;
        }

    }

    /**
     * 获取优惠券的信息
     */
    public void initCouponData() {
        // 由于请求网络，属于耗时操作，放到子线程中
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // A new client is built on every call and assigned to the shared field from the
                // worker thread.
                mClient = new OkHttpClient();
                // Token是从sharepreferences里面获取的
                String token = MyApplication.getSpUtils().getString("Token", "");
                // Only a mask is logged instead of the token, and an empty token logs nothing
                // after the equals sign.
                LogUtils.d(TAG, "优惠券请求的token = " + (token != null && token.length() > 0 ? "***" : ""));
                // 获取优惠券的地址
                String couponUrl = Constants.URLS.COUPON_LIST_URL;
                final Request request = new Request.Builder()
                        .get()
                        .addHeader("Token", token)
                        .addHeader("Channel", MyApplication.CHANNEL_NAME)
                        .addHeader("Vname", MyApplication.VERSION_NAME)
                        .url(couponUrl)
                        .build();
                try {
                    // execute blocks until the reply arrives, which is why the whole request runs
                    // on the pool thread.
                    Response response = mClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        processCouponResult(result);
                    } else {
                        // A non-success reply is only closed, so the coupon count keeps its layout
                        // text.
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "获取优惠券：请求失败");
                }

            }
        });
    }

    /**
     * 解析优惠券的数据
     *
     * @param result
     */
    private void processCouponResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            // Only status "1" counts as success; any other status, including a missing one, only
            // logs.
            if ("1".equals(status)) {
                Gson gson = new Gson();
                mCouponListDataBean = gson.fromJson(result, CouponListDataBean.class);
                // 对UI的更改要放到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count is the number of entries in the parsed data list, so a list of
                        // three coupons shows "3".
                        mDiscountTvCount.setText(mCouponListDataBean.data.size() + "");
                    }
                });

            } else {
                LogUtils.d(TAG, "获取优惠券失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
