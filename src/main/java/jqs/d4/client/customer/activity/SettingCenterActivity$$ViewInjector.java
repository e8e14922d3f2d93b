/*
 * Binds the views of SettingCenterActivity by resource id: the title bar, the setting rows, the
 * logout button and the clear-cache row. inject looks each view up in the source and casts it to
 * its field's type, and reset nulls every field that inject set.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class SettingCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.SettingCenterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_tv_alterpsw, "field 'mSettingTvAlterpsw'");
    target.mSettingTvAlterpsw = (TextView) view;
    // The view with id setting_ll_contact is cast to TextView, so that layout element must be a
    // TextView or this cast throws ClassCastException.
    view = finder.findRequiredView(source, R.id.setting_ll_contact, "field 'mSettingTvContact'");
    target.mSettingTvContact = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_tv_update, "field 'mSettingTvUpdate'");
    target.mSettingTvUpdate = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_bt_logout, "field 'mSettingBtLogout'");
    target.mSettingBtLogout = (Button) view;
    view = finder.findRequiredView(source, R.id.setting_tv_cache, "field 'mSettingTvCache'");
    target.mSettingTvCache = (TextView) view;
    // Cast to RelativeLayout, so the whole clear-cache row, not just its size text, is the click
    // target.
    view = finder.findRequiredView(source, R.id.setting_ll_clear, "field 'mSettingLlClear'");
    target.mSettingLlClear = (RelativeLayout) view;
  }

  public static void reset(jqs.d4.client.customer.activity.SettingCenterActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mSettingTvAlterpsw = null;
    target.mSettingTvContact = null;
    target.mSettingTvUpdate = null;
    target.mSettingBtLogout = null;
    target.mSettingTvCache = null;
    target.mSettingLlClear = null;
  }
}
