/*
 * Binds the wallet screen's five view fields. inject looks up each id in the given source and
 * casts the view into the matching field of the activity. reset sets the same five fields back to
 * null, so the activity stops holding those views.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

// Generated code from Butter Knife. Do not modify!
public class MyPurseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.MyPurseActivity target, Object source) {
    View view;
    // Each lookup is required, and the quoted field description is what appears in the error when
    // the layout lacks the id.
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.discount_tv_count, "field 'mDiscountTvCount'");
    target.mDiscountTvCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.discount_ll_next, "field 'mDiscountLlNext'");
    target.mDiscountLlNext = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.integral_tv_score, "field 'mIntegralTvScore'");
    target.mIntegralTvScore = (TextView) view;
  }

  public static void reset(jqs.d4.client.customer.activity.MyPurseActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mDiscountTvCount = null;
    target.mDiscountLlNext = null;
    target.mIntegralTvScore = null;
  }
}
