/*
 * A title-less dialog whose two buttons both call the one listener passed in, so the listener
 * tells them apart by the clicked view's id.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 未登录提示：menu_surrender 暂不登录，menu_accept 去登录，点击交给调用者处理
 */
public class NoLoginDialog extends Dialog {

    public NoLoginDialog(Context context, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_login);
        findViewById(R.id.menu_surrender).setOnClickListener(listener);
        findViewById(R.id.menu_accept).setOnClickListener(listener);
    }
}
