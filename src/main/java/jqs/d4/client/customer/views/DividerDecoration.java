/*
 * Draws a light gray line under each RecyclerView item. getItemOffsets reserves mHeight pixels
 * below every item, and onDraw paints a rectangle into that gap for each attached child. The line
 * spans the parent's width inside its horizontal padding.
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目下方的分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int   mHeight;

    public DividerDecoration(Context context) {
        mPaint.setColor(0xFFDDDDDD);
        // This is one dp in pixels, truncated and kept at least 1: density 0.75 gives 1, and
        // density 2.75 gives 2.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Starting at the child's bottom puts the line inside the offset reserved by
            // getItemOffsets.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
