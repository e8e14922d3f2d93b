/*
 * A title-less confirm dialog that exposes its message view and its two button views as public
 * fields, looked up in the constructor. Callers set the text and the click listeners on them
 * directly, since none are set here.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 确认对话框：消息、取消和确定按钮，按钮的点击事件由调用者设置
 */
public class AlertRemoveDialog extends Dialog {
    public TextView mAlertMessage;
    public TextView mAlertCancel;
    public TextView mAlertConfirm;

    public AlertRemoveDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_remove);
        mAlertMessage = (TextView) findViewById(R.id.remove_tv_message);
        mAlertCancel = (TextView) findViewById(R.id.remove_bt_cancel);
        mAlertConfirm = (TextView) findViewById(R.id.remove_bt_confirm);
    }
}
