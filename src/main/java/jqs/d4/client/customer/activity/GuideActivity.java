/*
 * Shows swipeable intro pages on first launch. When the start button is tapped, it records that
 * the intro has been seen and opens the main screen. The pager builds each page on demand from two
 * parallel arrays. Finishing this activity removes it from the back stack, so Back does not return
 * to the intro.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;

/**
 * 首次启动的引导页面，看完后记录 isNeedGuide=false 并进入首页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page captions. Index i pairs with GUIDE_COLORS[i], so both arrays must keep the same length,
     * because getCount reads only this one.
     */
    private static final String[] GUIDE_TEXTS = {"寄快递", "查快递", "管订单"};
    /**
     * ARGB background colours. The 0xFF top byte makes each colour fully opaque.
     */
    private static final int[] GUIDE_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};

    private ViewPager mGuideVpPages;
    private Button mGuideBtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mGuideVpPages = (ViewPager) findViewById(R.id.guide_vp_pages);
        mGuideBtStart = (Button) findViewById(R.id.guide_bt_start);
        mGuideVpPages.setAdapter(new GuidePagerAdapter());
        mGuideBtStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stores isNeedGuide as false through the shared-preferences helper before navigating
        // away.
        MyApplication.getSpUtils().putBoolean("isNeedGuide", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return GUIDE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the TextView itself, so the key returned by instantiateItem is matched
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new view every time; a page the pager has destroyed is rebuilt from the
            // arrays, not reused.
            TextView page = new TextView(GuideActivity.this);
            page.setText(GUIDE_TEXTS[position]);
            page.setTextSize(32);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(GUIDE_COLORS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
