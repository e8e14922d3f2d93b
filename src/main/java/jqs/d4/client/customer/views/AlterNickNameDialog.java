/*
 * A title-less dialog that exposes its nickname input and its cancel and confirm views as public
 * fields. Callers read the entered text from the input and attach their own click listeners, since
 * none are set here.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import jqs.d4.client.customer.R;

/**
 * 修改昵称对话框
 */
public class AlterNickNameDialog extends Dialog {
    public EditText mEtNickName;
    public View     mBtCancel;
    public View     mBtConfirm;

    public AlterNickNameDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alter_nickname);
        mEtNickName = (EditText) findViewById(R.id.nickname_et_content);
        mBtCancel = findViewById(R.id.nickname_bt_cancel);
        mBtConfirm = findViewById(R.id.nickname_bt_confirm);
    }
}
