/*
 * Binds each view field of RechargeActivity to the layout view with the matching id, and clears
 * those fields again. inject reads every id through the Finder, casts the view to the field's type
 * and stores it on the target. reset sets the same sixteen fields back to null.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class RechargeActivity$$ViewInjector {
  /**
   * source is what the Finder searches, so the layout must already be set. A view that cannot be
   * found makes findRequiredView fail, and the string names the field in that error. A view whose
   * class differs from its field's type fails here with a ClassCastException instead of later.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.RechargeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_ib_one, "field 'imbutton_one'");
    target.imbutton_one = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.recharge_ib_two, "field 'imbutton_two'");
    target.imbutton_two = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.recharge_ib_three, "field 'imbutton_three'");
    target.imbutton_three = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_one, "field 'textView_one'");
    target.textView_one = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_two, "field 'textView_two'");
    target.textView_two = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_three, "field 'textView_three'");
    target.textView_three = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_one_child, "field 'textView_child_one'");
    target.textView_child_one = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_two_child, "field 'textView_child_two'");
    target.textView_child_two = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_three_child, "field 'textView_child_three'");
    target.textView_child_three = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_one_integral, "field 'textView_integral_one'");
    target.textView_integral_one = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_two_integral, "field 'textView_integral_two'");
    target.textView_integral_two = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_tv_three_integral, "field 'textView_integral_three'");
    target.textView_integral_three = (TextView) view;
    // ok_bt is bound like every other field; RechargeActivity starts it disabled until the tiers
    // load.
    view = finder.findRequiredView(source, R.id.recharge_bt_ok, "field 'ok_bt'");
    target.ok_bt = (Button) view;
    view = finder.findRequiredView(source, R.id.recharge_rg_selector, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
  }

  /**
   * Nulls exactly the fields inject set, so the target no longer holds references to its views.
   * After this call any use of these fields needs a fresh inject.
   */
  public static void reset(jqs.d4.client.customer.activity.RechargeActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.imbutton_one = null;
    target.imbutton_two = null;
    target.imbutton_three = null;
    target.textView_one = null;
    target.textView_two = null;
    target.textView_three = null;
    target.textView_child_one = null;
    target.textView_child_two = null;
    target.textView_child_three = null;
    target.textView_integral_one = null;
    target.textView_integral_two = null;
    target.textView_integral_three = null;
    target.ok_bt = null;
    target.radioGroup = null;
  }
}
