/*
 * Lists the packages of one past order, taken from the "PKG_DETAILS" intent extra, in a ListView
 * through HistoryOrderDetailsAdapter. The back icon closes the screen, and onDestroy asks the
 * adapter to dismiss its dialog.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.adapter.HistoryOrderDetailsAdapter;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.bean.HistoryOrderListBean;

public class HistoryOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.history_order_lv_details)
    ListView mHistoryOrderLvDetails;

    private Intent mIntent;
    private ArrayList<HistoryOrderListBean.HistoryOrderData.PkgDataEntity> mPkgDetails;
    private HistoryOrderDetailsAdapter mHistoryOrderDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_details);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ButterKnife.inject(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTitleTvContent.setText("详情");

        mIntent = getIntent();
        if (mIntent != null){
            // The extra is cast without a check, so the caller must put an ArrayList of
            // PkgDataEntity under exactly this key.
            mPkgDetails = (ArrayList<HistoryOrderListBean.HistoryOrderData.PkgDataEntity>) mIntent.getSerializableExtra("PKG_DETAILS");//订单详情包裹项
        }

        // A missing or empty package list creates no adapter, so the ListView stays empty and
        // onDestroy has nothing to dismiss.
        if (mPkgDetails != null && mPkgDetails.size() != 0){//判断是否有包裹详情
            mHistoryOrderDetailsAdapter = new HistoryOrderDetailsAdapter(this,mPkgDetails);
            mHistoryOrderLvDetails.setAdapter(mHistoryOrderDetailsAdapter);
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
    }

    /**
     * 点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back icon is registered, so any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.title_iv_back://返回监听
                finish();
                break;
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only when packages were present, hence the null check before
        // dismissing its dialog.
        if (mHistoryOrderDetailsAdapter != null){
            this.mHistoryOrderDetailsAdapter.dismissDialog();
        }
    }
}
