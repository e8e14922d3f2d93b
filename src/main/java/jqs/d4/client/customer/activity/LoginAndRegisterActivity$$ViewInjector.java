/*
 * Binds the member screen's two radio buttons, their radio group, the fragment container and the
 * back icon to the fields of LoginAndRegisterActivity, and nulls them in reset.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class LoginAndRegisterActivity$$ViewInjector {
  /**
   * Each of the five ids is looked up through the finder and cast to its field's type; a missing
   * id raises an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final LoginAndRegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.member_rb_login, "field 'mMemberRbLogin'");
    target.mMemberRbLogin = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.member_rb_register, "field 'mMemberRbRegister'");
    target.mMemberRbRegister = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.member_rg_select, "field 'mMemberRgSelect'");
    target.mMemberRgSelect = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.member_content_fragment, "field 'mMemberContentFragment'");
    target.mMemberContentFragment = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.member_iv_back, "field 'mMemberIvBack'");
    target.mMemberIvBack = (ImageView) view;
  }

  /**
   * Drops every view reference set by inject, including the fragment container.
   */
  public static void reset(LoginAndRegisterActivity target) {
    target.mMemberRbLogin = null;
    target.mMemberRbRegister = null;
    target.mMemberRgSelect = null;
    target.mMemberContentFragment = null;
    target.mMemberIvBack = null;
  }
}
