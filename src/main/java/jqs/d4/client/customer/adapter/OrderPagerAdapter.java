/*
 * Supplies order pages to a ViewPager: the page count and tab titles come from mTitles, and each
 * page's Fragment comes from OrderFragmentFactory by position.
 */
package jqs.d4.client.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jqs.d4.client.customer.factory.OrderFragmentFactory;

/**
 * 订单的 Pager 适配器
 */

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public OrderPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return OrderFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        // Returns the length of mTitles, so the titles array decides how many factory pages are
        // requested.
        return mTitles.length != 0 ? mTitles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
