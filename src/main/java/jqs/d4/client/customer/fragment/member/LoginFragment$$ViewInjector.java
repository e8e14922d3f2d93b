/*
 * Binds the login layout's phone and password inputs, forgot-password text and login button to the
 * matching LoginFragment fields, and clears them again. inject must run against an inflated view
 * before those fields are used, and reset sets all four back to null.
 */
package jqs.d4.client.customer.fragment.member;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    // The description string names the target field so the finder can report which required view
    // was missing.
    view = finder.findRequiredView(source, R.id.login_et_phone, "field 'mLoginEtPhone'");
    target.mLoginEtPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_et_password, "field 'mLoginEtPassword'");
    target.mLoginEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_forget_password, "field 'mLoginForgetPassword'");
    target.mLoginForgetPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_bt_login, "field 'mLoginBtLogin'");
    target.mLoginBtLogin = (Button) view;
  }

  public static void reset(LoginFragment target) {
    target.mLoginEtPhone = null;
    target.mLoginEtPassword = null;
    target.mLoginForgetPassword = null;
    target.mLoginBtLogin = null;
  }
}
