/*
 * A ViewPager that declares its own three-method page-change listener type and adapts it to the
 * framework one, so callers implement LazyViewPager.OnPageChangeListener. Each framework callback
 * is forwarded with the same arguments.
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with its own page-change listener type. Pages load their data when selected
 * (callers trigger the load in onPageSelected), not when the pager creates them.
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload takes the nested interface type, so it does not override the inherited setter.
     * Calling the inherited setter with a ViewPager listener replaces the adapter set here,
     * because setOnPageChangeListener keeps only one listener.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
