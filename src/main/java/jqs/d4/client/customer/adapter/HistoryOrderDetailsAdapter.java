/*
 * Lists the packages of one history order, and each row shows a 1-based number, the package's
 * flowid and a claims button. Pressing any row's button shows a single ExpectAlertDialog, created
 * on the first press and shared by all rows. dismissDialog closes that dialog from outside the
 * list when it is showing.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.HistoryOrderListBean;
import jqs.d4.client.customer.views.ExpectAlertDialog;

public class HistoryOrderDetailsAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<HistoryOrderListBean.HistoryOrderData.PkgDataEntity> mPkgDetails;
    /**
     * Created lazily and reused for every row and every press.
     */
    private ExpectAlertDialog mExpectAlertDialog;

    public HistoryOrderDetailsAdapter(Context context, ArrayList<HistoryOrderListBean.HistoryOrderData.PkgDataEntity> pkgDetails) {
        this.mContext = context;
        this.mPkgDetails = pkgDetails;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mPkgDetails != null ? mPkgDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPkgDetails != null ? mPkgDetails.get(position) : null;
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
            convertView = View.inflate(mContext, R.layout.item_histroy_order_details_layout, null);
            holder.tvDetailsPosition = convertView.findViewById(R.id.history_details_tv_position);
            holder.tvDetailsNum = convertView.findViewById(R.id.history_details_tv_num);
            holder.btDetailsClaims = convertView.findViewById(R.id.history_details_bt_claims);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position is zero-based, so row 0 reads 1、.
        holder.tvDetailsPosition.setText((position + 1) + "、");
        holder.tvDetailsNum.setText(mPkgDetails.get(position).flowid);
        // A new listener is attached on every bind. It does not use the row position, so every
        // button opens the same dialog.
        holder.btDetailsClaims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpectAlertDialog == null) {
                    mExpectAlertDialog = new ExpectAlertDialog(mContext);
                }
                mExpectAlertDialog.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvDetailsPosition;
        TextView tvDetailsNum;
        Button btDetailsClaims;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissDialog() {
        if (mExpectAlertDialog != null && mExpectAlertDialog.isShowing()) {
            mExpectAlertDialog.dismiss();
        }
    }


}
