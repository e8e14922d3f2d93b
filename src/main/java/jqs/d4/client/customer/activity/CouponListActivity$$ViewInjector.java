/*
 * Binds the back icon and title text of the coupon list screen into CouponListActivity's fields
 * with findRequiredView, and reset sets both fields back to null.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class CouponListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.CouponListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
  }

  public static void reset(jqs.d4.client.customer.activity.CouponListActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
  }
}
