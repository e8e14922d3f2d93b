/*
 * Connects the release screen's widget fields to views found by id in a layout source, and later
 * drops those references. inject looks up each id through the ButterKnife finder, casts the view
 * to the field's widget type and assigns it, while reset sets the same seventeen fields back to
 * null. inject has to run after the layout exists, and after reset the fields stay unusable until
 * inject runs again.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class NeedReleaseActivity$$ViewInjector {
  /**
   * Each lookup requires the view, so an id missing from the layout stops injection with an error
   * that quotes the field description passed alongside it. Each cast assumes the layout widget
   * matches the field type; a mismatch throws ClassCastException at that assignment.
   */
  public static void inject(ButterKnife.Finder finder, final NeedReleaseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_bt_ok, "field 'okbt'");
    target.okbt = (Button) view;
    view = finder.findRequiredView(source, R.id.need_release_et_content, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.need_release_ib_one, "field 'one'");
    target.one = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.need_release_ib_two, "field 'two'");
    target.two = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.need_release_ib_three, "field 'three'");
    target.three = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_day_one, "field 'dayOne'");
    target.dayOne = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_day_two, "field 'dayTwo'");
    target.dayTwo = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_day_three, "field 'dayThree'");
    target.dayThree = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_integral_one, "field 'integralOne'");
    target.integralOne = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_integral_two, "field 'integralTwo'");
    target.integralTwo = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_tv_integral_three, "field 'integralThree'");
    target.integralThree = (TextView) view;
    view = finder.findRequiredView(source, R.id.need_release_iv_picture, "field 'picture'");
    target.picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.need_release_et_url, "field 'url'");
    target.url = (EditText) view;
    view = finder.findRequiredView(source, R.id.need_release_sp_xuanze, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.need_release_sp_yue, "field 'yue'");
    target.yue = (Spinner) view;
  }

  /**
   * Clears exactly the fields inject sets, so the activity stops holding the view tree, and any
   * later access to these fields needs a fresh inject.
   */
  public static void reset(NeedReleaseActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.okbt = null;
    target.etContent = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.dayOne = null;
    target.dayTwo = null;
    target.dayThree = null;
    target.integralOne = null;
    target.integralTwo = null;
    target.integralThree = null;
    target.picture = null;
    target.url = null;
    target.spinner = null;
    target.yue = null;
  }
}
