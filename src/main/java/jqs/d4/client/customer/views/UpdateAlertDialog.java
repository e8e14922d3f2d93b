/*
 * A dialog with no title that lists one line of text per update hint. It exposes its ignore and
 * update views for the caller to attach listeners to, since the dialog sets none itself.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 版本更新提示：每条更新说明一行，忽略或立即更新
 */
public class UpdateAlertDialog extends Dialog {
    /**
     * These are public so the caller can set click listeners after construction; they are non-null
     * only if the layout has these ids.
     */
    public View mIgnoreUpdate;
    public View mComfirmUpdate;
    private LinearLayout mLlHints;

    public UpdateAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_alert);
        mLlHints = (LinearLayout) findViewById(R.id.update_ll_hints);
        mIgnoreUpdate = findViewById(R.id.update_tv_ignore);
        mComfirmUpdate = findViewById(R.id.update_tv_update);
    }

    /**
     * This appends rows and never clears them, so calling it twice repeats the hints. A null array
     * throws from the for-each loop, and an empty array adds nothing.
     */
    public void addTextView(String[] hints) {
        for (String hint : hints) {
            TextView textView = new TextView(getContext());
            textView.setText(hint);
            textView.setTextColor(0xFF333333);
            mLlHints.addView(textView);
        }
    }
}
