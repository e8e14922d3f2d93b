/*
 * A title-less progress dialog whose message is set through setTvMessage. Touches outside do not
 * close it, but the back key still cancels it, since only outside-touch cancel is turned off.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 网络请求进行中的进度对话框
 */
public class NetWorkingProgressDialog extends Dialog {
    private TextView mTvMessage;

    public NetWorkingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_networking_progress);
        setCanceledOnTouchOutside(false);
        mTvMessage = (TextView) findViewById(R.id.progress_tv_message);
    }

    public void setTvMessage(String message) {
        mTvMessage.setText(message);
    }
}
