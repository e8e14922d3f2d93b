/*
 * Binds OrderTabController's title bar, tab strip and pager fields to views in the inflated
 * layout, and nulls them on reset.
 */
package jqs.d4.client.customer.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.views.NoScrollViewPager;

public class OrderTabController$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final OrderTabController target, Object source) {
        View view;
        // Each id must exist in layout_order, since findRequiredView fails on a missing view. Each
        // cast must fit the view's class; for example, order_nvp_details must be a
        // NoScrollViewPager.
        view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
        target.mTitleIvBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
        target.mTitleTvContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_ctl_tabs, "field 'mOrderCtlTabs'");
        target.mOrderCtlTabs = (CommonTabLayout) view;
        view = finder.findRequiredView(source, R.id.order_nvp_details, "field 'mOrderNvpDetails'");
        target.mOrderNvpDetails = (NoScrollViewPager) view;
    }

    /**
     * Clears the four bound fields.
     */
    public static void reset(OrderTabController target) {
        target.mTitleIvBack = null;
        target.mTitleTvContent = null;
        target.mOrderCtlTabs = null;
        target.mOrderNvpDetails = null;
    }
}
