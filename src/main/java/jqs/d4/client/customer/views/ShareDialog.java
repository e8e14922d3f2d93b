/*
 * A dialog with no title that shows the share layout and passes clicks on all five of its buttons
 * to the one listener the caller gives. The dialog never dismisses itself, so the listener must
 * tell the buttons apart by view id and close the dialog.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 分享到微信好友、朋友圈、QQ、QQ空间，点击交给调用者处理
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, View.OnClickListener listener) {
        super(context);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_wechat).setOnClickListener(listener);
        findViewById(R.id.share_friend).setOnClickListener(listener);
        findViewById(R.id.share_qq).setOnClickListener(listener);
        findViewById(R.id.share_zone).setOnClickListener(listener);
        findViewById(R.id.share_quxiao).setOnClickListener(listener);
    }
}
