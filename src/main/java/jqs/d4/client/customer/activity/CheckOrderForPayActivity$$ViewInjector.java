/*
 * Binds the check-order payment screen's views onto the fields of a CheckOrderForPayActivity in
 * the ButterKnife style. inject looks up each view by resource id in the given source, casts it to
 * its widget type and stores it in the matching field. reset sets those same fields back to null.
 * The activity's fields must be populated by inject before it touches any of them; reset clears
 * them after.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class CheckOrderForPayActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description of the target field. ButterKnife uses that
   * text in the exception it throws when the id is absent from the source, so a missing view fails
   * here rather than later as a null field. A view of the wrong widget type fails at the cast with
   * a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.CheckOrderForPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_waybill, "field 'mCheckOrderTvWaybill'");
    target.mCheckOrderTvWaybill = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_count, "field 'mCheckOrderTvCount'");
    target.mCheckOrderTvCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_order_rb_chat, "field 'mCheckOrderRbChat'");
    target.mCheckOrderRbChat = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.check_order_rb_pay, "field 'mCheckOrderRbPay'");
    target.mCheckOrderRbPay = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.check_order_rg_selector, "field 'mCheckOrderRgSelector'");
    target.mCheckOrderRgSelector = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_coupon, "field 'mCheckOrderTvCoupon'");
    target.mCheckOrderTvCoupon = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_integral, "field 'mCheckOrderTvIntegral'");
    target.mCheckOrderTvIntegral = (TextView) view;
    // The field named with Rb is bound to the cb id and cast to CheckBox, matching the field's
    // declared type in the activity.
    view = finder.findRequiredView(source, R.id.check_order_cb_integral, "field 'mCheckOrderRbIntegral'");
    target.mCheckOrderRbIntegral = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_insured, "field 'mCheckOrderTvInsured'");
    target.mCheckOrderTvInsured = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_order_cb_insured, "field 'mCheckOrderRbInsured'");
    target.mCheckOrderRbInsured = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.check_order_tv_total, "field 'mCheckOrderTvTotal'");
    target.mCheckOrderTvTotal = (TextView) view;
    // The payment button bound here is disabled by the activity until the order amount has loaded.
    view = finder.findRequiredView(source, R.id.check_order_bt_payment, "field 'mCheckOrderBtPayment'");
    target.mCheckOrderBtPayment = (Button) view;
    view = finder.findRequiredView(source, R.id.check_order_ib_coupon, "field 'mCheckOrderIbCoupon'");
    target.mCheckOrderIbCoupon = (ImageButton) view;
  }

  /**
   * Clears exactly the fifteen fields that inject sets, so the activity holds no view references
   * after reset.
   */
  public static void reset(jqs.d4.client.customer.activity.CheckOrderForPayActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mCheckOrderTvWaybill = null;
    target.mCheckOrderTvCount = null;
    target.mCheckOrderRbChat = null;
    target.mCheckOrderRbPay = null;
    target.mCheckOrderRgSelector = null;
    target.mCheckOrderTvCoupon = null;
    target.mCheckOrderTvIntegral = null;
    target.mCheckOrderRbIntegral = null;
    target.mCheckOrderTvInsured = null;
    target.mCheckOrderRbInsured = null;
    target.mCheckOrderTvTotal = null;
    target.mCheckOrderBtPayment = null;
    target.mCheckOrderIbCoupon = null;
  }
}
