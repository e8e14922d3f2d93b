/*
 * Shows the notification centre screen: it injects the title bar views, sets the title to "通知中心"
 * (notification centre), and makes the back icon close the activity.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;

public class InformCenterActivity extends BaseActivity{
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_center);
        ButterKnife.inject(this);
        initView();
        initData();
    }
 
    private void initView() {
        ButterKnife.inject(this);
    }
 
    private void initData() {
        mTitleTvContent.setText("通知中心");
 
        // Injection must already have run, since mTitleIvBack is null until then.
        mTitleIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
