/*
 * Reuses the networking progress layout, with its message set once at construction. Touches
 * outside do not close it, while the back key still can.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 加载中对话框，显示给定的提示文字
 */
public class OnLoaddingDialog extends Dialog {

    public OnLoaddingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_networking_progress);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.progress_tv_message)).setText(msg);
    }
}
