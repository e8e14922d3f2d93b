/*
 * Shows the logged-in user's unreceived orders in a pull-to-refresh list on top of
 * BaseLoadingFragment. initData checks network, the shared express-company data and login, then
 * fetches the list through OrderProtocol and maps each outcome to ERROR, EMPTY or SUCCESS. The
 * success view builds its adapter from that stored list, and later loads post new lists to the
 * adapter on the main thread. Two receivers registered in onCreate and removed in onDestroy reload
 * the tab on login, logout and received-order broadcasts while it is visible, and tapping a row
 * opens PosterDetailsActivity for that order's pid.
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
import jqs.d4.client.customer.activity.PosterDetailsActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.UnReceiveOrderLvAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.UnReceiveOrderListBean;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;

// 未接订单的Fragment
public class UnReceiveOrdersFragment extends BaseLoadingFragment implements
        AdapterView.OnItemClickListener {
    private static final String TAG = UnReceiveOrdersFragment.class.getSimpleName();
    // 记录当前的成功的界面
    private View mSuccessView;
    // 记录订单列表对象
    private ListView mOrderLvDetails;
    // 未接订单的集合数据Bean
    private UnReceiveOrderListBean mUnReceiveOrderListBean;
    // 未接订单列表适配器
    private UnReceiveOrderLvAdapter mUnReceiveOrderLvAdapter;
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
        // Both a logged-out user and an empty list land on this view, so pulling re-runs all of
        // initData; the spinner is cleared right after triggerLoadData returns.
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
        LogUtils.d("OrderTabController", "unreceive刷新");
        // Each check returns early: with no network the result is ERROR before any request, and a
        // logged-out user gets EMPTY without OrderProtocol being created.
        BaseLoadingPager.LoadedResult result;
        // 1。检测网络，没有，返回失败
        if (!HttpUtil.isNetWorkAvailable(getContext())) {
            result = BaseLoadingPager.LoadedResult.ERROR;
            return result;
        }
        // 2.检测 全局快递公司数据。没有 ，重新加载并返回失败
        if (SplashActivity.mExpressCompanyBean == null) {
            // Starts a reload of the shared express-company data but still reports ERROR for this
            // attempt, so only a later load can get past this check.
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
        // 4.请求未接订单集合数据
        if (mOrderProtocol == null) {
            mOrderProtocol = new OrderProtocol(getContext());
        }
        // The protocol is created once and reused; the argument selects the list fetched, and the
        // cast throws ClassCastException if another bean type comes back.
        mUnReceiveOrderListBean = (UnReceiveOrderListBean) mOrderProtocol.obtainOrderListByIntent(0);
        // 5。 判断未接订单集合数据是否为null。如果为null，返回失败
        if (mUnReceiveOrderListBean == null) {
            result = BaseLoadingPager.LoadedResult.ERROR;
            return result;
        }
        // 6。 检测请求得到的未接订单集合数据的集合的长度，如果为0.返回空
        if (mUnReceiveOrderListBean.data.size() == 0) {
            // An empty list gives the same empty view as being logged out.
            result = BaseLoadingPager.LoadedResult.EMPTY;
            return result;
        }
        // 7.刷新订单的集合数据
        if (mUnReceiveOrderLvAdapter != null) {
            // The adapter belongs to the main thread, so the new list is handed over there.
            final UnReceiveOrderListBean loaded = mUnReceiveOrderListBean;
            // On the first successful load the adapter is still null and is built in
            // initSuccessView; the local copy keeps this load's list even if the field is replaced
            // before the post runs.
            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    mUnReceiveOrderLvAdapter.setUnReceiveOrderDatas(loaded.data);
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
        mSuccessView = View.inflate(getContext(), R.layout.layout_order_unreceive_success, null);
        // 返回订单列表的ListView
        mOrderLvDetails = (ListView) mSuccessView.findViewById(R.id.order_unreceive_lv_details);
        // 返回订单的刷新
        mOrderSrlRefresh = (SwipeRefreshLayout) mSuccessView.findViewById(R.id.order_unreceive_srl_refresh);
        // 初始化mSuccessView的数据
        initSuccessViewData();
        // 初始化mSuccessView相关的listener
        initSuccessViewListener();
        return mSuccessView;
    }

    /**
     * Each receiver field is non-null exactly while that receiver is registered, which keeps
     * registration single and lets onDestroy unregister once.
     */
    private LogoutReceiver mLogoutReceiver;
    private ReceivedOrderReceiver mReceivedOrderReceiver;

    /**
     * 注册广播接收者的方法
     */
    private void registerBroadCastReceiver() {
        LogUtils.d(TAG, "UnReceive注册广播");
        if (mLogoutReceiver == null) {
            LogUtils.d(TAG, "UnReceive注册1");
            mLogoutReceiver = new LogoutReceiver();
            final IntentFilter logOutFilter = new IntentFilter();
            // 接收下线广播的过滤器
            logOutFilter.addAction("jiqingsong.intent.action.LOG_OUT");
            // 注册登录广播
            logOutFilter.addAction("jiqingsong.intent.action.LOG_IN");
            getActivity().registerReceiver(mLogoutReceiver, logOutFilter);
        }
        // The received-order receiver has its own filter and field, so it is registered and
        // removed independently of the login receiver.
        if (mReceivedOrderReceiver == null) {
            LogUtils.d(TAG, "UnReceive注册2");
            mReceivedOrderReceiver = new ReceivedOrderReceiver();
            final IntentFilter receivedOrderFilter = new IntentFilter();
            // 接收确认接单广播的过滤器
            receivedOrderFilter.addAction("jiqingsong.intent.action.RECEIVED_ORDER");
            getActivity().registerReceiver(mReceivedOrderReceiver, receivedOrderFilter);
        }
    }

    private class LogoutReceiver extends BroadcastReceiver {
        // 实现onReceive方法
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "登录状态改变，刷新未接订单列表");
            // Login and logout broadcasts reload only while this tab is visible; a hidden tab
            // keeps its old list until its next load.
            if (getUserVisibleHint()) {
                // 触发加载数据的方法
                mBaseLoadingPager.triggerLoadData();
            }
        }
    }

    private class ReceivedOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "接收到广播，刷新未接订单列表");
            // A received-order broadcast follows the same rule and reloads only when this tab is
            // visible.
            if (getUserVisibleHint()) {
                // 触发加载数据的方法
                mBaseLoadingPager.triggerLoadData();
            }
        }
    }

    // 初始化mSuccessView的数据的方法
    private void initSuccessViewData() {
        // Reads mUnReceiveOrderListBean.data, so it depends on initData having returned SUCCESS
        // before the success view is built.
        mUnReceiveOrderLvAdapter = new UnReceiveOrderLvAdapter(getActivity(), mUnReceiveOrderListBean.data,
                this);
        mOrderLvDetails.setAdapter(mUnReceiveOrderLvAdapter);
    }

    // 初始化mSuccessView相关的listener
    private void initSuccessViewListener() {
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
        // mUnReceiveOrderListBean is replaced on every request, and set to null when one fails,
        // hence the check; position indexes its data list, which matches the rows while the
        // adapter shows that same list.
        if (mUnReceiveOrderListBean != null) {
            UnReceiveOrderListBean.UnReceiveOrderData unReceiveOrderData = mUnReceiveOrderListBean.data.get(position);
            Intent intent = new Intent();
            intent.putExtra("POSTER_ID", unReceiveOrderData.pid);
            intent.setClass(getContext(), PosterDetailsActivity.class);
            LogUtils.d(TAG, "启动快递员详情页面");
            startActivity(intent);
        }
    }

    /**
     * 当Fragment被销毁时被调用
     */
    @Override
    public void onDestroy() {
        // Both receivers are unregistered from the activity before super.onDestroy runs, and each
        // field is cleared so a repeated call does nothing.
        if (mLogoutReceiver != null) {
            getActivity().unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
        if (mReceivedOrderReceiver != null) {
            getActivity().unregisterReceiver(mReceivedOrderReceiver);
            mReceivedOrderReceiver = null;
        }
        super.onDestroy();
    }
}
