/*
 * A title-less dialog that exposes its cancel and confirm views as public fields. Callers attach
 * click listeners after construction, since none are set here.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 登录失效，提示重新登录
 */
public class LogoutAlertDialog extends Dialog {
    public View mDialogCancel;
    public View mDialogConfirm;

    public LogoutAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout_alert);
        mDialogCancel = findViewById(R.id.logout_bt_cancel);
        mDialogConfirm = findViewById(R.id.logout_bt_confirm);
    }
}
