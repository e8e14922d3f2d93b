/*
 * A title-less dialog whose three buttons, camera, album and cancel, all report to the one
 * listener passed in, which tells them apart by view id. Cancel does not dismiss on its own here,
 * so the listener has to close the dialog.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 选择图片来源：拍照、相册、取消，点击交给调用者处理
 */
public class PortraitUploadDialog extends Dialog {

    public PortraitUploadDialog(Context context, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_portrait_upload);
        findViewById(R.id.portrait_bt_camera).setOnClickListener(listener);
        findViewById(R.id.portrait_bt_photo).setOnClickListener(listener);
        findViewById(R.id.portrait_bt_cancel).setOnClickListener(listener);
    }
}
