/*
 * A title-less dialog whose content is the address selector layout. It sets no listeners, so
 * callers find its views by id after construction and attach their own handlers.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import jqs.d4.client.customer.R;

/**
 * 省市区选择对话框，内含 CityPicker；按钮的点击事件由调用者通过 findViewById 设置
 */
public class AddressSelectorDialog extends Dialog {

    public AddressSelectorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_selector);
    }
}
