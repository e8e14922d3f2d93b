/*
 * Shows nearby express pickup points in a list and lets the user select at most one of them. For
 * each row, getView looks up the courier company in the company list loaded by SplashActivity and
 * stores it in mExpressCompanyData. If a destination province is set, it picks that company's
 * price band for the province and shows unit price times mSenderCount. It then records an
 * ExpressItemInfo for that position. A row click updates isChcek, mCurrentSelectedItem and the
 * external mSelect marker, then redraws the list. Callers read the choice with
 * getCurrentSelectedItem and getItemInfoFromSelected.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.ExpressItemInfo;
import jqs.d4.client.customer.bean.NearbyExpressInfoBean;
import jqs.d4.client.customer.utils.LbsUtil;
import jqs.d4.client.customer.utils.LogUtils;

/**
 * 附近快递信息Adapter
 */

public class NearbyExpressLvAdapter extends BaseAdapter {

    private static final String TAG = NearbyExpressLvAdapter.class.getSimpleName();
    private Context mContext;
    private List<NearbyExpressInfoBean.NearbyExpressInfoEntity> mNearbyExpressInfoEntitys; // 附近的快递信息
    /**
     * Overwritten by getView with the company of the row being bound; checkProvinceToMoney reads
     * this field, so it must be assigned for the same row just before the price lookup.
     */
    private ExpressCompanyDataBean mExpressCompanyData; // 快递公司信息
    /**
     * Matched by substring in checkProvinceToMoney; while it is null or empty every row shows a
     * price of "0".
     */
    private String mProvince; // 目的地省份
    /**
     * Multiplies the unit price, both in the displayed text and in the stored preprice.
     */
    private int mSenderCount; // 寄件数量
    /**
     * Filled by getView for each position as it is bound, so only rows that have been on screen
     * have an entry. Entries are cleared when the list is replaced.
     */
    private Map<Integer, ExpressItemInfo> mItemInfos = new HashMap<>();
    /**
     * Changed only by a row click and by setNearbyExpressInfoEntitys, so it is always either -1 or
     * the one position whose isChcek entry is true.
     */
    private int mCurrentSelectedItem = -1; // Item 索引, 默认值是 -1, 表示没有 Item 是被选中项
    /**
     * Per-position check flags; a missing key counts as unchecked. A click writes every position
     * from 0 to getCount()-1, so at most one flag is true afterwards.
     */
    private HashMap<Integer, Boolean> isChcek = new HashMap<>();
    /**
     * Shown while some row is selected and hidden when it is deselected. Only the five-argument
     * constructor sets it; with the two-argument one it stays null and nothing is shown.
     */
    private ImageView mSelect; // 选中的条目展示的标志

    /**
     * With this constructor the province is null and the sender count is 0, so every row shows "0"
     * until setProvince and setSenderCount are called.
     */
    public NearbyExpressLvAdapter(Context context, List<NearbyExpressInfoBean.NearbyExpressInfoEntity> nearbyExpressInfoEntitys) {
        mContext = context;
        mNearbyExpressInfoEntitys = nearbyExpressInfoEntitys;
    }

    public NearbyExpressLvAdapter(Context context, List<NearbyExpressInfoBean.NearbyExpressInfoEntity> nearbyExpressInfoEntitys, String province, int senderCount, ImageView select) {
        mContext = context;
        mNearbyExpressInfoEntitys = nearbyExpressInfoEntitys;
        mProvince = province;
        mSenderCount = senderCount;
        mSelect = select;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return mNearbyExpressInfoEntitys != null ? mNearbyExpressInfoEntitys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mNearbyExpressInfoEntitys != null ? mNearbyExpressInfoEntitys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in the tag, and recycled rows
        // reuse those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_nearby_express_layout, null);
            holder.rlExpressCheck = (RelativeLayout) convertView.findViewById(R.id.item_express_check);
            holder.clvExpressLogo = (CircleImageView) convertView.findViewById(R.id.item_express_logo);
            holder.ivExpressSelected = (ImageView) convertView.findViewById(R.id.item_express_selected);
            holder.tvExpressCompany = (TextView) convertView.findViewById(R.id.item_express_company);
            holder.tvExpressMoney = (TextView) convertView.findViewById(R.id.item_express_money);
            holder.tvExpressSpace = (TextView) convertView.findViewById(R.id.item_express_space);
            holder.tvExpressTime = (TextView) convertView.findViewById(R.id.item_express_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NearbyExpressInfoBean.NearbyExpressInfoEntity nearbyExpressInfoEntity = mNearbyExpressInfoEntitys.get(position);
        ExpressItemInfo expressItemInfo = new ExpressItemInfo();

        // 根据 companyId 找到对应的快递公司信息
        mExpressCompanyData = getExpressCompanyData(nearbyExpressInfoEntity.companyid);
        float money = 0;
        // A price is shown only when the province is non-empty and the company was found.
        // Otherwise money stays 0. For example, a sender count of 3 and a unit price of 8.0
        // display "24.0", because the float is concatenated to a string.
        if (mProvince != null && !TextUtils.isEmpty(mProvince) && mExpressCompanyData != null) {
            // 根据省份获取到对应的价格
            money = checkProvinceToMoney(mProvince);
            // 显示对应的单价 x 寄件数量
            holder.tvExpressMoney.setText(mSenderCount * money + "");
        } else {
            holder.tvExpressMoney.setText("0");
        }
        // 显示距离
        double gps2m = LbsUtil.gps2m(MyApplication.mAMapLocation.getLatitude(), MyApplication.mAMapLocation.getLongitude(), nearbyExpressInfoEntity.laiti, nearbyExpressInfoEntity.lonti);
        String space = LbsUtil.distanceReverse(gps2m);

        holder.tvExpressSpace.setText(space);
        // 显示时间默认为半小时
        holder.tvExpressTime.setText("30min");
        // 展示项目的信息
        if (mExpressCompanyData != null) {
            Picasso.with(mContext).load(mExpressCompanyData.logo).placeholder(R.mipmap.logo).error(R.mipmap.image_people).into(holder.clvExpressLogo);
            holder.tvExpressCompany.setText(mExpressCompanyData.name);
        }

        // 显示当前 Item 的状态
        if (isChcek.get(position) != null) {
            holder.ivExpressSelected.setVisibility(isChcek.get(position) ? View.VISIBLE : View.GONE);
        } else {
            holder.ivExpressSelected.setVisibility(View.GONE);
        }

        holder.rlExpressCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visits every row: the clicked one toggles, and all others are forced to false,
                // which keeps the selection single.
                for (int i = 0; i < getCount(); i++) {
                    if (i == position) {
                        // 如果特定条目已经被选中, 则取消选中 mSelect 不显示, 否则选中
                        if (isChcek.get(i) != null) {
                            if (isChcek.get(i)) {
                                isChcek.put(i, false);
                                LogUtils.d(TAG,"取消选中条目" + mCurrentSelectedItem);
                                mCurrentSelectedItem = -1; // 取消选中条目
                                if (mSelect != null) mSelect.setVisibility(View.GONE);
                            } else {
                                isChcek.put(i, true);
                                mCurrentSelectedItem = i;
                                LogUtils.d(TAG,"选中条目" + mCurrentSelectedItem);
                                if (mSelect != null) mSelect.setVisibility(View.VISIBLE);
                            }
                        } else {
                            isChcek.put(i, true);
                            mCurrentSelectedItem = i;
                            LogUtils.d(TAG,"选中条目" + mCurrentSelectedItem);
                            if (mSelect != null) mSelect.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isChcek.put(i, false);
                    }
                }
                // Rebinds the visible rows so their check markers follow the new isChcek values.
                notifyDataSetChanged();
            }
        });

        // 初始化当前 Item 的数据
        expressItemInfo.setCompany(nearbyExpressInfoEntity.company);
        expressItemInfo.setCompanyId(nearbyExpressInfoEntity.companyid);
        expressItemInfo.setPosterId(nearbyExpressInfoEntity.id);
        expressItemInfo.setPreprice(mSenderCount * money);
        // Keyed by position and replaced on each bind, so a row reflects the province and count in
        // effect when it was last drawn.
        mItemInfos.put(position, expressItemInfo);

        return convertView;
    }

    /**
     * 根据当前的 companyId 在公司数据列表找到对应的公司的信息
     */
    private ExpressCompanyDataBean getExpressCompanyData(int companyId) {
        // Linear search that returns the first company whose id equals companyId; it returns null
        // if the company data has not been loaded or nothing matches.
        if (SplashActivity.mExpressCompanyBean != null) {
            List<ExpressCompanyDataBean> data = SplashActivity.mExpressCompanyBean.data;
            for (int i = 0; i < data.size(); i++) {
                if (companyId == data.get(i).id) {
                    return data.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 根据省份信息获取到对应的价格
     */
    private float checkProvinceToMoney(String province) {
        float price;
        // Branches are tried in order and the first substring match wins; for example "浙江省" gives
        // pricecoast, and a province matching no branch, such as "四川省", gives pricemiddle.
        if (province.contains("广东")) {
            price = mExpressCompanyData.priceself;
        } else if (province.contains("江苏") || province.contains("浙江") || province.contains("上海") || province.contains("安徽")) {
            price = mExpressCompanyData.pricecoast;
        } else if (province.contains("黑龙江") || province.contains("吉林") || province.contains("辽宁")) {
            price = mExpressCompanyData.pricenorth;
        } else if (province.contains("内蒙古") || province.contains("甘肃") || province.contains("宁夏") || province.contains("青海") || province.contains("陕西") || province.contains("山西")) {
            price = mExpressCompanyData.priceedge;
        } else if (province.contains("新疆") || province.contains("西藏")) {
            price = mExpressCompanyData.pricespecial;
        } else {
            price = mExpressCompanyData.pricemiddle;
        }
        return price;
    }

    /**
     * Holds one row's child views, stored as the row's tag.
     */
    class ViewHolder {
        TextView tvExpressTime;
        TextView tvExpressSpace;
        TextView tvExpressMoney;
        TextView tvExpressCompany;
        CircleImageView clvExpressLogo;
        ImageView ivExpressSelected;
        RelativeLayout rlExpressCheck;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setSenderCount(int senderCount) {
        mSenderCount = senderCount;
    }

    /**
     * Returns null for a position that has never been bound since the last list replacement;
     * callers usually pass getCurrentSelectedItem().
     */
    public ExpressItemInfo getItemInfoFromSelected(int selectedItem) {
        ExpressItemInfo expressItemInfo  = null;
        if (mItemInfos != null) {
            LogUtils.d(TAG,"附近快递数量 == "+ mItemInfos.size() + "选中的快递条目 === " + selectedItem);
            expressItemInfo = mItemInfos.get(selectedItem);
        }
        return expressItemInfo;
    }

    /**
     * 根据选中的快递 Item 的索引获取到当前的快递点位信息
     * @param index 选中的地址索引
     */
    public NearbyExpressInfoBean.NearbyExpressInfoEntity getNearbyExpressInfoFromIndex(int index) {
        return mNearbyExpressInfoEntitys != null ? mNearbyExpressInfoEntitys.get(index) : null;
    }
    /**
     * 设置数据源
     */
    public void setNearbyExpressInfoEntitys(List<NearbyExpressInfoBean.NearbyExpressInfoEntity> nearbyExpressInfoEntitys) {
        // A new list drops the old selection, its check marks and the cached item infos.
        this.mNearbyExpressInfoEntitys = nearbyExpressInfoEntitys;
        isChcek.clear();
        mItemInfos.clear();
        mCurrentSelectedItem = -1;
        if (mSelect != null) mSelect.setVisibility(View.GONE);
        // Runs after the maps are cleared, so rebinding starts with no check marks and rebuilds
        // mItemInfos from scratch.
        notifyDataSetChanged();
    }

    // 获取当前选中的 Item
    public int getCurrentSelectedItem() {
        // Returns -1 when nothing is selected, including right after a new list is set.
        return mCurrentSelectedItem;
    }
}
