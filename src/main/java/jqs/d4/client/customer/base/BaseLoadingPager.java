/*
 * Stacks a loading, error, empty and success page in one FrameLayout and shows only the one that
 * matches mCurState. The constructor inflates the loading page and asks the subclass for the error
 * and empty pages; the success page is built the first time the state becomes SUCCESS.
 * triggerLoadData shows the loading page and submits a LoadDataTask to a thread pool. The task
 * calls initData, maps its result onto mCurState and posts refreshUiByState to the main-thread
 * handler. A new load starts only when mLoadDataTask is null.
 */
package jqs.d4.client.customer.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.utils.UIUtils;

/**自定义LoadingPager
 */
public abstract class BaseLoadingPager extends FrameLayout {
    /**
     * The values 1 to 3 must stay equal to the state codes of LoadedResult, because LoadDataTask
     * copies getState() straight into mCurState.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private View mLoadingView;
    private View mSuccessView;
    private View mErrorView;
    private View mEmptyView;

    /**
     * Starts as LOADING, so the loading page is the one shown right after construction.
     */
    public int mCurState = STATE_LOADING;

    /**
     * Set while a load is pending and cleared when the task finishes; triggerLoadData uses it to
     * refuse a second load.
     */
    private LoadDataTask mLoadDataTask;// 加载数据Task

    public BaseLoadingPager(Context context) {
        super(context);
        initCommonView();
    }

    /**
     * 初始化公共View
     */
    private void initCommonView() {
        // 1. 创建加载中View，添加到布局
        mLoadingView = View.inflate(UIUtils.getContext(), R.layout.layout_pager_loading, null);
        addView(mLoadingView);
        // 2. 创建错误页面，添加到布局
        mErrorView = initErrorView();
        // The error view must contain a view with id error_btn_retry, because the click listener
        // below is attached without a null check.
        addView(mErrorView);
        // 点击重试
        mErrorView.findViewById(R.id.error_btn_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through the same pending-task check, so taps made while a load is
                // running are ignored.
                triggerLoadData();// 刷新页面
            }
        });
        // 3. 创建空页面，添加到布局
        mEmptyView = initEmptyView();
        addView(mEmptyView);
        // 4. 根据数据状态，刷新页面
        refreshUiByState();
    }

    /**
     * 根据数据状态，刷新页面
     */
    private void refreshUiByState() {
        // 加载中页面
        mLoadingView.setVisibility(mCurState == STATE_LOADING ? View.VISIBLE : View.GONE);
        // 错误页面
        mErrorView.setVisibility(mCurState == STATE_ERROR ? View.VISIBLE : View.GONE);
        // 空页面
        mEmptyView.setVisibility(mCurState == STATE_EMPTY ? View.VISIBLE : View.GONE);
        // 成功页面，初始化,只有在第一次的时候需要初始化，使用后隐藏不用销毁
        if (mSuccessView == null && mCurState == STATE_SUCCESS) {
            // Built lazily and never removed; later refreshes only toggle its visibility, and
            // because it is added last it sits on top of the other pages.
            mSuccessView = initSuccessView();
            addView(mSuccessView);
        }
        // Before the first success no success view exists, so this check skips it for the other
        // states.
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurState == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 触发加载数据
     *  1. 请求网络相关
     *  2. 刷新页面
     */
    public void triggerLoadData() {
        // Calls made while a task is pending do nothing; the field is cleared at the end of
        // LoadDataTask.run, after the refresh has been posted.
        if (mLoadDataTask == null) {
            mCurState = STATE_LOADING;// 在未请求到数据之前，仍然显示为加载中页面
            refreshUiByState();// 显示加载中页面
            mLoadDataTask = new LoadDataTask();
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(mLoadDataTask);
        }
    }

    /**
     * 返回成功View
     *
     * @return 成功View对象
     */
    public abstract View initSuccessView();

    /**
     * 请求网络加载数据
     *
     * @return 加载数据结果
     */
    public abstract LoadedResult initData();

    /**
     * 空页面的View
     *
     * @return View对象
     */
    public abstract View initEmptyView();

    /**
     * 错误页面的View
     *
     * @return View对象
     */
    public abstract View initErrorView();

    /**
     * 请求数据的结果枚举
     */
    public enum LoadedResult {
        // 加载成功
        SUCCESS(1),
        // 加载失败
        ERROR(2),
        // 数据为空
        EMPTY(3);

        /**
         * Example: initData returns EMPTY, getState() gives 3, mCurState becomes STATE_EMPTY, and
         * the refresh shows only the empty page.
         */
        int state;

        LoadedResult(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    class LoadDataTask implements Runnable {
        /**
         * run方法运行在子线程
         */
        @Override
        public void run() {
            // Runs on a pool thread, so initData may block but must not touch views. A null result
            // or an exception shows the error page, whose retry loads again.
            LoadedResult loadedResult = null;
            try {
                loadedResult = initData();
            } catch (RuntimeException e) {
                // Only unchecked exceptions are caught here; in that case loadedResult stays null.
                e.printStackTrace();
            }
            mCurState = loadedResult == null ? STATE_ERROR : loadedResult.getState();
            // 更新页面
            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Views may only be changed on the main thread, so the refresh is posted
                    // there; mCurState has already been written on the pool thread before posting.
                    refreshUiByState();
                }
            });
            // 使用完之后，task置空
            mLoadDataTask = null;
        }
    }
}
