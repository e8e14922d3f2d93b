/*
 * Lists the tracking steps of a shipment, one row for each entry in the data list of a
 * SuccessLogisticsDetailsBean. getView marks row 0 with a done-circle icon and every later row
 * with a down-arrow icon. It then splits the entry's time string at spaces into a date part and a
 * time part for two separate views, and shows the entry's context text.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.SuccessLogisticsDetailsBean;

public class ExpressSearchResultAdapter extends BaseAdapter {
    private Context mContext;
    private SuccessLogisticsDetailsBean mSuccessLogisticsDetailsBean;
    /**
     * Holds only the entry last bound by getView; each call overwrites it, so it carries nothing
     * between rows.
     */
    private SuccessLogisticsDetailsBean.DetailsDataEntity mDetailsDataEntity;

    public ExpressSearchResultAdapter(Context context, SuccessLogisticsDetailsBean successLogisticsDetailsBean) {
        this.mContext = context;
        this.mSuccessLogisticsDetailsBean = successLogisticsDetailsBean;
    }

    @Override
    public int getCount() {
        // A null bean gives zero rows.
        return mSuccessLogisticsDetailsBean != null ? mSuccessLogisticsDetailsBean.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSuccessLogisticsDetailsBean.data.get(position);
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
            convertView = View.inflate(mContext, R.layout.item_logistics_details_layout, null);
            holder.tvItemDate = convertView.findViewById(R.id.details_tv_date);
            holder.tvItemTime = convertView.findViewById(R.id.details_tv_time);
            holder.tvItemDetails = convertView.findViewById(R.id.details_tv_details);
            holder.ivItemLatest = convertView.findViewById(R.id.details_iv_latest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An icon is set on every bind because a recycled view keeps whatever icon it showed
        // before.
        if (position == 0) {
            holder.ivItemLatest.setImageResource(R.mipmap.ok_circle_icon);
        } else {
            holder.ivItemLatest.setImageResource(R.mipmap.arrow_down_circle_icon);
        }
        mDetailsDataEntity = mSuccessLogisticsDetailsBean.data.get(position);
        // The time must contain a space. The text before the first space goes to the date view and
        // the text between the first and second spaces goes to the time view, so a run of two
        // spaces would leave the time view empty.
        String[] dateAndTime = mDetailsDataEntity.time.split(" ");
        holder.tvItemDate.setText(dateAndTime[0]);
        holder.tvItemTime.setText(dateAndTime[1]);
        holder.tvItemDetails.setText(mDetailsDataEntity.context);
        return convertView;
    }


    class ViewHolder {
        TextView tvItemDate;
        TextView tvItemTime;
        TextView tvItemDetails;
        ImageView ivItemLatest;
    }

}
