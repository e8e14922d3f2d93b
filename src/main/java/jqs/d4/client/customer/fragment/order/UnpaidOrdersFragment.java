/*
 * Drives the unpaid-orders tab through BaseLoadingFragment: initData chooses a LoadedResult, and
 * the matching init method builds the error, empty or success view. initData checks the network,
 * the shared express company data and login before it asks OrderProtocol for the list, and it
 * hands list updates to the main-thread handler. A receiver is registered in onCreate and removed
 * in onDestroy. While the tab is visible, that receiver reloads the list on login, logout, package
 * pickup and payment broadcasts. Pull-to-refresh on the success view and on the empty view also
 * calls triggerLoadData.
 */
package jqs.d4.client.customer.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.UnPaidOrderLvAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;

// 待付款订单的Fragment
public class UnpaidOrdersFragment extends BaseLoadingFragment {
    private static final String TAG = UnpaidOrdersFragment.class.getSimpleName();
    // 待付款订单的集合数据Bean
    private UnpaidOrderListBean mUnpaidOrderListBean;
    // 待付款订单列表适配器
    private UnPaidOrderLvAdapter mUnPaidOrderLvAdapter;
    private ListView mOrderLvDetails;
    private SwipeRefreshLayout mOrderSrlRefresh;
    private SwipeRefreshLayout mEmptyRefresh;
    private OrderProtocol mOrderProtocol;
    /**
     * Non-null only while registered with the host activity, which guards against registering or
     * unregistering twice.
     */
    private RefreshReceiver mRefreshReceiver;

    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);
    }

    @Override
    public View initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.layout_order_empty, null);
        mEmptyRefresh = (SwipeRefreshLayout) emptyView.findViewById(R.id.order_empty_refresh);
        mEmptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseLoadingPager.triggerLoadData();
                // The spinner is hidden right after the reload is requested, not when the data
                // arrives.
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
        LogUtils.d(TAG, "unpaid刷新");
        // With no connection the result is ERROR and no request is made.
        if (!HttpUtil.isNetWorkAvailable(getContext())) {
            return BaseLoadingPager.LoadedResult.ERROR;
        }
        // When the shared express company data is missing, a load of it is started and this
        // attempt still reports ERROR; the next reload checks again.
        if (SplashActivity.mExpressCompanyBean == null) {
            SplashActivity.initExpressListData();
            return BaseLoadingPager.LoadedResult.ERROR;
        }
        // A logged-out user gets the empty view, not an error; the IsLogin preference defaults to
        // false.
        if (!MyApplication.getSpUtils().getBoolean("IsLogin", false)) {
            return BaseLoadingPager.LoadedResult.EMPTY;
        }
        // Created on the first load that gets this far, then reused by every later load.
        if (mOrderProtocol == null) {
            mOrderProtocol = new OrderProtocol(getContext());
        }
        // The result is cast, so OrderProtocol must return an UnpaidOrderListBean for argument 1,
        // or a ClassCastException is thrown.
        mUnpaidOrderListBean = (UnpaidOrderListBean) mOrderProtocol.obtainOrderListByIntent(1);
        if (mUnpaidOrderListBean == null) {
            return BaseLoadingPager.LoadedResult.ERROR;
        }
        // Missing or zero-size data shows the empty view, so SUCCESS implies a non-null, non-empty
        // list for initSuccessView.
        if (mUnpaidOrderListBean.data == null || mUnpaidOrderListBean.data.size() == 0) {
            return BaseLoadingPager.LoadedResult.EMPTY;
        }
        // After the first SUCCESS the adapter does not exist yet, and initSuccessView builds it
        // from the bean; later loads push the new list into the existing adapter instead.
        if (mUnPaidOrderLvAdapter != null) {
            // The adapter is shared with the main thread, so the new list is handed over there.
            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the field when it runs, so if a newer load has replaced
                    // the bean by then, the newer list is shown.
                    mUnPaidOrderLvAdapter.setUnReceiveOrderDatas(mUnpaidOrderListBean.data);
                }
            });
        }
        return BaseLoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, not when views are built, keeps refresh broadcasts arriving for the
        // fragment's whole life until onDestroy.
        registerBroadCastReceiver();
    }

    @Override
    public View initSuccessView() {
        View successView = View.inflate(getContext(), R.layout.layout_order_unpaid_success, null);
        mOrderLvDetails = (ListView) successView.findViewById(R.id.order_unpaid_lv_details);
        mOrderSrlRefresh = (SwipeRefreshLayout) successView.findViewById(R.id.order_unpaid_srl_refresh);
        // Reads data from the bean filled by the preceding successful initData, and passes this
        // fragment to the adapter too.
        mUnPaidOrderLvAdapter = new UnPaidOrderLvAdapter(getActivity(), mUnpaidOrderListBean.data, this);
        mOrderLvDetails.setAdapter(mUnPaidOrderLvAdapter);
        mOrderSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseLoadingPager.triggerLoadData();
                mOrderSrlRefresh.setRefreshing(false);
            }
        });
        return successView;
    }

    /**
     * 登录状态改变、揽件成功、支付成功时刷新待付款列表
     */
    private void registerBroadCastReceiver() {
        if (mRefreshReceiver == null) {
            mRefreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("jiqingsong.intent.action.LOG_OUT");
            filter.addAction("jiqingsong.intent.action.LOG_IN");
            filter.addAction("jiqingsong.intent.action.RECEIVED_PKG_SUCCESS");
            filter.addAction("jiqingsong.intent.action.PAYMENT_SUCCESS");
            getActivity().registerReceiver(mRefreshReceiver, filter);
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "接收到广播，刷新待付款订单列表：" + intent.getAction());
            // Broadcasts that arrive while the tab is hidden are dropped, not queued.
            if (getUserVisibleHint()) {
                mBaseLoadingPager.triggerLoadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field stops a repeated onDestroy from unregistering again, which would
        // throw IllegalArgumentException.
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
        if (mUnPaidOrderLvAdapter != null) {
            mUnPaidOrderLvAdapter.onDestoryToDismissDialog();
        }
        super.onDestroy();
    }
}
