/*
 * Shows a customer's past orders, one row each, with the courier's logo and name, the order's
 * pname, its submit time, the first package's flowid and a details link. The courier is found by
 * matching the order's companyid against the company list held statically by SplashActivity. If
 * that list is absent, the lookup asks SplashActivity to load it and the row shows the default
 * logo. Tapping details opens HistoryOrderDetailsActivity with the order's package list, but only
 * when that list has packages. setHistoryOrderDatas replaces the list and redraws.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.HistoryOrderDetailsActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.HistoryOrderListBean;
import jqs.d4.client.customer.fragment.order.HistoryOrdersFragment;
import jqs.d4.client.customer.utils.DateUtils;
import jqs.d4.client.customer.utils.LogUtils;

public class HistoryOrderLvAdapter extends BaseAdapter {
    // 日志TAG
    private static final String TAG = HistoryOrderLvAdapter.class.getSimpleName();
    private Context mContext;
    private List<HistoryOrderListBean.HistoryOrderData> mHistoryOrderDatas;
    private HistoryOrdersFragment mHistoryOrdersFragment;

    public HistoryOrderLvAdapter(Context context, List<HistoryOrderListBean.HistoryOrderData> historyOrderDatas, HistoryOrdersFragment historyOrdersFragment) {
        this.mContext = context;
        this.mHistoryOrderDatas = historyOrderDatas;
        this.mHistoryOrdersFragment = historyOrdersFragment;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mHistoryOrderDatas != null ? mHistoryOrderDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHistoryOrderDatas != null ? mHistoryOrderDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order_history_layout, null);
            holder.civHistoryLogo = convertView.findViewById(R.id.history_order_civ_logo);
            holder.tvHistoryPName = convertView.findViewById(R.id.history_order_tv_pname);
            holder.tvHistoryTime = convertView.findViewById(R.id.history_order_tv_time);
            holder.tvHistoryCompany = convertView.findViewById(R.id.history_order_tv_company);
            holder.tvHistoryWaybill = convertView.findViewById(R.id.history_order_tv_waybill);
            holder.tvHistoryDetails = convertView.findViewById(R.id.history_order_tv_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryOrderListBean.HistoryOrderData historyOrderData = mHistoryOrderDatas.get(position);

        // This is null when the company list is not loaded or has no matching id. In that case the
        // row shows the plain logo and no company name.
        ExpressCompanyDataBean expressCompanyData = getExpressCompanyData(historyOrderData.companyid);
        if (expressCompanyData != null) {
            LogUtils.d(TAG, "历史订单item的Logo = " + expressCompanyData.logo);
            // Picasso shows the logo resource while the URL loads and the image_people resource if
            // the load fails.
            Picasso.with(mContext).load(expressCompanyData.logo).placeholder(R.mipmap.logo).error(R.mipmap.image_people)
                    .into(holder.civHistoryLogo);
            holder.tvHistoryCompany.setText(expressCompanyData.name);
        } else {
            // The default logo also goes through Picasso, so it replaces any request still pending
            // for this recycled image view.
            Picasso.with(mContext).load(R.mipmap.logo).into(holder.civHistoryLogo);
            // Cleared so that a recycled row doesn't keep the previous courier's name.
            holder.tvHistoryCompany.setText("");
        }
        holder.tvHistoryPName.setText(historyOrderData.pname);
        // Declared final so the listener created in this bind can capture this row's package list.
        final ArrayList<HistoryOrderListBean.HistoryOrderData.PkgDataEntity> pkg = historyOrderData.pkg;
        // The waybill shows only the first package's flowid. With no packages, it is empty.
        if (pkg != null && pkg.size() != 0) {
            holder.tvHistoryWaybill.setText(historyOrderData.pkg.get(0).flowid);
        } else {
            holder.tvHistoryWaybill.setText("");
        }
        // The submit time is shown as year-month-day, two spaces, then the 24-hour time.
        String formatTime = DateUtils.formatTime(historyOrderData.submittime, "yyyy-MM-dd  HH:mm");
        holder.tvHistoryTime.setText(formatTime);
        holder.tvHistoryDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without packages does nothing when tapped.
                if (pkg != null && pkg.size() != 0) {
                    Intent intent = new Intent(mContext, HistoryOrderDetailsActivity.class);
                    // The whole package list goes under the PKG_DETAILS key.
                    intent.putExtra("PKG_DETAILS", pkg);
                    mContext.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * 获取快递公司的Bean信息数据
     */
    private ExpressCompanyDataBean getExpressCompanyData(int companyId) {
        // A linear scan where the first company whose id equals companyId wins, so duplicate ids
        // resolve to the earliest entry.
        if (SplashActivity.mExpressCompanyBean != null) {
            List<ExpressCompanyDataBean> data = SplashActivity.mExpressCompanyBean.data;
            for (int i = 0; i < data.size(); i++) {
                if (companyId == data.get(i).id) {
                    return data.get(i);
                }
            }
            // No match gives null, and getView treats that the same as an unloaded list.
            return null;
        } else {
            // Loading of the shared list is requested, but null is returned now. Only rows bound
            // after the list is set will find their company.
            SplashActivity.initExpressListData();
            return null;
        }
    }

    class ViewHolder {
        CircleImageView civHistoryLogo;
        TextView tvHistoryPName;
        TextView tvHistoryTime;
        TextView tvHistoryCompany;
        TextView tvHistoryWaybill;
        TextView tvHistoryDetails;

    }

    /**
     * 设置数据
     */
    public void setHistoryOrderDatas(List<HistoryOrderListBean.HistoryOrderData> historyOrderDatas) {
        this.mHistoryOrderDatas = historyOrderDatas;
        // The redraw makes the list read the new orders.
        notifyDataSetChanged();
    }
}
