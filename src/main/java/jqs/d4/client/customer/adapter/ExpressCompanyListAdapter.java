/*
 * Holds the express-company rows for a RecyclerView and leaves view creation and binding to
 * subclasses, which read rows through getItem.
 */
package jqs.d4.client.customer.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import jqs.d4.client.customer.bean.ExpressCompanyDataBean;

/**
 * 快递公司列表适配器基类：保存公司数据，子类负责创建和绑定条目与字母头部
 */
public abstract class ExpressCompanyListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private ArrayList<ExpressCompanyDataBean> mItems = new ArrayList<ExpressCompanyDataBean>();

    /**
     * Appends rather than replaces, so adding the same data twice lists every company twice. The
     * whole list is then redrawn.
     */
    public void addAll(Collection<? extends ExpressCompanyDataBean> collection) {
        mItems.addAll(collection);
        notifyDataSetChanged();
    }

    public ExpressCompanyDataBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
