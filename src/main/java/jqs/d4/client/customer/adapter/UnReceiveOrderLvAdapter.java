/*
 * Backs a ListView of orders not yet taken. Each row shows the company logo and name from
 * SplashActivity's shared list, the preprice and the submit time, plus an abolish button. Tapping
 * that button opens a reused confirm dialog, and confirming sends a cancel request on a pool
 * thread. Result 1 removes the order on the main thread and redraws the list, or reloads the
 * fragment's pager when the list empties. Result 2 shows a toast and broadcasts a status change
 * with Order_Status 2, and -1 or 0 shows a failure toast.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.UnReceiveOrderListBean;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.fragment.order.UnReceiveOrdersFragment;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.DateUtils;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.AlertRemoveDialog;

/**
 * @explain 未接单Adapter
 */
public class UnReceiveOrderLvAdapter extends BaseAdapter {

    private static final String TAG = UnReceiveOrderLvAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Kept by reference, so a removal after a cancel also changes the caller's list object.
     */
    private List<UnReceiveOrderListBean.UnReceiveOrderData> mUnReceiveOrderDatas;
    /**
     * Built lazily on the pool thread at the first cancel, then reused for every later request.
     */
    private OrderProtocol mOrderProtocol;
    /**
     * One dialog serves all rows; its text and both listeners are reset on every show.
     */
    private AlertRemoveDialog mAlertRemoveDialog;
    private UnReceiveOrdersFragment mUnReceiveOrdersFragment;

    public UnReceiveOrderLvAdapter(Context context, List<UnReceiveOrderListBean.UnReceiveOrderData> unReceiveOrderDatas, UnReceiveOrdersFragment unReceiveOrdersFragment) {
        mContext = context;
        mUnReceiveOrderDatas = unReceiveOrderDatas;
        mUnReceiveOrdersFragment = unReceiveOrdersFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn until data is set.
        return mUnReceiveOrderDatas != null ? mUnReceiveOrderDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mUnReceiveOrderDatas != null ? mUnReceiveOrderDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier order is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and keeps its views in a holder tag. A recycled row
        // reuses that holder, so each view below is set again, including the name cleared when no
        // company matches.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_unreceive_layout, null);
            holder.civUnReceiveLogo = (CircleImageView) convertView.findViewById(R.id.unreceive_order_clv_logo);
            holder.tvUnReceiveCompany = (TextView) convertView.findViewById(R.id.unreceive_order_tv_company);
            holder.tvUnReceivePreprice = (TextView) convertView.findViewById(R.id.unreceive_order_tv_preprice);
            holder.tvUnReceiveTime = (TextView) convertView.findViewById(R.id.unreceive_order_tv_time);
            holder.btUnReceiveAbolish = (Button) convertView.findViewById(R.id.unreceive_order_bt_abolish);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, relying on it being non-null whenever getCount gave a positive
        // count.
        final UnReceiveOrderListBean.UnReceiveOrderData unReceiveOrderData = mUnReceiveOrderDatas.get(position);
        ExpressCompanyDataBean companyData = getExpressCompanyData(unReceiveOrderData.companyid);
        if (companyData != null) {
            LogUtils.d(TAG, "未接订单item的Logo = " + companyData.logo);
            Picasso.with(mContext).load(companyData.logo).placeholder(R.mipmap.logo).error(R.mipmap.image_people).into(holder.civUnReceiveLogo);
            holder.tvUnReceiveCompany.setText(companyData.name);
        } else {
            Picasso.with(mContext).load(R.mipmap.logo).into(holder.civUnReceiveLogo);
            holder.tvUnReceiveCompany.setText("");
        }
        // Appending an empty string turns preprice into a String, so setText never treats a number
        // as a resource id.
        holder.tvUnReceivePreprice.setText(unReceiveOrderData.preprice + "");
        // The pattern puts two spaces between date and time.
        String time = DateUtils.formatTime(unReceiveOrderData.submittime, "yyyy-MM-dd  HH:mm");
        holder.tvUnReceiveTime.setText(time);
        // The listener is set on every bind because rows are recycled. The click acts on the order
        // captured here.
        holder.btUnReceiveAbolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出对话框提示是否取消订单
                performAbolishOrderAlert(unReceiveOrderData.id, unReceiveOrderData);
            }
        });

        return convertView;
    }

    /**
     * 获取快递公司详情数据
     */
    private ExpressCompanyDataBean getExpressCompanyData(int companyid) {
        // Returns null when the shared company list is not loaded yet or has no matching id. In
        // the not-loaded case a load is started, and the row is drawn with the plain logo and no
        // company name until it is bound again.
        if (SplashActivity.mExpressCompanyBean != null) {
            List<ExpressCompanyDataBean> temp = SplashActivity.mExpressCompanyBean.data;
            // A linear scan in which the first entry whose id equals companyid is returned.
            for (int i = 0; i < temp.size(); i++) {
                if (companyid == temp.get(i).id) {
                    return temp.get(i);
                }
            }
        } else {
            SplashActivity.initExpressListData();
        }
        return null;
    }

    /**
     * 刷新数据
     */
    public void setUnReceiveOrderDatas(List<UnReceiveOrderListBean.UnReceiveOrderData> unReceiveOrderDatas) {
        // Replaces the reference rather than copying it, so later cancels remove from this new
        // list.
        mUnReceiveOrderDatas = unReceiveOrderDatas;
        notifyDataSetChanged();
    }

    /**
     * 取消当前订单弹出框处理
     */
    private void performAbolishOrderAlert(final int id, final UnReceiveOrderListBean.UnReceiveOrderData order) {
        if (mAlertRemoveDialog == null) {
            mAlertRemoveDialog = new AlertRemoveDialog(mContext);
        }
        //提示取消
        mAlertRemoveDialog.mAlertMessage.setText("确定取消该订单吗？");
        mAlertRemoveDialog.mAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertRemoveDialog.dismiss();
            }
        });
        // The confirm listener is replaced on each show, so it cancels the order from the latest
        // tap, not one captured by an earlier show.
        mAlertRemoveDialog.mAlertConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertRemoveDialog.dismiss();
                //取消订单
                performAbolishOrderTask(id, order);
            }
        });
        mAlertRemoveDialog.show();
    }

    /**
     * 取消订单后台请求处理
     */
    private void performAbolishOrderTask(final int id, final UnReceiveOrderListBean.UnReceiveOrderData order) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(mContext);
                }
                // Handled results: 1 is success, -1 or 0 means failure, and 2 means a courier
                // already took the order. Any other value gives no feedback and leaves the list
                // unchanged.
                int result = mOrderProtocol.cancelOrderByOrderId(id);
                if (result == 1) {
                    ToastUtils.showShortByUIThread("订单已成功取消");

                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            //删除成功，刷新数据
                            LogUtils.d(TAG, "删除成功，刷新数据");
                            // The removal runs on the main thread because getView and getCount
                            // read this same list there. It removes the order itself, as earlier
                            // removals or a reload move the positions.
                            mUnReceiveOrderDatas.remove(order);
                            // When the last order is gone, Order_State is stored as 0 and the
                            // pager reloads instead of the list just redrawing.
                            if (mUnReceiveOrderDatas.size() == 0) {
                                //如果删除后的数据为空，则切换到空数据页面
                                MyApplication.getSpUtils().putInt("Order_State", 0);
                                mUnReceiveOrdersFragment.mBaseLoadingPager.triggerLoadData();
                            } else {
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else if (result == -1 || result == 0) {
                    ToastUtils.showShortByUIThread("订单取消失败，请稍后再试");
                } else if (result == 2) {
                    ToastUtils.showLongByUIThread("快递员已接单，订单无法取消");
                    // 快递员已接单，该订单不可取消，广播通知订单状态变化
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.SUBMIT_ORDER_SUCCESS");
                    intent.putExtra("Order_Status", 2);
                    // Unlike result 1, the order stays in this list; only the broadcast reports
                    // the change.
                    mContext.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Caches a row's views in its tag so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CircleImageView civUnReceiveLogo;
        TextView tvUnReceiveCompany;
        TextView tvUnReceivePreprice;
        TextView tvUnReceiveTime;
        Button btUnReceiveAbolish;
    }
}
