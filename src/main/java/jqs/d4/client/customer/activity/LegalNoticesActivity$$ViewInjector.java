/*
 * Binds the legal notices screen's back icon and title text to the fields of LegalNoticesActivity,
 * and nulls them in reset.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class LegalNoticesActivity$$ViewInjector {
  /**
   * Both ids are looked up through the finder and cast; a missing id raises an error naming the
   * quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final LegalNoticesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
  }

  /**
   * Drops both references set by inject.
   */
  public static void reset(LegalNoticesActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
  }
}
