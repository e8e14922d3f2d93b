/*
 * Inflates a fragment's layout once per instance and holds off loadData until the view exists and
 * the fragment is visible to the user. loadData runs at most once per instance.
 */
package jqs.d4.client.customer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 懒加载Fragment基类：视图只创建一次，第一次对用户可见时才加载数据
 */
public abstract class BaseLazyFragment extends Fragment {
    private View mRootView;
    private boolean mIsLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to its previous parent when the fragment's view is
        // recreated. It is detached first, because a View may have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayout(), container, false);
            initViews(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both this method and setUserVisibleHint try to load, because the pager can set the hint
        // before the view exists. Whichever call first finds a view, visibility and no earlier
        // load does the loading.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (mRootView != null && getUserVisibleHint() && !mIsLoaded) {
            mIsLoaded = true;
            loadData();
        }
    }

    /**
     * @return 布局id
     */
    public abstract int getLayout();

    /**
     * 初始化视图
     */
    public abstract void initViews(View view);

    /**
     * 第一次可见时加载数据
     */
    public abstract void loadData();

    public void ShowToast(String text) {
        ToastUtils.showShort(text);
    }
}
