/*
 * Returning false from both touch methods means the pager neither intercepts nor handles touches.
 * Swipes pass to children or parents, and pages change only through code, while the pager keeps
 * LazyViewPager's listener type.
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动切换的 ViewPager，只由代码 setCurrentItem 切换页面
 */
public class NoScrollViewPager extends LazyViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
