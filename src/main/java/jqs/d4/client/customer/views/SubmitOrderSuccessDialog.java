/*
 * A dialog with no title for a submitted order. The close button and the cancel-order button both
 * go to the caller's click listener. Tapping outside or pressing back cancels the dialog and calls
 * the cancel listener instead.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 订单提交成功：关闭或立即取消订单；点击空白处取消时交给调用者的取消监听
 */
public class SubmitOrderSuccessDialog extends Dialog {

    public SubmitOrderSuccessDialog(Context context, View.OnClickListener listener,
                                    DialogInterface.OnCancelListener cancelListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_submit_order_success);
        // Cancelling, unlike dismissing, triggers the OnCancelListener, so an outside tap counts
        // as the caller's cancel path and not as a button click.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(cancelListener);
        findViewById(R.id.success_order_ib_close).setOnClickListener(listener);
        findViewById(R.id.success_order_btn_cancel).setOnClickListener(listener);
    }
}
