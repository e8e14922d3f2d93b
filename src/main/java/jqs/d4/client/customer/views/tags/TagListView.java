/*
 * A ViewGroup that places tags left to right and wraps to a new row when the next tag would pass
 * the padded width. setTags rebuilds one TagView per Tag, and each view reports taps and long
 * presses, with its Tag, to the two listeners stored here. onMeasure and onLayout run the same
 * row-breaking walk over the children in order, so they must stay in step: onLayout trusts the
 * sizes that onMeasure stored.
 */
package jqs.d4.client.customer.views.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自动换行排列的标签列表，支持点击、长按
 */
public class TagListView extends ViewGroup {
    /**
     * The gap in raw pixels, not dp, used both between tags on a row and between rows.
     */
    private static final int SPACING = 16;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnTagLongClickListener {
        void onTagLongClick(TagView tagView, Tag tag);
    }

    private OnTagClickListener     mOnTagClickListener;
    private OnTagLongClickListener mOnTagLongClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 调用者只关闭删除模式：点击标签总是交给 OnTagClickListener */
    public void setDeleteMode(boolean deleteMode) {
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        mOnTagLongClickListener = listener;
    }

    /**
     * Every existing TagView is removed first, so the view shows exactly this list in its order.
     * Later changes to a Tag's title or checked flag show only after setTags is called again.
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    private void addTag(final Tag tag) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        tagView.setChecked(tag.isChecked());
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Tag is captured per view, so the callback receives the data behind the
                // tapped view.
                mOnTagClickListener.onTagClick(tagView, tag);
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnTagLongClickListener.onTagLongClick(tagView, tag);
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
        addView(tagView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST lets a tag be as wide as a whole row but no wider, and the height is left
            // free.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check puts a tag that is too wide for the row on a row of its own, instead
            // of first opening an empty row. Example: with maxWidth 300 and widths 120 then 200,
            // the first tag leaves x at 136; since 136 + 200 = 336 > 300, the second tag starts a
            // new row at y = 120's height + 16.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACING;
            // x already includes the trailing gap, so that gap is taken off to get the row's real
            // right edge.
            usedWidth = Math.max(usedWidth, x - SPACING);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // An EXACTLY width is used as given; otherwise the width is the widest row plus padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft() + getPaddingRight();
        // The height is the last row's top plus its tallest tag plus padding, so with no children
        // it is just the padding; resolveSize then fits it to the parent's spec.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width here comes from the final bounds, so wrapping matches onMeasure only when
        // the laid-out width equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            // Tags are top-aligned within a row; a shorter tag is not centred against the tallest
            // one.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + SPACING;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
