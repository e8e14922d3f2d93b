/*
 * Binds the six views of the password-change screen into the matching fields of
 * ChangePasswordActivity, and clears them again. inject looks up each view by id through the
 * finder, using findRequiredView, which fails when the id is missing, and casts it to the field's
 * type. reset sets the same six fields to null.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class ChangePasswordActivity$$ViewInjector {
  /**
   * The field names in quotes are only used in the finder's error message when a view is missing.
   * The source is whatever the finder searches, here the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.activity.ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.psw_et_old, "field 'mPswEtOld'");
    target.mPswEtOld = (EditText) view;
    view = finder.findRequiredView(source, R.id.psw_et_new, "field 'mPswEtNew'");
    target.mPswEtNew = (EditText) view;
    view = finder.findRequiredView(source, R.id.psw_et_renew, "field 'mPswEtRenew'");
    target.mPswEtRenew = (EditText) view;
    view = finder.findRequiredView(source, R.id.psw_bt_comfirm, "field 'mPswBtComfirm'");
    target.mPswBtComfirm = (Button) view;
  }

  /**
   * After reset, any use of these fields throws a NullPointerException until inject runs again.
   */
  public static void reset(jqs.d4.client.customer.activity.ChangePasswordActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mPswEtOld = null;
    target.mPswEtNew = null;
    target.mPswEtRenew = null;
    target.mPswBtComfirm = null;
  }
}
