/*
 * Loads the user's coupon list with an OkHttp GET and shows it in a pull-to-refresh list,
 * reporting SUCCESS, EMPTY or ERROR to BaseLoadingPager. initData calls initCouponData, which
 * sends the request, and processCouponResult parses the reply into mCouponListDataBean. That bean
 * is shared between the loading path, the adapter and the click handler. When the launch flag is
 * 1, coupons the starting price does not reach are dropped, and tapping a coupon returns it to the
 * calling activity. For this to take effect, setLaunchFlag and setStartingPrice must be called
 * before data loads.
 */
package jqs.d4.client.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.adapter.CouponListAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CouponListDataBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表页面
 *
 */
public class CouponListFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = CouponListFragment.class.getSimpleName();
    /**
     * Holds the parsed reply. It is written by processCouponResult and read by the adapter and by
     * onItemClick.
     */
    private ListView mSuccessCouponList;
    private SwipeRefreshLayout mSuccessSrlCoupon;
    private CouponListAdapter mCouponListAdapter;

    private OkHttpClient mClient;
    private CouponListDataBean mCouponListDataBean;
    /**
     * Stays null until initSuccessView runs. processCouponResult uses it to tell whether the list
     * already exists.
     */
    private View mInitSuccessView;
    private int mLaunchFlag;//值为1时：按起步价过滤优惠券，选中后返回结果
    private float mStartingPrice;//用于过滤优惠券的起步价

    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);
    }

    @Override
    public View initEmptyView() {
        return View.inflate(getContext(), R.layout.layout_coupon_empty, null);
    }

    @Override
    public BaseLoadingPager.LoadedResult initData() {
        // Whatever initCouponData returns decides which of the error, empty or success views the
        // pager shows.
        BaseLoadingPager.LoadedResult statu = initCouponData();
        LogUtils.d(TAG, "优惠券initData()" + statu);
        return statu;
    }

    @Override
    public View initSuccessView() {
        // setSuccessViewData needs the list and refresh layout found first, so the findViewById
        // calls must come before it.
        mInitSuccessView = View.inflate(getContext(), R.layout.layout_coupon_success, null);
        mSuccessCouponList = (ListView) mInitSuccessView.findViewById(R.id.success_lv_couponlist);
        mSuccessSrlCoupon = (SwipeRefreshLayout) mInitSuccessView.findViewById(R.id.success_srl_coupon);
        setSuccessViewData();
        initSuccessViewListener();

        return mInitSuccessView;
    }

    /**
     * 获取优惠券数据
     *
     * @return
     */
    private BaseLoadingPager.LoadedResult initCouponData() {
        // The client is created lazily and then reused for every pull-to-refresh load.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // The token stored under "Token" is sent as a header. The log records only whether it is
        // empty, never its value.
        String token = MyApplication.getSpUtils().getString("Token", "");
        LogUtils.d(TAG, "优惠券请求的token是否为空 = " + token.isEmpty());
        String couponUrl = Constants.URLS.COUPON_LIST_URL;
        Request request = new Request.Builder().get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(couponUrl)
                .build();
        BaseLoadingPager.LoadedResult result;
        try {
            // execute is OkHttp's synchronous call: it blocks the calling thread until a reply
            // arrives or an IOException is thrown.
            Response response = mClient.newCall(request).execute();
            // A non-2xx reply yields ERROR; its body is closed unread.
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it.
                String body = response.body().string();
                result = processCouponResult(body);
            } else {
                response.body().close();
                result = BaseLoadingPager.LoadedResult.ERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "获取优惠券：请求失败");
            result = BaseLoadingPager.LoadedResult.ERROR;
        }

        return result;
    }

    /**
     * 处理优惠券的网络请求结果
     *
     * @param result
     * @return
     */
    private BaseLoadingPager.LoadedResult processCouponResult(String result) {
        BaseLoadingPager.LoadedResult loaded;
        try {
            //1：先判断请求是否成功
            JSONObject jsonObject = new JSONObject(result);
            // optString gives a value other than "1" when status is missing. Such a reply, like
            // any non-"1" status, is reported as EMPTY rather than ERROR.
            String status = jsonObject.optString("status");
            if ("1".equals(status)) {//请求优惠券列表成功
                //解析优惠券列表数据
                Gson gson = new Gson();
                // Gson maps the same JSON text that was already checked for status onto the bean.
                mCouponListDataBean = gson.fromJson(result, CouponListDataBean.class);
                LogUtils.d(TAG, "获取优惠券数据：" + mCouponListDataBean);

                //值为1时按起步价过滤优惠券
                if (mLaunchFlag == 1) {
                    // The filter changes this bean's list in place, so the bean keeps only the
                    // coupons that pass.
                    mCouponListDataBean = filtrateCouponListData(mCouponListDataBean);
                }

                // EMPTY also covers a list the filter emptied. For example, with a starting price
                // of 10 and every coupon limited to 15, all are removed.
                if (mCouponListDataBean.data == null
                        || mCouponListDataBean.data.size() == 0) {
                    loaded = BaseLoadingPager.LoadedResult.EMPTY;
                } else {
                    // Both branches return SUCCESS. The success view decides only whether the
                    // adapter is refreshed; on a first load the adapter is built later from this
                    // bean in setSuccessViewData.
                    if (mInitSuccessView != null && mCouponListDataBean != null) {

                        // The adapter update is posted to the app's main-thread handler instead of
                        // being made directly.
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                // The adapter is null until setSuccessViewData has run.
                                if (mCouponListAdapter != null) {
                                    mCouponListAdapter.setCouponListDataBean(mCouponListDataBean);
                                }

                            }
                        });

                        loaded = BaseLoadingPager.LoadedResult.SUCCESS;
                    } else {
                        loaded = BaseLoadingPager.LoadedResult.SUCCESS;
                    }
                }

            } else {
                //请求失败
                LogUtils.d(TAG, "获取优惠券失败");
                loaded = BaseLoadingPager.LoadedResult.EMPTY;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loaded = BaseLoadingPager.LoadedResult.ERROR;
        }

        return loaded;
    }

    /**
     * 过滤优惠券列表数据
     *
     * @return
     */
    private CouponListDataBean filtrateCouponListData(CouponListDataBean couponListDataBean) {
        // This is the same object, not a copy, so removals change the caller's bean.
        CouponListDataBean filtrateCouponList = couponListDataBean;
        if (filtrateCouponList.data == null) {
            return filtrateCouponList;
        }
        for (int i = 0; i < filtrateCouponList.data.size(); i++) {
            CouponListDataBean.CouponDataEntity couponDataEntity = filtrateCouponList.data.get(i);
            float pricelimit = couponDataEntity.pricelimit;
            // A coupon stays only if its pricelimit is at most the starting price. With a starting
            // price of 8 and limits 5, 10 and 8, only 10 is removed, because equal values are
            // kept.
            if (mStartingPrice < pricelimit) {
                filtrateCouponList.data.remove(i);
                i--;//此时集合会自动重新排列：所以下一个元素的下标依然是i,因此需要减减
            }
        }

        return filtrateCouponList;
    }

    /**
     * 设置成功界面View 的数据
     */
    private void setSuccessViewData() {
        // The adapter starts with the bean from the load that came before building this view.
        mCouponListAdapter = new CouponListAdapter(getContext(), mCouponListDataBean);
        mSuccessCouponList.setAdapter(mCouponListAdapter);

        //SwipeRefreshLayout的下拉刷新
        mSuccessSrlCoupon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                mBaseLoadingPager.triggerLoadData();

                mSuccessSrlCoupon.setRefreshing(false);
                mCouponListAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initSuccessViewListener() {
        mSuccessCouponList.setOnItemClickListener(this);
    }

    public void setLaunchFlag(int launchFlag) {
        mLaunchFlag = launchFlag;
    }

    public void setStartingPrice(float startingPrice) {
        mStartingPrice = startingPrice;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is handed to the adapter first, so its check state is updated before any
        // result is returned.
        mCouponListAdapter.processCheckEvent(parent, position, false);

        // In selection mode the chosen coupon goes back under "COUPON_DATA" with RESULT_OK, and
        // the hosting activity finishes. position indexes the same filtered list that was given to
        // the adapter.
        if (mLaunchFlag == 1) {
            Intent intent = new Intent();
            intent.putExtra("COUPON_DATA", mCouponListDataBean.data.get(position));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
