/*
 * Shows a menu built from two parallel arrays of names and icons, with an optional message-count
 * badge on the first row. The row count comes from the names array, so the icons array needs an
 * entry for each name. The badge appears only when the four-argument constructor was given a
 * nonzero count. The three-argument constructor leaves the count at zero, so every badge stays
 * hidden.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jqs.d4.client.customer.R;

public class MenuOptionsListAapter extends BaseAdapter{
    private Context mContext;
    private String[] mItemNames;
    private int[] mIcons;
    /**
     * Zero, the default, hides the badge on every row.
     */
    private int mMsgAmount;

    public MenuOptionsListAapter(Context context, String[] itemNames, int[] icons) {
        this.mContext = context;
        this.mItemNames = itemNames;
        this.mIcons = icons;
    }

    public MenuOptionsListAapter(Context context, String[] itemNames, int[] icons, int msgAmount) {
        this.mContext = context;
        this.mItemNames = itemNames;
        this.mIcons = icons;
        this.mMsgAmount = msgAmount;
    }

    @Override
    public int getCount() {
        // A null names array gives zero rows.
        return mItemNames != null ? mItemNames.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItemNames != null ? mItemNames[position] : null;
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
            convertView = View.inflate(mContext, R.layout.item_menu_layout, null);
            holder.ivItemIcon = convertView.findViewById(R.id.item_option_icon);
            holder.tvItemName = convertView.findViewById(R.id.item_option_name);
            holder.rlMessage = convertView.findViewById(R.id.item_rl_msg);
            holder.tvMsgAmount = convertView.findViewById(R.id.item_msg_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icons are indexed by the same position as the names, so mIcons.length must be at least
        // mItemNames.length.
        holder.ivItemIcon.setImageResource(mIcons[position]);
        holder.tvItemName.setText(mItemNames[position]);
        // With msgAmount 3, the badge shows 3 on row 0 and is hidden on every other row. GONE is
        // set explicitly because a recycled first-row view would otherwise keep the badge.
        if (mMsgAmount != 0 && position == 0) {
            holder.rlMessage.setVisibility(View.VISIBLE);
            holder.tvMsgAmount.setText(mMsgAmount + "");
        } else {
            holder.rlMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivItemIcon;
        TextView tvItemName;
        RelativeLayout rlMessage;
        TextView tvMsgAmount;
    }
}
