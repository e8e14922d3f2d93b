/*
 * Shows a list of coupons from a CouponListDataBean and keeps at most one row's check box ticked.
 * getView fills each row from the coupon at that position: the amount, a type label and a
 * background colour chosen from type, a grey background when state is nonzero, the spend limit and
 * the two dates. processCheckEvent rewrites the position-to-checked map and redraws the list.
 * getView reads that map back, so the ticks survive view recycling. setCouponListDataBean swaps
 * the data and redraws.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.CouponListDataBean;
import jqs.d4.client.customer.utils.DateUtils;
import jqs.d4.client.customer.utils.LogUtils;

public class CouponListAdapter extends BaseAdapter {

    // 日志TAG
    private static final String TAG = CouponListAdapter.class.getSimpleName();
    // 上下文
    private Context mContext;
    // 优惠券列表数据的Bean对象
    private CouponListDataBean mCouponListDataBean;
    // 记录单选框的状态
    private HashMap<Integer, Boolean> isChcek = new HashMap<>();

    public CouponListAdapter(Context context, CouponListDataBean couponListDataBean) {
        mContext = context;
        mCouponListDataBean = couponListDataBean;
    }

    @Override
    public int getCount() {
        // A null bean gives zero rows, so the list asks for no row views until data is set.
        return mCouponListDataBean != null ? mCouponListDataBean.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCouponListDataBean != null ? mCouponListDataBean.data.get(position) : null;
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
            convertView = View.inflate(mContext, R.layout.item_coupon_layout, null);
            holder.itemCbSelect = convertView.findViewById(R.id.coupon_cb_select);
            holder.itemRlBg = convertView.findViewById(R.id.coupon_rl_bg);
            holder.itemTvMoney = convertView.findViewById(R.id.coupon_tv_money);
            holder.itemTvType = convertView.findViewById(R.id.coupon_tv_type);
            holder.itemTVCondition = convertView.findViewById(R.id.coupon_tv_condition);
            holder.itemTvStartDate = convertView.findViewById(R.id.coupon_tv_startdate);
            holder.itemTvEndDate = convertView.findViewById(R.id.coupon_tv_enddate);
            // The holder is kept as the view's tag, so a recycled view skips the findViewById
            // lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponListDataBean.CouponDataEntity couponDataEntity = mCouponListDataBean.data.get(position);

        // Concatenating with an empty string turns the amount into text before it is set.
        holder.itemTvMoney.setText(couponDataEntity.money + "");
        int type = couponDataEntity.type; // 1为新手红包，2为推广返现，其他为优惠券
        int state = couponDataEntity.state; // 非0时显示为灰色背景
        // Each branch sets the label and the background: type 1 is red, type 2 is yellow and any
        // other value is green. The condition text is the same in every branch, so a pricelimit of
        // 50 gives 满50元即可使用.
        if (type == 1) {
            holder.itemTvType.setText("新手红包");
            holder.itemRlBg.setBackgroundResource(R.mipmap.discount_red);
            holder.itemTVCondition.setText("满" + couponDataEntity.pricelimit + "元即可使用");
        } else if (type == 2) {
            holder.itemTvType.setText("推广返现");
            holder.itemRlBg.setBackgroundResource(R.mipmap.discount_yellow);
            holder.itemTVCondition.setText("满" + couponDataEntity.pricelimit + "元即可使用");
        } else {
            holder.itemTvType.setText("优惠券");
            holder.itemRlBg.setBackgroundResource(R.mipmap.discount_green);
            holder.itemTVCondition.setText("满" + couponDataEntity.pricelimit + "元即可使用");
        }
        // This runs after the type branch so that grey replaces the type colour; a type 1 coupon
        // with state 1 shows grey, not red.
        if (state != 0) {
            holder.itemRlBg.setBackgroundResource(R.mipmap.discount_gray);
        }
        String startDate = DateUtils.formatTime(couponDataEntity.startdate, "yyyy.MM.dd");
        String endDate = DateUtils.formatTime(couponDataEntity.enddate, "yyyy.MM.dd");
        holder.itemTvStartDate.setText(startDate);
        holder.itemTvEndDate.setText(endDate);
        // The box is set on every bind, including the false default, because a recycled row would
        // otherwise keep the previous row's tick.
        if (isChcek.get(position) != null) {
            holder.itemCbSelect.setChecked(isChcek.get(position));
        } else {
            holder.itemCbSelect.setChecked(false);
        }
        return convertView;
    }

    // 单选框的点击事件
    public void processCheckEvent(ViewGroup parent, int position, boolean isChecked) {
        // 遍历优惠券列表
        for (int i = 0; i < getCount(); i++) {
            // Every row is visited: the clicked one toggles and all others are cleared, which
            // gives single selection. With three rows and row 1 ticked, clicking row 2 leaves
            // {0:false, 1:false, 2:true}, and clicking row 2 again leaves all three false.
            if (i == position) {  // 如果i的值等于点击项的条目下标
                if (isChcek.get(i) != null) {
                    if (isChcek.get(i)) {  // 如果条目的选项已经为选中，则取消选中
                        isChcek.put(i, false);
                        LogUtils.d(TAG, "取消选中  ===  " + i);
                    } else {  // 如果条目为未选中，则设为选中
                        isChcek.put(i, true);
                        LogUtils.d(TAG, "选中  ===  " + i);
                    }
                } else {
                    // A row with no entry counts as unchecked, so the first click ticks it.
                    isChcek.put(i, true);
                    LogUtils.d(TAG, "选中  ===  " + i);
                }

            } else {
                isChcek.put(i, false);
            }

        }
        //通知数据源发生改变
        notifyDataSetChanged();

    }


    class ViewHolder {
        CheckBox itemCbSelect;
        RelativeLayout itemRlBg;
        TextView itemTvMoney;
        TextView itemTvType;
        TextView itemTVCondition;
        TextView itemTvStartDate;
        TextView itemTvEndDate;
    }

    /**
     * 设置数据
     */
    public void setCouponListDataBean(CouponListDataBean couponListDataBean) {
        this.mCouponListDataBean = couponListDataBean;
        // The redraw makes getCount and getView read the new bean.
        notifyDataSetChanged();
    }
}
