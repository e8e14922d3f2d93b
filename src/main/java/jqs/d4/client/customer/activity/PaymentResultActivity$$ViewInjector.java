/*
 * Binds the payment-result screen's nine view fields. inject finds each id in the given source and
 * casts it to the field's widget type, including the rating bar, comment box, anonymity checkbox
 * and evaluate button. reset clears the same nine fields to null. The activity reads these fields
 * right after injection, when it sets texts and adds listeners.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

// Generated code from Butter Knife. Do not modify!
public class PaymentResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.PaymentResultActivity target, Object source) {
    View view;
    // The lookups are required, so a layout without any of these ids makes injection fail, with
    // the quoted field description naming the missing field.
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay_result_tv_type, "field 'mPayResultTvType'");
    target.mPayResultTvType = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay_result_tv_integral, "field 'mPayResultTvIntegral'");
    target.mPayResultTvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay_result_tv_integral_sum, "field 'mPayResultTvIntegralSum'");
    target.mPayResultTvIntegralSum = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay_result_rb_star, "field 'mPayResultRbStar'");
    target.mPayResultRbStar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.pay_result_et_comment, "field 'mPayResultEtComment'");
    target.mPayResultEtComment = (EditText) view;
    view = finder.findRequiredView(source, R.id.pay_result_cb_anonymat, "field 'mPayResultCbAnonymat'");
    target.mPayResultCbAnonymat = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.pay_result_bt_evaluate, "field 'mPayResultBtEvaluate'");
    target.mPayResultBtEvaluate = (Button) view;
  }

  /**
   * Clearing the fields drops the activity's references to its views, and this field list must
   * match inject one for one.
   */
  public static void reset(jqs.d4.client.customer.activity.PaymentResultActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mPayResultTvType = null;
    target.mPayResultTvIntegral = null;
    target.mPayResultTvIntegralSum = null;
    target.mPayResultRbStar = null;
    target.mPayResultEtComment = null;
    target.mPayResultCbAnonymat = null;
    target.mPayResultBtEvaluate = null;
  }
}
