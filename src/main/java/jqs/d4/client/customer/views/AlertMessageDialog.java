/*
 * A title-less message dialog. The constructor inflates the layout and caches the message text
 * view and the confirm button, and callers set the text and the click listener through the two
 * setters. No click behavior is set here, so the caller's listener decides what confirm does,
 * including closing the dialog.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 提示信息对话框：一条消息和一个确定按钮
 */
public class AlertMessageDialog extends Dialog {
    private TextView mTvMessage;
    private Button   mBtComfirm;

    public AlertMessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_message);
        mTvMessage = (TextView) findViewById(R.id.message_tv_content);
        mBtComfirm = (Button) findViewById(R.id.message_bt_comfirm);
    }

    public void setTvMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setBtComfirmClickListener(View.OnClickListener listener) {
        mBtComfirm.setOnClickListener(listener);
    }
}
