/*
 * Base for the app's activities. It reports each resume and pause to MobclickAgent, pairing the
 * calls so time on each screen can be counted.
 */
package jqs.d4.client.customer.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类，统一进行友盟页面统计
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
