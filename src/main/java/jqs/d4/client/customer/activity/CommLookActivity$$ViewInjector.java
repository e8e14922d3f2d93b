/*
 * Binds the six views of the web detail screen (back icon, title, WebView, share and like labels,
 * progress bar) into CommLookActivity's fields. inject finds each view by id with findRequiredView
 * and casts it to the field's type; reset sets the same fields back to null.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class CommLookActivity$$ViewInjector {
  /**
   * The fields are assigned in layout-id order. A missing id makes findRequiredView fail, with the
   * quoted field name in its message, before any later field is set.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.CommLookActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.comm_look_wevview, "field 'mWebview'");
    target.mWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.comm_look_share, "field 'share'");
    target.share = (TextView) view;
    view = finder.findRequiredView(source, R.id.comm_look_like, "field 'like'");
    target.like = (TextView) view;
    view = finder.findRequiredView(source, R.id.comm_look_pb, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Clears the view references that inject set.
   */
  public static void reset(jqs.d4.client.customer.activity.CommLookActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mWebview = null;
    target.share = null;
    target.like = null;
    target.progressBar = null;
  }
}
