/*
 * A title-less notice dialog whose only button dismisses it, so the caller just constructs it and
 * calls show().
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 功能暂未开放，敬请期待
 */
public class ExpectAlertDialog extends Dialog {

    public ExpectAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expect_alert);
        findViewById(R.id.expect_bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
