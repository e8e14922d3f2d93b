/*
 * Binds the invitation-code screen's back icon, title text, code input and start button to the
 * matching fields of InvitationCodeActivity, and nulls them again in reset.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class InvitationCodeActivity$$ViewInjector {
  /**
   * Looks up each id in source through the finder and casts the view to the field's type; the
   * quoted text names the field in the error raised when a required id is missing, so the layout
   * must contain all four ids.
   */
  public static void inject(ButterKnife.Finder finder, final InvitationCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.invite_et_code, "field 'mInviteEtCode'");
    target.mInviteEtCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.invite_bt_start, "field 'mInviteBtStart'");
    target.mInviteBtStart = (Button) view;
  }

  /**
   * Drops every reference set by inject.
   */
  public static void reset(InvitationCodeActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mInviteEtCode = null;
    target.mInviteBtStart = null;
  }
}
