/*
 * Shows the user registration agreement screen: after the layout loads and the views are bound,
 * the title text is set and the back icon closes the screen.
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

/**
 * 注册协议
 */
public class RegisterProtocolActivity extends BaseActivity {
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        // Must come after setContentView and before initData and initListener, since both of those
        // use the bound fields.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("用户注册协议");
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
