// Working replacement for QuickSideBar QuickSideBarTipsView: a bubble with the touched letter,
// placed level with it.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends FrameLayout {
    private final TextView mBubble;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bubble size, colours and text size are fixed here; the library's view reads them from
        // its layout attributes.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        mBubble = new TextView(context);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(28);
        mBubble.setBackgroundColor(0xCC333333);
        addView(mBubble, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL));
    }

    public void setText(String text, int position, float y) {
        mBubble.setText(text);
        mBubble.setTranslationY(Math.max(y - mBubble.getLayoutParams().height / 2f, 0));
    }
}
