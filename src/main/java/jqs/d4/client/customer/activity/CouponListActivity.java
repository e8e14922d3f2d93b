/*
 * Shows the coupon list through a CouponListFragment that is declared in the layout. onCreate
 * inflates the layout, binds the title bar, passes the launch extras MONEY and FLAG to the
 * fragment and then starts its data load. The back icon closes the screen.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.fragment.CouponListFragment;
import jqs.d4.client.customer.utils.LogUtils;

/**
 * 优惠券页面
 */
public class CouponListActivity extends BaseActivity {
    private static final String TAG = CouponListActivity.class.getSimpleName();
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载页面视图
        setContentView(R.layout.activity_coupon_list);
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("抵用券");
        //查找Fragment
        CouponListFragment couponFragment = (CouponListFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_fragment);
        //获取可能存在的Intent
        Intent intent = getIntent();
        if (intent != null) {
            //获取相应的参数并设置给Fragment，方便该Fragment去使用Intent中的参数
            float money = intent.getFloatExtra("MONEY", -1);
            int flag = intent.getIntExtra("FLAG", 0);
            LogUtils.d(TAG,"启动优惠券的附加数据 == " + money + " & " + flag);
            // Both values are set before triggerLoadData below, so the fragment has them when its
            // first load starts.
            couponFragment.setLaunchFlag(flag);
            couponFragment.setStartingPrice(money);
        }
        //激活Fragment加载网络数据
        couponFragment.mBaseLoadingPager.triggerLoadData();
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
