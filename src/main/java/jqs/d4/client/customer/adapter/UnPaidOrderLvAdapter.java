/*
 * Backs a ListView of unpaid orders. getView binds each order to a recycled row: the company logo
 * and name come from the shared list on SplashActivity, followed by the order's pname, rating and
 * submit time. The pay button checks the order state on a pool thread. It opens
 * CheckOrderForPayActivity only when the server returns 6, and otherwise posts a message dialog to
 * the main thread. The abandon button asks for confirmation, then sends the request on a pool
 * thread. On success it sends an SMS there and removes the order on the main thread, reloading the
 * fragment's pager when the list empties. All rows share the list, the lazily built protocols and
 * the two dialogs.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.CheckOrderForPayActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.fragment.order.UnpaidOrdersFragment;
import jqs.d4.client.customer.protocol.AlidayuSmsProtocol;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.DateUtils;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.AlertMessageDialog;
import jqs.d4.client.customer.views.AlertRemoveDialog;

/**
 * @explain 待付款Adapter
 */
public class UnPaidOrderLvAdapter extends BaseAdapter {

    private static final String TAG = UnPaidOrderLvAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The list passed in is kept by reference, so removals after an abandon also change the
     * caller's list object.
     */
    private List<UnpaidOrderListBean.UnpaidOrderData> mUnpaidOrderDatas;
    /**
     * Created lazily on a pool thread by whichever request runs first, then reused for both the
     * state check and the abandon request.
     */
    private OrderProtocol mOrderProtocol;
    /**
     * Shared by the not-picked-up message and the already-picked-up message; each show first
     * replaces its text and its confirm listener.
     */
    private AlertMessageDialog mAlertMessageDialog;
    private AlertRemoveDialog mAlertRemoveDialog;
    /**
     * Used only to reach its mBaseLoadingPager, which reloads data when the list empties or when
     * an abandon is refused with result 2.
     */
    private UnpaidOrdersFragment mUnpaidOrdersFragment;
    private AlidayuSmsProtocol mAlidayuSmsProtocol;

    public UnPaidOrderLvAdapter(Context context, List<UnpaidOrderListBean.UnpaidOrderData> unpaidOrderDatas, UnpaidOrdersFragment unpaidOrdersFragment) {
        mContext = context;
        mUnpaidOrderDatas = unpaidOrderDatas;
        mUnpaidOrdersFragment = unpaidOrdersFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows until data is set.
        return mUnpaidOrderDatas != null ? mUnpaidOrderDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mUnpaidOrderDatas != null ? mUnpaidOrderDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id shifts when an earlier order is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and keeps its views in a holder tag. A recycled row
        // reuses that holder, so every view below must be set again, including the company name
        // cleared when no company matches.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_unpaid_layout, null);
            holder.civUnPaidLogo = (CircleImageView) convertView.findViewById(R.id.unpaid_order_iv_logo);
            holder.tvUnPaidCompany = (TextView) convertView.findViewById(R.id.unpaid_order_tv_company);
            holder.tvUnPaidPname = (TextView) convertView.findViewById(R.id.unpaid_order_tv_pname);
            holder.tvUnPaidTime = (TextView) convertView.findViewById(R.id.unpaid_order_tv_time);
            holder.btUnPaidPay = (Button) convertView.findViewById(R.id.unpaid_order_bt_pay);
            holder.btUnPaidAbandon = (Button) convertView.findViewById(R.id.unpaid_order_bt_abandon);
            holder.rbUnPaidStar = (RatingBar) convertView.findViewById(R.id.unpaid_order_rb_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getItem, so it relies on the list being
        // non-null whenever getCount returned a positive count.
        final UnpaidOrderListBean.UnpaidOrderData unpaidOrderData = mUnpaidOrderDatas.get(position);
        ExpressCompanyDataBean companyData = getExpressCompanyData(unpaidOrderData.companyid);
        if (companyData != null) {
            LogUtils.d(TAG, "待付款item的Logo = " + companyData.logo);
            // The placeholder shows while the logo URL loads, and the error image replaces it if
            // that load fails.
            Picasso.with(mContext).load(companyData.logo).placeholder(R.mipmap.logo).error(R.mipmap.image_people).into(holder.civUnPaidLogo);
            holder.tvUnPaidCompany.setText(companyData.name);
        } else {
            // Setting the plain logo through Picasso, not directly, lets it take the place of a
            // URL load still pending for this row's earlier order.
            Picasso.with(mContext).load(R.mipmap.logo).into(holder.civUnPaidLogo);
            holder.tvUnPaidCompany.setText("");
        }
        holder.tvUnPaidPname.setText(unpaidOrderData.pname);
        holder.rbUnPaidStar.setRating(unpaidOrderData.prank);
        // The pattern puts two spaces between date and time.
        String time = DateUtils.formatTime(unpaidOrderData.submittime, "yyyy-MM-dd  HH:mm");
        holder.tvUnPaidTime.setText(time);

        // Listeners are set on every bind because rows are recycled. Each click acts on the order
        // captured at this bind.
        holder.btUnPaidPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查订单是否已揽件
                checkOrderIsReceivePkg(unpaidOrderData.id, unpaidOrderData.pkg, unpaidOrderData.pkgcount);
            }
        });

        // State 6 is the value pollingOrderState must return before the payment screen opens, and
        // such orders lose the abandon button. Any other state shows it again, since this recycled
        // row may have hidden it for an earlier order.
        if (unpaidOrderData.state == 6) {
            LogUtils.d(TAG, "该订单已揽件");
            holder.btUnPaidAbandon.setVisibility(View.GONE);
        } else {
            LogUtils.d(TAG, "该订单未揽件");
            holder.btUnPaidAbandon.setVisibility(View.VISIBLE);
        }
        holder.btUnPaidAbandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出对话框提示是否放弃订单
                performAbandonOrderAlert(unpaidOrderData.id, unpaidOrderData);
            }
        });

        return convertView;
    }

    /**
     * 检查订单是否揽件->跳转到支付页面（揽件后才能跳转到支付页面）
     */
    private void checkOrderIsReceivePkg(final int orderId, final ArrayList<UnpaidOrderListBean.UnpaidOrderData.PkgDataEntity> pkg, int pkgcount) {
        // The state check is a blocking request, so it runs on the pool; only the dialog path
        // posts back to the main thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(mContext);
                }
                // Any result other than 6, including an error value, leads to the not-picked-up
                // message.
                int result = mOrderProtocol.pollingOrderState(orderId);
                if (result == 6) {
                    Intent intent = new Intent();
                    intent.putExtra("ORDER_ID", orderId);
                    // ArrayList resolves to the Serializable overload of putExtra, so the package
                    // list travels as a Serializable extra.
                    intent.putExtra("PKG_DETAILS", pkg);
                    intent.setClass(mContext, CheckOrderForPayActivity.class);
                    mContext.startActivity(intent);
                } else {
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAlertMessageDialog == null) {
                                mAlertMessageDialog = new AlertMessageDialog(mContext);
                            }
                            mAlertMessageDialog.setTvMessage("该订单未揽件成功，请先联系快递员进行揽件！");
                            // The listener is set on every show because the same dialog is also
                            // used by the abandon path, whose listener reloads data.
                            mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAlertMessageDialog.dismiss();
                                }
                            });
                            mAlertMessageDialog.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void setUnReceiveOrderDatas(List<UnpaidOrderListBean.UnpaidOrderData> unpaidOrderDatas) {
        // Replaces the reference rather than copying it, so later abandons remove from this new
        // list.
        mUnpaidOrderDatas = unpaidOrderDatas;
        notifyDataSetChanged();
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
     * 放弃当前订单弹出框处理
     */
    private void performAbandonOrderAlert(final int id, final UnpaidOrderListBean.UnpaidOrderData order) {
        // One dialog is reused. The confirm listener is replaced on each show, so it always acts
        // on the order of the latest click.
        if (mAlertRemoveDialog == null) {
            mAlertRemoveDialog = new AlertRemoveDialog(mContext);
        }

        mAlertRemoveDialog.mAlertMessage.setText("确定放弃该订单吗？");
        mAlertRemoveDialog.mAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertRemoveDialog.dismiss();
            }
        });
        mAlertRemoveDialog.mAlertConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertRemoveDialog.dismiss();
                //放弃订单
                performAbandonOrderTask(id, order);
            }
        });
        mAlertRemoveDialog.show();
    }

    /**
     * 放弃当前订单后台请求处理
     */
    private void performAbandonOrderTask(final int id, final UnpaidOrderListBean.UnpaidOrderData order) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(mContext);
                }
                // Handled results: 1 is success, -1 or 0 shows a failure toast, and 2 means
                // already picked up. Any other value gives no feedback and leaves the list
                // unchanged.
                int result = mOrderProtocol.abandonOrderByOrderId(id);

                if (result == 1) {
                    ToastUtils.showShortByUIThread("放弃订单成功");

                    if (mAlidayuSmsProtocol == null) {
                        mAlidayuSmsProtocol = new AlidayuSmsProtocol(mContext);
                    }
                    String key = "name";
                    // These fields are read from the abandoned order itself, not from the list,
                    // which the main thread changes.
                    String value = order.cname;
                    String ptel = order.ptel;
                    String smsCode = "SMS_15090111";
                    String hmac = "hmac";
                    // The SMS goes out on the pool thread after the success toast and before the
                    // removal is posted. Its result is only logged and does not affect the
                    // removal.
                    boolean sendSmsByAlidayu = mAlidayuSmsProtocol.sendSmsByAlidayu(key, value, ptel, smsCode, hmac);
                    LogUtils.d(TAG, "阿里大于放弃订单发送短信结果  ====  " + sendSmsByAlidayu);

                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The removal runs on the main thread because getView and getCount
                            // read this same list there. It removes the order itself, as earlier
                            // removals or a reload move the positions.
                            mUnpaidOrderDatas.remove(order);
                            LogUtils.d(TAG, "删除成功，刷新数据 == " + mUnpaidOrderDatas.size());
                            // When the last order is gone, Order_State is stored as 0 and the
                            // pager reloads instead of the list just redrawing.
                            if (mUnpaidOrderDatas.size() == 0) {
                                //如果删除后的数据为空，则切换到空数据页面
                                MyApplication.getSpUtils().putInt("Order_State", 0);
                                mUnpaidOrdersFragment.mBaseLoadingPager.triggerLoadData();
                            } else {
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else if (result == -1 || result == 0) {
                    ToastUtils.showShortByUIThread("订单取消失败，请稍后再试");
                } else if (result == 2) {
                    //该订单已揽件，无法放弃
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAlertMessageDialog == null) {
                                mAlertMessageDialog = new AlertMessageDialog(mContext);
                            }
                            mAlertMessageDialog.setTvMessage("该订单已揽件成功，无法进行放弃订单操作！");
                            mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //刷新数据
                                    mUnpaidOrdersFragment.mBaseLoadingPager.triggerLoadData();
                                    mAlertMessageDialog.dismiss();
                                }
                            });
                            mAlertMessageDialog.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 销毁弹出的所有dialog
     */
    public void onDestoryToDismissDialog(){
        // Either dialog may never have been built if its path was never taken, hence the null
        // checks before the showing test.
        if (mAlertMessageDialog != null && mAlertMessageDialog.isShowing()) {
            mAlertMessageDialog.dismiss();
        }
        if (mAlertRemoveDialog != null && mAlertRemoveDialog.isShowing()) {
            mAlertRemoveDialog.dismiss();
        }
    }

    /**
     * Caches a row's views in its tag so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CircleImageView civUnPaidLogo;
        TextView tvUnPaidCompany;
        TextView tvUnPaidPname;
        TextView tvUnPaidTime;
        Button btUnPaidPay;
        Button btUnPaidAbandon;
        RatingBar rbUnPaidStar;
    }
}
