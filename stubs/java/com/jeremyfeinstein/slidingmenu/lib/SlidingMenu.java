// Working replacement for SlidingMenu: the menu lies behind the activity's content, which moves
// aside to show it (toggle, a tap on the moved content, or a swipe from the left edge).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private View mMenu;
    private View mContent;
    private int mBehindOffset;
    private float mDownX;
    private final int mMargin;
    private final int mSlop;

    public SlidingMenu(Activity activity) {
        super(activity);
        mMargin = (int) (48 * getResources().getDisplayMetrics().density);
        mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setMenu(int layoutId) {
        mMenu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mMenu.setVisibility(GONE);
        addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the left menu is used. */
    public void setMode(int mode) {
    }

    /** Only the margin mode is used: a swipe that starts at the left edge opens the menu. */
    public void setTouchModeAbove(int mode) {
    }

    /** The part of the content that stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
    }

    /** The menu appears at once, so there is no scroll to scale. */
    public void setBehindScrollScale(float scale) {
    }

    /** Takes the activity's content view and lays it over the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        mContent = contentParent.getChildAt(0);
        contentParent.removeView(mContent);
        addView(mContent);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenu.getVisibility() == VISIBLE;
    }

    public void toggle() {
        boolean show = !isMenuShowing();
        mMenu.setVisibility(show ? VISIBLE : GONE);
        mContent.setTranslationX(show ? getWidth() - mBehindOffset : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return isEnabled() && isSlide(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && isSlide(ev)) {
            toggle();
        }
        return true;
    }

    /** A touch on the moved content while the menu shows, or a swipe right from the edge. */
    private boolean isSlide(MotionEvent ev) {
        if (isMenuShowing()) {
            return mDownX > mContent.getTranslationX();
        }
        return mDownX < mMargin && ev.getX() - mDownX > mSlop;
    }
}
