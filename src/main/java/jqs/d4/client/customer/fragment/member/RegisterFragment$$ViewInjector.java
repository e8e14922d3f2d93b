/*
 * Binds the registration fragment's views to its fields and clears them again. inject looks up
 * each of twelve ids in the source through the finder and stores the result, cast to the field's
 * widget type, in the matching field of RegisterFragment. reset sets those same twelve fields back
 * to null. ButterKnife.inject and ButterKnife.reset in the fragment reach these two methods, so
 * inject must run before the fields are used, and reset ends their use.
 */
package jqs.d4.client.customer.fragment.member;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class RegisterFragment$$ViewInjector {
  /**
   * Every lookup is required, so the finder fails with the quoted field description when an id is
   * absent. A layout missing any of these ids stops injection at that field.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.fragment.member.RegisterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_et_phone, "field 'mRegisterEtPhone'");
    target.mRegisterEtPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_et_verification, "field 'mRegisterEtVerification'");
    target.mRegisterEtVerification = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_bt_verification, "field 'mRegisterBtVerification'");
    target.mRegisterBtVerification = (Button) view;
    view = finder.findRequiredView(source, R.id.register_et_password, "field 'mRegisterEtPassword'");
    target.mRegisterEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_et_repassword, "field 'mRegisterEtRepassword'");
    target.mRegisterEtRepassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_iv_checkbox, "field 'mRegisterIvCheckbox'");
    target.mRegisterIvCheckbox = (ImageView) view;
    view = finder.findRequiredView(source, R.id.register_iv_tick, "field 'mRegisterIvTick'");
    target.mRegisterIvTick = (ImageView) view;
    view = finder.findRequiredView(source, R.id.register_bt_register, "field 'mRegisterBtRegister'");
    target.mRegisterBtRegister = (Button) view;
    view = finder.findRequiredView(source, R.id.register_tv_protocol, "field 'mRegisterTvProtocol'");
    target.mRegisterTvProtocol = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_et_pushaccount, "field 'mRegisterEtPushaccount'");
    target.mRegisterEtPushaccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.register_et_push_contain, "field 'mRegisterEtPushContain'");
    target.mRegisterEtPushContain = (LinearLayout) view;
    // The push-account divider is kept as a plain View, so no cast is applied.
    view = finder.findRequiredView(source, R.id.register_et_push_line, "field 'mRegisterEtPushLine'");
    target.mRegisterEtPushLine = view;
  }

  /**
   * Nulls every field that inject set, so the fragment holds no views after its view is destroyed.
   */
  public static void reset(jqs.d4.client.customer.fragment.member.RegisterFragment target) {
    target.mRegisterEtPhone = null;
    target.mRegisterEtVerification = null;
    target.mRegisterBtVerification = null;
    target.mRegisterEtPassword = null;
    target.mRegisterEtRepassword = null;
    target.mRegisterIvCheckbox = null;
    target.mRegisterIvTick = null;
    target.mRegisterBtRegister = null;
    target.mRegisterTvProtocol = null;
    target.mRegisterEtPushaccount = null;
    target.mRegisterEtPushContain = null;
    target.mRegisterEtPushLine = null;
  }
}
