/*
 * Loads the couriers near the user's current city for a loading pager and picks its state: EMPTY,
 * ERROR or SUCCESS. initData checks login, network, the location fix and the cached express
 * company list, waiting a fixed time for the last two. It then requests nearby couriers through
 * OrderProtocol and drops those whose company lacks a full price set. The first success builds the
 * list view and its adapter from the stored bean, and later loads post the new list to that
 * adapter through the main-thread handler. Pull-to-refresh on both the list and the empty view
 * restarts location and triggers a reload, and tapping a row opens that courier's details page.
 */
package jqs.d4.client.customer.controller.sender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.PosterDetailsActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.NearbyExpressLvAdapter;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.ExpressItemInfo;
import jqs.d4.client.customer.bean.NearbyExpressInfoBean;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;

public class NearbyExpressListController extends BaseLoadingPager implements
        AdapterView.OnItemClickListener {
    private static final String TAG = NearbyExpressListController.class.getSimpleName();
    private int mCurrentSelectedItem = -1; //选择的lv的item数，初始化为-1，表示未被选中
    private OrderProtocol mOrderProtocol;
    private View successView;
    private Context mContext;
    private View mEmptyView;
    private ListView mLvNearbyExpress;
    private NearbyExpressInfoBean mNearbyExpressInfoBean;
    private NearbyExpressLvAdapter mNearbyExpressLvAdapter;
    private SwipeRefreshLayout mExpressRefresh;
    private SwipeRefreshLayout mEmptyRefreshList;
    private String mProvince;
    private int mSenderCount;
    private ImageView mSelect;

    /**
     * select is handed unchanged to the adapter built in setSuccessViewData.
     */
    public NearbyExpressListController(Context context, ImageView select) {
        super(context);
        mContext = context;
        mSelect = select;
    }

    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);

    }

    /**
     * The empty view has its own pull-to-refresh because it is shown when the user is logged out
     * or when no courier survives filtering, and the user needs a way to retry from there.
     */
    @Override
    public View initEmptyView() {
        mEmptyView = View.inflate(getContext(), R.layout.layout_not_express, null);

        mEmptyRefreshList = (SwipeRefreshLayout) mEmptyView.findViewById(R.id.nearby_express_srl_empty);
        mEmptyRefreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new location fix is requested before the reload so initData can pick up a city
                // that was missing. The spinner is turned off right after asking for the reload,
                // not when the load ends.
                MyApplication.mLocationClient.startLocation();
                triggerLoadData();
                mEmptyRefreshList.setRefreshing(false);
            }
        });
        return mEmptyView;
    }

    @Override
    public LoadedResult initData() {
        // Returns EMPTY when not logged in and ERROR when the network, the location or the company
        // list is missing. Otherwise it returns the result of loadNearbyPoster, turned into EMPTY
        // when filtering leaves no courier.
        boolean isLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);

        if (!isLogin) {
            LogUtils.d(TAG, "未登录，返回空列表");
            return LoadedResult.EMPTY;
        } else {

            LogUtils.d(TAG, "已登录");
            // Created on the first logged-in load and reused by every refresh, since the loaded
            // bean is read back from the same protocol object.
            if (mOrderProtocol == null) {
                mOrderProtocol = new OrderProtocol(mContext);
            }
            //获取网络状态，如果网络可用，继续，如果不可用返回失败状态
            if (HttpUtil.isNetWorkAvailable(mContext)) {

                //获取城市地址后执行请求
                if (MyApplication.mAMapLocation == null) {

                    //二次尝试
                    MyApplication.mLocationClient.startLocation();

                    // Location and company data are both requested first so that one 3000 ms wait
                    // covers both. If either is still null afterwards, the load fails instead of
                    // waiting longer.
                    if (SplashActivity.mExpressCompanyBean == null) {
                        SplashActivity.initExpressListData();
                    }

                    //等待定位和快递公司数据，休眠3秒
                    SystemClock.sleep(3000);

                    if (MyApplication.mAMapLocation == null) {
                        return LoadedResult.ERROR;
                    }

                    if (SplashActivity.mExpressCompanyBean == null) {
                        return LoadedResult.ERROR;
                    }

                } else {

                    // With a location already known, only the company list can be missing, so the
                    // shorter 1500 ms wait is used.
                    if (SplashActivity.mExpressCompanyBean == null) {
                        SplashActivity.initExpressListData();
                        //等待快递公司数据，休眠1.5秒
                        SystemClock.sleep(1500);

                        if (SplashActivity.mExpressCompanyBean == null) {
                            return LoadedResult.ERROR;
                        }
                    }
                }

                // mAMapLocation is non-null here on every path, since each branch above returns
                // ERROR when it is missing.
                String city = MyApplication.mAMapLocation.getCity();
                LoadedResult loadedResult = mOrderProtocol.loadNearbyPoster(city);

                if (loadedResult == LoadedResult.SUCCESS) {
                    mNearbyExpressInfoBean = mOrderProtocol.getNearbyExpressInfoBean();
                    LogUtils.d(TAG, "附近快递筛选前数据 == " + mNearbyExpressInfoBean.toString());
                    // Filtering looks up prices in the company list, which every path above has
                    // checked is loaded.
                    mNearbyExpressInfoBean = filtrateNearbyExpressInfo(mNearbyExpressInfoBean);

                    if (mNearbyExpressInfoBean.data == null || mNearbyExpressInfoBean.data.size() == 0) {
                        return LoadedResult.EMPTY;
                    }

                    LogUtils.d(TAG, "附近快递筛选后数据 == " + mNearbyExpressInfoBean.toString());

                    // On the first load the adapter does not exist yet, so initSuccessView builds
                    // it from mNearbyExpressInfoBean; later loads update the existing adapter
                    // instead. The final copy pins the bean loaded now for the posted task.
                    if (successView != null && mNearbyExpressInfoBean != null && mNearbyExpressLvAdapter != null) {
                        // The adapter belongs to the main thread, so the new list is handed over there.
                        final NearbyExpressInfoBean loaded = mNearbyExpressInfoBean;
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mNearbyExpressLvAdapter.setNearbyExpressInfoEntitys(loaded.data);
                            }
                        });
                    }
                }
                return loadedResult;
            } else {
                return LoadedResult.ERROR;
            }
        }
    }

    private NearbyExpressInfoBean addData(NearbyExpressInfoBean nearbyExpressInfoBean) {
        List<NearbyExpressInfoBean.NearbyExpressInfoEntity> nearbyExpressInfoEntitys = nearbyExpressInfoBean.data;

        for (int i = 0; i < 10; i++) {
            nearbyExpressInfoEntitys.add(nearbyExpressInfoBean.data.get(0));
        }

        nearbyExpressInfoBean.data = nearbyExpressInfoEntitys;

        return nearbyExpressInfoBean;
    }

    /**
     * Works in place on the bean's list and returns the same bean. A courier is dropped when its
     * companyid has no entry in the cached company list, or when any of that entry's six prices is
     * exactly 0.0.
     */
    private NearbyExpressInfoBean filtrateNearbyExpressInfo(NearbyExpressInfoBean nearbyExpressInfoBean) {
        List<NearbyExpressInfoBean.NearbyExpressInfoEntity> nearbyExpressInfoEntitys = nearbyExpressInfoBean.data;
        int size = nearbyExpressInfoEntitys.size();

        for (int i = 0; i < nearbyExpressInfoEntitys.size(); i++) {
            NearbyExpressInfoBean.NearbyExpressInfoEntity nearbyExpressInfoEntity = nearbyExpressInfoEntitys.get(i);
            int companyid = nearbyExpressInfoEntity.companyid;
            ExpressCompanyDataBean expressCompanyData = getExpressCompanyData(companyid);

            LogUtils.d(TAG, "expressCompanyData ============ " + expressCompanyData);

            // 公司不在缓存的公司列表中时没有价格, 与价格为0的一样移除
            if (expressCompanyData == null ||
                    expressCompanyData.pricecoast == 0.0 ||
                    expressCompanyData.priceedge == 0.0 ||
                    expressCompanyData.pricemiddle == 0.0 ||
                    expressCompanyData.pricenorth == 0.0 ||
                    expressCompanyData.priceself == 0.0 ||
                    expressCompanyData.pricespecial == 0.0) {
                // Removing shifts the next entry into index i, so i is stepped back to check it.
                // For example, with [A, B, C] and A dropped at i = 0, i becomes -1, the loop
                // raises it to 0, and B is checked next. The loop reads size() on each pass
                // because the list shrinks.
                nearbyExpressInfoEntitys.remove(i);
                i--;
            }
        }

        nearbyExpressInfoBean.data = nearbyExpressInfoEntitys;

        return nearbyExpressInfoBean;
    }

    /**
     * Searches SplashActivity's cached company list by id and returns the first match. It returns
     * null when the cache is not loaded or when no entry has that id.
     */
    private ExpressCompanyDataBean getExpressCompanyData(int companyId) {

        if (SplashActivity.mExpressCompanyBean != null) {
            List<ExpressCompanyDataBean> expressCompanyDataBeans = SplashActivity.mExpressCompanyBean.data;

            for (int i = 0; i < expressCompanyDataBeans.size(); i++) {
                if (companyId == expressCompanyDataBeans.get(i).id) {
                    return expressCompanyDataBeans.get(i);
                }
            }
        } else {
            return null;
        }

        return null;
    }

    @Override
    public View initSuccessView() {
        successView = View.inflate(getContext(), R.layout.layout_nearby_express_success, null);

        // 下拉刷新
        mExpressRefresh = (SwipeRefreshLayout) successView.findViewById(R.id.sender_srl_express_refresh);
        mLvNearbyExpress = (ListView) successView.findViewById(R.id.sender_lv_nearby_express);

        //设置listview点击效果
        mLvNearbyExpress.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLvNearbyExpress.setCacheColorHint(Color.TRANSPARENT);

        setSuccessViewData();

        //给SuccessView设置监听，刷新监听，条目点击监听
        initSucessViewListener();

        return successView;

    }

    private void setSuccessViewData() {

        // The adapter takes province, sender count and select as they are at this moment.
        // setProvince and setSenderCount must therefore be called before this view is built, since
        // later calls do not reach an existing adapter.
        mNearbyExpressLvAdapter = new NearbyExpressLvAdapter(mContext, mNearbyExpressInfoBean.data, mProvince, mSenderCount,mSelect);
        mLvNearbyExpress.setAdapter(mNearbyExpressLvAdapter);
    }

    private void initSucessViewListener() {

        mExpressRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyApplication.mLocationClient.startLocation();
                NearbyExpressListController.this.triggerLoadData();
                mExpressRefresh.setRefreshing(false);
            }
        });

        mLvNearbyExpress.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps the clicked position to its item info, whose poster id is passed to
        // PosterDetailsActivity as the POSTER_ID extra.
        ExpressItemInfo itemInfoFromSelected = mNearbyExpressLvAdapter.getItemInfoFromSelected(position);

        Intent intent = new Intent();
        intent.putExtra("POSTER_ID", itemInfoFromSelected.getPosterId());
        intent.setClass(getContext(), PosterDetailsActivity.class);
        LogUtils.d(TAG, "启动快递员详情页面");
        mContext.startActivity(intent);
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setSenderCount(int senderCount) {
        mSenderCount = senderCount;
    }

    /**
     * Returns -1 while the success view has not been built; otherwise it returns the adapter's own
     * selection.
     */
    public int getCurrentSelectedItem() {

        return mNearbyExpressLvAdapter != null ? mNearbyExpressLvAdapter.getCurrentSelectedItem() : -1;
    }

    /**
     * Null until initSuccessView has created the adapter.
     */
    public NearbyExpressLvAdapter getNearbyExpressLvAdapter() {

        return mNearbyExpressLvAdapter != null ? mNearbyExpressLvAdapter : null;
    }
}
