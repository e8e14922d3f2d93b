/*
 * Binds MainContentFragment's six view fields to views looked up by id in source, and reset sets
 * them back to null.
 */
package jqs.d4.client.customer.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.views.NoScrollViewPager;

public class MainContentFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is not found, so every
   * listed id must exist in the inflated layout. Each view is cast to the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final MainContentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_vp_content, "field 'mMainVpContent'");
    target.mMainVpContent = (NoScrollViewPager) view;
    view = finder.findRequiredView(source, R.id.main_rg_tabs, "field 'mMainRgTabs'");
    target.mMainRgTabs = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.tabs_rb_send, "field 'mTabsRbSend'");
    target.mTabsRbSend = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tabs_rb_search, "field 'mTabsRbSearch'");
    target.mTabsRbSearch = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tabs_rb_order, "field 'mTabsRbOrder'");
    target.mTabsRbOrder = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tabs_rb_comm, "field 'mTabsRbComm'");
    target.mTabsRbComm = (RadioButton) view;
  }

  /**
   * Clears every field set by inject, so none of them keeps a reference to the old views.
   */
  public static void reset(MainContentFragment target) {
    target.mMainVpContent = null;
    target.mMainRgTabs = null;
    target.mTabsRbSend = null;
    target.mTabsRbSearch = null;
    target.mTabsRbOrder = null;
    target.mTabsRbComm = null;
  }
}
