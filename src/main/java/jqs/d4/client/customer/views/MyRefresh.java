/*
 * A SwipeRefreshLayout that also loads more when the user drags upward at the end of its ListView.
 * onLayout finds the ListView child once and registers this class as its scroll listener.
 * dispatchTouchEvent records where a drag started and where it last was, and both the finger lift
 * and every scroll callback check canLoad. When the check passes, the footer is added and the load
 * listener is called, and the caller ends the cycle with setLoading(false).
 */
package jqs.d4.client.customer.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新，并在 ListView 滑到底部后继续上拉时加载更多
 */
public class MyRefresh extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int      mTouchSlop;
    private final TextView mFooterView;
    private ListView       mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Stops repeated loads: it stays true from loadData until the caller clears it.
     */
    private boolean        isLoading;
    /**
     * mDownY and mLastY hold the raw screen Y of the last down and move events, used to tell drag
     * direction.
     */
    private float          mDownY;
    private float          mLastY;

    public MyRefresh(Context context) {
        this(context, null);
    }

    public MyRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载...");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            // Without a ListView child, mListView stays null and canLoad always returns false.
            // With several ListView children, each is registered and the last one is kept.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 到了底部、不在加载中、并且是上拉操作
     */
    private boolean canLoad() {
        return mListView != null && mListView.getAdapter() != null && mOnLoadListener != null && !isLoading
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1
                && mDownY - mLastY >= mTouchSlop;
    }

    private void loadData() {
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
            // Zeroing both makes the difference 0 until the next down event, so scroll callbacks
            // after a load ends fail the drag check.
            mDownY = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Checking here as well lets a load start while the list is still moving, not only when
        // the finger lifts.
        if (canLoad()) {
            loadData();
        }
    }
}
