/*
 * Binds the two title-bar views of SearchExpressResultActivity by resource id. inject fills the
 * target's fields from the source, and reset sets the same fields back to null.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class SearchExpressResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.SearchExpressResultActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
  }

  public static void reset(jqs.d4.client.customer.activity.SearchExpressResultActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
  }
}
