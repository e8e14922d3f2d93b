/*
 * Shows the legal notices layout, sets its title text and closes the screen when the back icon is
 * tapped.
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
 * 法律声明
 */
public class LegalNoticesActivity extends BaseActivity {
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);
        ButterKnife.inject(this);

        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("法律声明");
    }
    /**
     * The back icon is the only interactive view wired here; tapping it just finishes the
     * activity.
     */
    private void initListener() {
        mTitleIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
