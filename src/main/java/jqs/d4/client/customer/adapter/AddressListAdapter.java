/*
 * Binds a list of addresses to rows that show the name, the phone, the joined
 * province/city/district/detail text and a check mark when choice is 1, and gives each row a
 * delete action and a set-default action. Both actions send a GET request with Token, Channel and
 * Vname headers from the normal thread pool proxy, then read the JSON "status" field, where "1"
 * means success. The data list in AddressListBean is shared: set-default changes choice values
 * from the pool thread, while delete removes an entry on the main thread before
 * notifyDataSetChanged. A delete request needs removeAddress to run first, because it stores the
 * row index that confirmRemoveAddress reads when the dialog's confirm button is tapped.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.MyAddressActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AddressDataEntityBean;
import jqs.d4.client.customer.bean.AddressListBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.fragment.MyAddressFragment;
import jqs.d4.client.customer.proxy.ThreadPoolProxy;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.AlertRemoveDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also the click listener for the delete dialog's cancel and confirm buttons, which
 * onClick tells apart by view id.
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener{
    private static final String TAG = AddressListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Source of every row; a null bean gives zero rows and a null item.
     */
    private AddressListBean mAddressListBean;
    /**
     * Replaced with a new dialog on each delete tap.
     */
    public AlertRemoveDialog mAddressDialog;
    /**
     * Created by whichever request task runs first, on the pool thread, and reused by later
     * requests.
     */
    private OkHttpClient mClient;
    /**
     * Index of the row last acted on; confirmRemoveAddress reads it when confirm is tapped.
     */
    private int mCurrentPosition;
    private ThreadPoolProxy mNormalThreadPoolProxy;

    /**
     * Cleared when delete is confirmed and set again when the request task ends, whatever the
     * result; while it is false, a delete tap only shows a toast.
     */
    private boolean mRemoveIsEnable = true;
    /**
     * The same guard for set-default: cleared before the task is submitted and set again when the
     * task finishes.
     */
    private boolean mSetNormalIsEnale = true;

    public AddressListAdapter(Context context, AddressListBean addressListBean) {
        mContext = context;
        mAddressListBean = addressListBean;
        mNormalThreadPoolProxy = ThreadPoolProxyFactory.getNormalThreadPoolProxy();
    }

    @Override
    public int getCount() {
        return mAddressListBean != null ? mAddressListBean.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAddressListBean != null ? mAddressListBean.data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when there is no view to reuse, and keeps the holder in the view's tag so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_address_layout, null);
            holder.addressTvName = (TextView) convertView.findViewById(R.id.item_address_name);
            holder.addressTvPhone = (TextView) convertView.findViewById(R.id.item_address_phone);
            holder.addressTvDetails = (TextView) convertView.findViewById(R.id.item_address_details);
            holder.addressLlSetNormal = (LinearLayout) convertView.findViewById(R.id.item_address_setnormal);
            holder.addressLlRemove = (LinearLayout) convertView.findViewById(R.id.item_address_remove);
            holder.addressIvChecked = (ImageView) convertView.findViewById(R.id.item_address_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置给数据
        final AddressDataEntityBean addressDataEntityBean = mAddressListBean.data.get(position);
        holder.addressTvName.setText(addressDataEntityBean.name);
        holder.addressTvPhone.setText(addressDataEntityBean.tel);
        // The parts are joined with no separator, so "A", "B", "C" and "D" become "ABCD".
        String detailsAddress = addressDataEntityBean.province + addressDataEntityBean.city +
                addressDataEntityBean.district + addressDataEntityBean.detail;
        holder.addressTvDetails.setText(detailsAddress);
        // choice 1 marks the default address; any other value hides the check mark.
        if (addressDataEntityBean.choice == 1) {
            holder.addressIvChecked.setVisibility(View.VISIBLE);
        } else {
            holder.addressIvChecked.setVisibility(View.GONE);
        }

        //监听删除地址效果
        final int choice = addressDataEntityBean.choice;
        //item里的部分点击事件
        holder.addressLlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveIsEnable) {
                    removeAddress(position);
                } else {
                    ToastUtils.showShort("操作过于频繁,请稍后再试");
                }
            }
        });

        //监听 设置默认地址
        holder.addressLlSetNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetNormalIsEnale) {
                    // Only a row that is not the default sends a request, so in practice the task
                    // switches choice from 0 to 1.
                    if (choice != 1) {
                        setAddressToNormal(position);
                    }
                } else {
                    ToastUtils.showShort("操作过于频繁,请稍后再试");
                }
            }
        });

        return convertView;
    }

    /**
     * 设置地址为默认地址
     * @param position 哪个条目的地址
     */
    private void setAddressToNormal(final int position) {
        // Cleared on the main thread before submitting, so a second tap during the request only
        // shows a toast.
        mSetNormalIsEnale = false;

        // This field is shared by set-default and delete, so the background task works on the
        // address taken here and not on the field.
        mCurrentPosition = position;
        final AddressDataEntityBean addressDataEntity = mAddressListBean.data.get(mCurrentPosition);

        if (mNormalThreadPoolProxy == null) {
            mNormalThreadPoolProxy = ThreadPoolProxyFactory.getNormalThreadPoolProxy();
        }

        mNormalThreadPoolProxy.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据当前状态切换choice
                    int choice;
                    // 0 becomes 1 and any other value becomes 0; for example, a row with choice 0
                    // is sent with choice 1.
                    if (addressDataEntity.choice == 0) {//要设置 choice改为1
                        choice = 1;
                    } else { //需要弄成0
                        choice = 0;
                    }
                    //拼装提交的数据
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", addressDataEntity.id);
                    map.put("province", addressDataEntity.province);
                    map.put("city", addressDataEntity.city);
                    map.put("district", addressDataEntity.district);
                    map.put("detail", addressDataEntity.detail);
                    map.put("tel", addressDataEntity.tel);
                    map.put("name", addressDataEntity.name);
                    map.put("choice", choice);
                    map.put("zipcode", addressDataEntity.zipcode);
                    //拼装URl参数
                    String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

                    // The URL is ALTER_ADDRESS_URL followed by the query string that HttpUtil
                    // builds from the map.
                    String url = Constants.URLS.ALTER_ADDRESS_URL + urlParamsByMap;
                    LogUtils.d(TAG, "修改默认地址的URL:" + url);

                    if (mClient == null) {
                        mClient = new OkHttpClient();
                    }
                    // The token comes from shared preferences, with an empty string when none is
                    // stored.
                    String token = MyApplication.getSpUtils().getString("Token", "");
                    Request request = new Request.Builder().get().addHeader("Token", token)
                            .addHeader("Channel", MyApplication.CHANNEL_NAME)
                            .addHeader("Vname", MyApplication.VERSION_NAME)
                            .url(url).build();

                    // execute blocks until the response arrives, which is why the request runs on
                    // the pool thread.
                    Response response = mClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        String status = new JSONObject(result).optString("status");
                        LogUtils.d(TAG, "设置默认地址的status：" + status);
                        if ("1".equals(status)) { //设置成功
                            //在集合中改变被选中的值
                            addressDataEntity.choice = choice;

                            // Keeps one default: every other entry, compared by reference, gets
                            // choice 0.
                            if (choice == 1) {
                                //设置为1的话,其余的条目都改为0
                                for (int i = 0; i < mAddressListBean.data.size(); i++) {
                                    if (mAddressListBean.data.get(i) != addressDataEntity) {
                                        mAddressListBean.data.get(i).choice = 0;
                                    }
                                }
                            }
                            //重新刷新数据
                            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                            mSetNormalIsEnale = true;
                        } else {
                            ToastUtils.showShortByUIThread("设置失败");
                            mSetNormalIsEnale = true;
                        }
                    } else {
                        ToastUtils.showShortByUIThread("操作失败，请稍后再试");
                        mSetNormalIsEnale = true;
                    }
                } catch (IOException e) {
                    // A network or parse failure shows no toast; only the flag is restored.
                    e.printStackTrace();
                    mSetNormalIsEnale = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSetNormalIsEnale = true;
                }
                mSetNormalIsEnale = true;
            }
        });
    }

    /**
     * Only records the position and shows the confirmation dialog; nothing is sent until confirm
     * is tapped. A touch outside the dialog does not close it, so only its two buttons do.
     */
    private void removeAddress(int position) {
        //产生一个提示框,确定是否删除
        mCurrentPosition = position;
        mAddressDialog = new AlertRemoveDialog(mContext);
        mAddressDialog.mAlertMessage.setText("确定删除该地址信息？");
        mAddressDialog.mAlertCancel.setOnClickListener(this);
        mAddressDialog.mAlertConfirm.setOnClickListener(this);
        mAddressDialog.setCanceledOnTouchOutside(false);
        mAddressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_bt_cancel:
                if (mAddressDialog != null) {
                    mAddressDialog.dismiss();
                }
                break;
            case R.id.remove_bt_confirm: //确定删除
                // Cleared before the request starts and restored by the request task.
                mRemoveIsEnable = false;//暂时要让该按钮失活,防止疯狂点击
                confirmRemoveAddress();
                break;
        }
    }

    /**
     * Dismisses the dialog, then deletes the address at mCurrentPosition with a request to
     * DELETE_ADDRESS_URL followed by the address id.
     */
    private void confirmRemoveAddress() {
        if (mAddressDialog != null) {
            mAddressDialog.dismiss();
        }
        //请求服务器删除当前地址
        //获取当前position对应地址的bean
        final AddressDataEntityBean addressDataEntity = mAddressListBean.data.get(mCurrentPosition);
        final String deleteAddressUrl = Constants.URLS.DELETE_ADDRESS_URL + addressDataEntity.id;
        LogUtils.d(TAG, "删除地址的路径：" + deleteAddressUrl);
        if (mNormalThreadPoolProxy == null) {
            mNormalThreadPoolProxy = ThreadPoolProxyFactory.getNormalThreadPoolProxy();
        }
        mNormalThreadPoolProxy.submit(new Runnable() {
            @Override
            public void run() {
                if (mClient == null) {
                    mClient = new OkHttpClient();
                }
                String token = MyApplication.getSpUtils().getString("Token", "");
                Request request = new Request.Builder().get()
                        .addHeader("Token", token)
                        .addHeader("Channel", MyApplication.CHANNEL_NAME)
                        .addHeader("Vname", MyApplication.VERSION_NAME)
                        .url(deleteAddressUrl)
                        .build();

                try {
                    Response response = mClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        //解析
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        LogUtils.d(TAG, "删除地址的status = " + status);
                        // For a successful HTTP response whose status is not "1", no message is
                        // shown.
                        if ("1".equals(status)) { //删除成功
                            //刷新当前界面
                            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    //在集合中移除删除的条目
                                    mAddressListBean.data.remove(addressDataEntity);
                                    notifyDataSetChanged();
                                    // When the last address is gone, the fragment in
                                    // address_fm_details reloads its page; this cast needs
                                    // mContext to be a MyAddressActivity.
                                    if (mAddressListBean.data.size() == 0) { //当删除完了之后,应该让列表显示空空如也
                                        MyAddressFragment myAddressFragment = (MyAddressFragment) ((MyAddressActivity) mContext).getSupportFragmentManager()
                                                .findFragmentById(R.id.address_fm_details);
                                        myAddressFragment.mBaseLoadingPager.triggerLoadData();
                                    }
                                }
                            });
                            mRemoveIsEnable = true;
                        }
                    } else {
                        // The toast is posted to the main thread because this code runs on a pool
                        // thread.
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("删除失败");
                            }
                        });
                        mRemoveIsEnable = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "删除地址：请求失败");
                    mRemoveIsEnable = true;
                }
                mRemoveIsEnable = true;
            }
        });
    }

    /**
     * Holds the row's views so that a recycled row can be filled without looking them up again.
     */
    static class ViewHolder {
        TextView addressTvName;
        TextView addressTvPhone;
        TextView addressTvDetails;
        LinearLayout addressLlSetNormal;
        LinearLayout addressLlRemove;
        ImageView addressIvChecked;
    }
}
