/*
 * A ViewPager subclass that only forwards the two standard constructors, so it behaves exactly
 * like ViewPager and can be created from code or from XML.
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 社区页的 ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
