/*
 * Turns a list of history strings into single-TextView rows for a list shown in a popup.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jqs.d4.client.customer.R;

/**
 * 查快递历史单号弹出框的适配器
 */
public class PopupWindowAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mHistory;

    public PopupWindowAdapter(Context context, List<String> history) {
        this.mContext = context;
        this.mHistory = history;
    }

    @Override
    public int getCount() {
        return mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. A recycled row keeps its layout and
        // simply receives new text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_popup_history_layout, null);
        }
        TextView tvNumber = (TextView) convertView.findViewById(R.id.popup_tv_number);
        tvNumber.setText(mHistory.get(position));
        return convertView;
    }
}
