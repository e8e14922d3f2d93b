/*
 * Shows the logged-in user's history orders in a pull-to-refresh list on top of
 * BaseLoadingFragment. initData runs a chain of checks and a request through OrderProtocol and
 * maps each outcome to ERROR, EMPTY or SUCCESS. initSuccessView then builds the adapter from the
 * list that load stored, and later loads hand new lists to that adapter on the main thread. A
 * receiver registered in onCreate and removed in onDestroy reloads the tab on login or logout
 * broadcasts while it is visible.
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
import android.widget.AdapterView;
import android.widget.ListView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.HistoryOrderLvAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.HistoryOrderListBean;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;

// 历史订单Fragment
public class HistoryOrdersFragment extends BaseLoadingFragment implements
        AdapterView.OnItemClickListener {
    private static final String TAG = HistoryOrdersFragment.class.getSimpleName();
    // 记录当前的成功的界面
    private View mSuccessView;
    // 记录订单列表对象
    private ListView mOrderLvDetails;
    // 历史订单的集合数据Bean
    private HistoryOrderListBean mHistoryOrderListBean;
    // 历史订单列表适配器
    private HistoryOrderLvAdapter mHistoryOrderLvAdapter;
    // 订单刷新
    private SwipeRefreshLayout mOrderSrlRefresh;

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
        // The empty view is shown both for a logged-out user and for an empty history list, so
        // pulling here re-runs every check in initData; the spinner is cleared as soon as
        // triggerLoadData returns.
        mEmptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseLoadingPager.triggerLoadData();
                mEmptyRefresh.setRefreshing(false);
            }
        });
        return emptyView;
    }

    // 订单协议
    private OrderProtocol mOrderProtocol;

    /**
     * 返回加载数据的结果
     */
    @Override
    public BaseLoadingPager.LoadedResult initData() {
        LogUtils.d("OrderTabController", "uhistory刷新");
        // Each check returns early: with no network the result is ERROR before any request, and a
        // logged-out user gets EMPTY without OrderProtocol ever being created.
        BaseLoadingPager.LoadedResult result;
        // 1。检测网络，没有，返回失败
        if (!HttpUtil.isNetWorkAvailable(getContext())) {
            result = BaseLoadingPager.LoadedResult.ERROR;
            return result;
        }
        // 2.检测 全局快递公司数据。没有 ，重新加载并返回失败
        if (SplashActivity.mExpressCompanyBean == null) {
            // Asks for the shared express-company data to be loaded again but still reports ERROR
            // for this attempt, so only a later reload can pass this check.
            SplashActivity.initExpressListData();
            result = BaseLoadingPager.LoadedResult.ERROR;
            return result;
        }
        // 3。检测是否登录，没有登录，返回空视图
        final boolean isLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);
        if (!isLogin) {
            result = BaseLoadingPager.LoadedResult.EMPTY;
            return result;
        }
        // 4.请求历史订单集合数据
        if (mOrderProtocol == null) {
            mOrderProtocol = new OrderProtocol(getContext());
        }
        // The protocol is created once and reused; the argument picks which order list is fetched,
        // and the result is cast, so any other bean type returned here throws ClassCastException.
        mHistoryOrderListBean = (HistoryOrderListBean) mOrderProtocol.obtainOrderListByIntent(2);
        // 5。 判断历史订单集合数据是否为null.如果为null返回失败
        if (mHistoryOrderListBean == null) {
            result = BaseLoadingPager.LoadedResult.ERROR;
            return result;
        }
        // 6。 检测请求得到的历史订单集合数据的集合的长度。如果为0.返回空
        if (mHistoryOrderListBean.data.size() == 0) {
            // A response with no entries shows the empty view, the same one a logged-out user
            // sees.
            result = BaseLoadingPager.LoadedResult.EMPTY;
            return result;
        }
        // 7.刷新订单的集合数据
        if (mHistoryOrderLvAdapter != null) {
            // The adapter belongs to the main thread, so the new list is handed over there.
            final HistoryOrderListBean loaded = mHistoryOrderListBean;
            // On the first successful load the adapter does not exist yet and is built in
            // initSuccessView instead; the local copy keeps this load's list even if
            // mHistoryOrderListBean is replaced before the post runs.
            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    mHistoryOrderLvAdapter.setHistoryOrderDatas(loaded.data);
                }
            });
        }
        result = BaseLoadingPager.LoadedResult.SUCCESS;
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当Fragment被创建时注册广播接收者
        registerBroadCastReceiver();
    }

    /**
     * 返回加载成功需要显示的View
     */
    @Override
    public View initSuccessView() {
        // 加载成功样式的View
        mSuccessView = View.inflate(getContext(), R.layout.layout_order_history_success, null);
        // 返回订单列表的ListView
        mOrderLvDetails = (ListView) mSuccessView.findViewById(R.id.order_history_lv_details);
        // 返回订单的刷新
        mOrderSrlRefresh = (SwipeRefreshLayout) mSuccessView.findViewById(R.id.order_history_srl_refresh);
        // 初始化mSuccessView的数据
        initSuccessViewData();
        // 初始化mSuccessView相关的listener
        initSuccessViewListener();
        return mSuccessView;
    }

    /**
     * Non-null exactly while the receiver is registered, which stops registerBroadCastReceiver
     * from registering twice and lets onDestroy unregister once.
     */
    private LogoutReceiver mLogoutReceiver;

    /**
     * 注册广播接收者的方法
     */
    private void registerBroadCastReceiver() {
        LogUtils.d(TAG, "History注册广播");
        if (mLogoutReceiver == null) {
            LogUtils.d(TAG, "History注册1");
            mLogoutReceiver = new LogoutReceiver();
            final IntentFilter filter = new IntentFilter();
            // 接收下线广播的过滤器
            filter.addAction("jiqingsong.intent.action.LOG_OUT");
            // 注册登录广播
            filter.addAction("jiqingsong.intent.action.LOG_IN");
            getActivity().registerReceiver(mLogoutReceiver, filter);
        }
    }

    private class LogoutReceiver extends BroadcastReceiver {
        // 实现onReceive方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts reaching a tab the user is not looking at are ignored, so such a tab
            // keeps its old list until its next load.
            if (getUserVisibleHint()) {
                LogUtils.d(TAG, "下线，刷新历史订单列表");
                // 触发加载数据的方法
                mBaseLoadingPager.triggerLoadData();
            }
        }
    }

    // 初始化mSuccessView的数据的方法
    private void initSuccessViewData() {
        // Reads mHistoryOrderListBean.data, so it depends on initData having returned SUCCESS
        // before the success view is built.
        mHistoryOrderLvAdapter = new HistoryOrderLvAdapter(getActivity(), mHistoryOrderListBean.data,
                this);
        mOrderLvDetails.setAdapter(mHistoryOrderLvAdapter);
    }

    // 初始化mSuccessView相关的listener
    private void initSuccessViewListener() {
        // Pulling the list reloads through the pager; a new list then reaches the existing adapter
        // through the post in initData.
        mOrderSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseLoadingPager.triggerLoadData();
                mOrderSrlRefresh.setRefreshing(false);
            }
        });
        mOrderLvDetails.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 当Fragment被销毁时被调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity, so it is unregistered there before the
        // field is cleared.
        if (mLogoutReceiver != null) {
            LogUtils.d(TAG, "监听下线广播被反注册了");
            getActivity().unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
    }
}
