/*
 * Binds the password, repeat-password and submit views of the reset form onto the target's fields
 * by resource id, and clears those fields again in reset.
 */
package jqs.d4.client.customer.controller.forget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class ResetPswSecondStep$$ViewInjector {
  /**
   * findRequiredView fails with the given field description when source lacks the id, and each
   * cast assumes the layout holds an EditText, an EditText and a Button.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.controller.forget.ResetPswSecondStep target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_et_password, "field 'mResetEtPassword'");
    target.mResetEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.reset_et_repassword, "field 'mResetEtRepassword'");
    target.mResetEtRepassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.reset_bt_submit, "field 'mResetBtSubmit'");
    target.mResetBtSubmit = (Button) view;
  }

  public static void reset(jqs.d4.client.customer.controller.forget.ResetPswSecondStep target) {
    target.mResetEtPassword = null;
    target.mResetEtRepassword = null;
    target.mResetBtSubmit = null;
  }
}
