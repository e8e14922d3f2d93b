/*
 * A title-less dialog holding one radio group, whose check changes go straight to the caller's
 * listener together with the checked button id. The dialog itself stays open after a selection.
 */
package jqs.d4.client.customer.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioGroup;

import jqs.d4.client.customer.R;

/**
 * 物品类型选择，选中的类型交给调用者的监听
 */
public class ParcelTypeSelectDialog extends Dialog {

    public ParcelTypeSelectDialog(Context context, RadioGroup.OnCheckedChangeListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parcel_type);
        ((RadioGroup) findViewById(R.id.parcel_rg_type)).setOnCheckedChangeListener(listener);
    }
}
