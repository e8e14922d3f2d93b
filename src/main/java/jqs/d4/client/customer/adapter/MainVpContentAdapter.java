/*
 * Feeds the home screen's ViewPager with pages taken from tab controllers, each of which supplies
 * a ready-made root view.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jqs.d4.client.customer.controller.BaseTabController;

/**
 * 首页四个 tab（发单、查快递、订单、社区）的 ViewPager 适配器
 */
public class MainVpContentAdapter extends PagerAdapter {
    private List<BaseTabController> mBaseTabControllers;

    public MainVpContentAdapter(Context context, List<BaseTabController> baseTabControllers) {
        this.mBaseTabControllers = baseTabControllers;
    }

    @Override
    public int getCount() {
        return mBaseTabControllers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseTabController baseTabController = mBaseTabControllers.get(position);
        // The same controller view is reused each time. destroyItem must have removed it first,
        // since a View can have only one parent.
        View rootView = baseTabController.mRootView;
        container.addView(rootView);
        // 页面加入后再初始化该tab的数据
        baseTabController.initData();
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
