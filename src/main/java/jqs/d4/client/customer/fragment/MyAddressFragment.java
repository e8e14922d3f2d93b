/*
 * Loads the address list for the stored token from the server and shows it in a pull-to-refresh
 * list, or an error or empty page. initData runs a blocking OkHttp call with the token and app
 * headers. processAddressResult then parses the JSON into mAddressListBean and picks SUCCESS,
 * EMPTY or ERROR for BaseLoadingPager. mAddressListBean is shared by loading and the UI:
 * initSuccessView builds the adapter from it, a reload on a shown list rebuilds the adapter on the
 * main thread, and onItemClick indexes it by list position. Tapping an entry either returns it to
 * the host activity or opens the edit screen, whose OK result triggers a reload.
 */
package jqs.d4.client.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import jqs.d4.client.customer.activity.AddAddressActivity;
import jqs.d4.client.customer.activity.MyAddressActivity;
import jqs.d4.client.customer.adapter.AddressListAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AddressDataEntityBean;
import jqs.d4.client.customer.bean.AddressListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = MyAddressFragment.class.getSimpleName();

    /**
     * Created on the first load and reused for every reload.
     */
    private OkHttpClient mClient;
    private ListView mSuccessLvDetails;
    private SwipeRefreshLayout mSuccessSrlAddress;
    /**
     * Null until initSuccessView runs; processAddressResult uses it to tell a load for an already
     * shown list from a first load.
     */
    private View successView;
    /**
     * The last parsed server reply. The adapter reads it, and so does onItemClick, whose list
     * position must index its data list.
     */
    private AddressListBean mAddressListBean;
    private AddressListAdapter mAddressListAdapter;

    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);
    }

    @Override
    public View initEmptyView() {
        return View.inflate(getContext(), R.layout.layout_address_empty, null);
    }

    @Override
    public BaseLoadingPager.LoadedResult initData() {
        BaseLoadingPager.LoadedResult state = initAddressData();

        LogUtils.d(TAG,"initData()中的state = " + state);
        return state;
    }

    /**
     * Fetches the list and maps the outcome to a pager state. A 2xx reply goes to
     * processAddressResult; a non-2xx reply or an IOException gives ERROR. execute() blocks until
     * the reply arrives, so this must not be called on the main thread.
     */
    public BaseLoadingPager.LoadedResult initAddressData() {
        //1. 构建OkHttpClient
        if(mClient == null){
            mClient = new OkHttpClient();
        }
        //2.构建get请求
        String token = MyApplication.getSpUtils().getString("Token", "");
        //获取请求地址
        String addressListUrl = Constants.URLS.ADDRESS_LIST_URL;
        //创建Request对象
        Request request = new Request.Builder()
                .get()
                .addHeader("Token", token)
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(addressListUrl)
                .build();
        //3.返回数据
        BaseLoadingPager.LoadedResult result = null;
        try {
            // A stored token that is absent defaults to an empty string and the request is still
            // sent, so the reply's status decides the result.
            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String resultJsonString = response.body().string();

                result =  processAddressResult(resultJsonString);

                LogUtils.d(TAG,"获取地址数据："+mAddressListBean);
            }else {
                // The unread body is closed to release the connection before reporting ERROR.
                response.body().close();
                LogUtils.d(TAG,"获取地址列表：请求失败isERROR");
                result = BaseLoadingPager.LoadedResult.ERROR;
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG,"获取地址列表：请求失败");

            result = BaseLoadingPager.LoadedResult.ERROR;
        }


        return result;
    }

    /**
     * Only status "1" counts as a usable reply. Any other or absent status (optString gives ""
     * when absent) yields EMPTY, and text that is not a JSON object yields ERROR. A status-1 reply
     * whose data list is null or empty is also EMPTY.
     */
    private BaseLoadingPager.LoadedResult processAddressResult(String resultJsonString) {
        BaseLoadingPager.LoadedResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(resultJsonString);

            String status = jsonObject.optString("status");
            if ("1".equals(status)) {
                Gson gson = new Gson();
                mAddressListBean = gson.fromJson(resultJsonString, AddressListBean.class);
                if(mAddressListBean.data == null || mAddressListBean.data.size() == 0){
                    result = BaseLoadingPager.LoadedResult.EMPTY;
                }else{
                    // When successView already exists the list is on screen, so the fresh bean is
                    // bound by posting a new adapter to the main thread, where view changes
                    // belong. On a first load successView is null, and setSuccessViewData binds
                    // the bean when the view is built.
                    if(successView != null && mAddressListBean != null){
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mAddressListAdapter = new AddressListAdapter(getContext(), mAddressListBean);
                                mSuccessLvDetails.setAdapter(mAddressListAdapter);

                                mAddressListAdapter.notifyDataSetChanged();
                            }
                        });

                        result = BaseLoadingPager.LoadedResult.SUCCESS;
                    }else{
                        result = BaseLoadingPager.LoadedResult.SUCCESS;
                    }

                }

            } else {
                LogUtils.d(TAG,  "获取地址失败");
                result = BaseLoadingPager.LoadedResult.EMPTY;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = BaseLoadingPager.LoadedResult.ERROR;
        }
        return result;
    }

    @Override
    public View initSuccessView() {
        // Assigning successView here lets processAddressResult treat later loads as updates of a
        // visible list.
        successView = View.inflate(getContext(), R.layout.layout_address_success, null);

        mSuccessLvDetails = (ListView) successView.findViewById(R.id.success_lv_details);
        mSuccessSrlAddress = (SwipeRefreshLayout) successView.findViewById(R.id.success_srl_address);

        //分割线高度为0
        mSuccessLvDetails.setDividerHeight(0);
        //listview点击时没有背景
        mSuccessLvDetails.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //滑动时没有背景
        mSuccessLvDetails.setCacheColorHint(Color.TRANSPARENT);

        //设置成功布局填充的数据
        setSuccessViewData();

        //设置成功布局相关的监听
        initSucessViewListener();
        return successView;
    }

    /**
     * Binds mAddressListBean as it stands when the view is built; later loads on a shown list
     * replace the adapter from processAddressResult instead.
     */
    private void setSuccessViewData() {
        mAddressListAdapter = new AddressListAdapter(getContext(), mAddressListBean);
        mSuccessLvDetails.setAdapter(mAddressListAdapter);
    }

    private void initSucessViewListener() {
        /*1.SwipeRefreshLayout的下拉刷新监听*/
        mSuccessSrlAddress.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //刚进入下拉刷新
            @Override
            public void onRefresh() {
                //重新加载地址数据
                mBaseLoadingPager.triggerLoadData();
                // The spinner is cleared right after the reload is triggered, so it does not track
                // how long the reload takes.
                mSuccessSrlAddress.setRefreshing(false);
            }
        });

        /*2.点击修改按钮*/
        mSuccessLvDetails.setOnItemClickListener(this);
    }

    /**
     * Public entry point for other classes to reload the list; same effect as pull-to-refresh,
     * without touching the spinner.
     */
    public void afreshAddressData() {
        //调用BaseLoadingPager的重新加载的方法
        mBaseLoadingPager.triggerLoadData();
    }

    @Override
    public void onDestroy() {
        // A dialog still held by the adapter is dismissed before the fragment is torn down, so it
        // is not left on screen after the fragment is gone.
        if(mAddressListAdapter != null && mAddressListAdapter.mAddressDialog != null){
            mAddressListAdapter.mAddressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 选择地址时返回所选地址，否则进入修改地址页面
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Casts the host to MyAddressActivity. When temp_Flag is 1 the screen was opened to pick
        // an address, so the tapped entry goes back as extra "DATA" with RESULT_OK and the
        // activity closes.
        if (((MyAddressActivity)getActivity()).temp_Flag == 1){
            AddressDataEntityBean addressDataEntityBean = mAddressListBean.data.get(position);
            Intent intent = new Intent();
            intent.putExtra("DATA",addressDataEntityBean);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }else {
            // Otherwise the entry opens AddAddressActivity in edit mode with request code 104,
            // which onActivityResult matches.
            AddressDataEntityBean addressDataEntityBean = mAddressListBean.data.get(position);
            Intent intent = new Intent();
            intent.putExtra("ACTION_FLAG", AddAddressActivity.ALTER_ADDRESS_FLAG);
            intent.putExtra("DATA",addressDataEntityBean);
            intent.setClass(getActivity(), AddAddressActivity.class);
            startActivityForResult(intent, 104);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 104 reloads the list and shows a success toast; cancels
        // and other request codes change nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 104){
                mBaseLoadingPager.triggerLoadData();
                ToastUtils.showShort("修改地址成功");
            }
        }

    }

}
