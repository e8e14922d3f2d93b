/*
 * A title-less dialog that exposes its code text view and its QR image view as public fields,
 * looked up in the constructor. Callers fill them with the code and the image.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import jqs.d4.client.customer.R;

/**
 * 推广二维码和推广码
 */
public class QRCodePopularizeDialog extends Dialog {
    public TextView  mTvBuildCode;
    public ImageView mIvQRCode;

    public QRCodePopularizeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode_popularize);
        mTvBuildCode = (TextView) findViewById(R.id.qrcode_tv_buildcode);
        mIvQRCode = (ImageView) findViewById(R.id.qrcode_iv_code);
    }
}
