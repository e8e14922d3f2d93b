/*
 * Supplies the claims-order tab to the loading framework of BaseLoadingFragment: the error and
 * empty views come from shared layouts, and initData requests nothing and reports SUCCESS, so the
 * success layout is inflated with no list or data bound to it.
 */
package jqs.d4.client.customer.fragment.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.utils.LogUtils;

// 理赔订单的Fragment
public class ClaimsOrdersFragment extends BaseLoadingFragment {
    // 当前的成功的界面
    private View mSuccessView;

    /**
     * 返回加载失败需要显示的View
     */
    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);
    }

    /**
     * 记录空刷新
     */
    private SwipeRefreshLayout mEmptyRefresh;

    /**
     * 返回加载空视图的View
     */
    @Override
    public View initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.layout_order_empty, null);
        mEmptyRefresh = (SwipeRefreshLayout) emptyView.findViewById(R.id.order_empty_refresh);
        // Pulling the empty view asks the pager to load again and clears the spinner right after
        // triggerLoadData returns; with initData as written, that reload reports SUCCESS.
        mEmptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseLoadingPager.triggerLoadData();
                mEmptyRefresh.setRefreshing(false);
            }
        });
        return emptyView;
    }

    /**
     * 返回加载数据的结果
     */
    @Override
    public BaseLoadingPager.LoadedResult initData() {
        LogUtils.d("OrderTabController", "claims刷新");
        // No condition is checked here, so this tab never reports ERROR or EMPTY from its own
        // load.
        return BaseLoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * 返回加载成功需要显示的View
     */
    @Override
    public View initSuccessView() {
        // 加载成功样式的View
        mSuccessView = View.inflate(getContext(), R.layout.layout_order_claims_success, null);
        return mSuccessView;
    }

}
