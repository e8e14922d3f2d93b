/*
 * Binds CommTabController's five view fields to views in the inflated layout by id, and clears
 * them again. ButterKnife.inject dispatches here before any field is used.
 */
package jqs.d4.client.customer.controller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.views.CustomViewPager;

public class CommTabController$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CommTabController target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the source, so each listed id must exist
        // in layout_comm, and each cast must match the view's real class.
        view = finder.findRequiredView(source, R.id.comm_pub_tv, "field 'pub'");
        target.pub = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.comm_search_et, "field 'search'");
        target.search = (TextView) view;
        view = finder.findRequiredView(source, R.id.comm_ctl_tabs, "field 'mOrderCtlTabs'");
        target.mOrderCtlTabs = (CommonTabLayout) view;
        view = finder.findRequiredView(source, R.id.comm_nvp_details, "field 'customViewPager'");
        target.customViewPager = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.comm_main_ll, "field 'layout'");
        target.layout = (LinearLayout) view;
    }

    /**
     * Nulls the same five fields, dropping the references to the views.
     */
    public static void reset(CommTabController target) {
        target.pub = null;
        target.search = null;
        target.mOrderCtlTabs = null;
        target.customViewPager = null;
        target.layout = null;
    }
}
