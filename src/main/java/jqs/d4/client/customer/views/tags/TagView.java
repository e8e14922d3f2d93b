/*
 * A TextView with fixed pixel padding and dark grey text. setChecked(true) paints a light
 * background, while setChecked(false) leaves the current background unchanged.
 */
package jqs.d4.client.customer.views.tags;

import android.content.Context;
import android.widget.TextView;

/**
 * 显示一个标签的文字，选中的标签有底色
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        setPadding(24, 12, 24, 12);
        setTextColor(0xFF333333);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            setBackgroundColor(0xFFFFE0B2);
        }
    }
}
