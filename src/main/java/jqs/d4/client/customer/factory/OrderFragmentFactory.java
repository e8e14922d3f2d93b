/*
 * Builds the four order-list fragments by tab position and keeps each one in a static cache.
 * Repeated calls for the same position return the same instance until clearFragment empties the
 * cache.
 */
package jqs.d4.client.customer.factory;

import android.util.SparseArray;

import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.fragment.order.ClaimsOrdersFragment;
import jqs.d4.client.customer.fragment.order.HistoryOrdersFragment;
import jqs.d4.client.customer.fragment.order.UnReceiveOrdersFragment;
import jqs.d4.client.customer.fragment.order.UnpaidOrdersFragment;

/**
 * 订单页面的Fragment工厂
 *
 */
public class OrderFragmentFactory {
    private static final int FRAGMENT_ORDER_UNRECEIVE = 0;
    private static final int FRAGMENT_ORDER_UNPAID = 1;
    private static final int FRAGMENT_ORDER_HISTORY = 2;
    private static final int FRAGMENT_ORDER_CLAIMS = 3;

    /**
     * Static, so cached fragments outlive any single caller; only clearFragment removes them.
     */
    private static SparseArray<BaseLoadingFragment> mCahceFragments = new SparseArray<>();

    /**
     * Positions 0 to 3 map to the unreceived, unpaid, history and claims lists. Any other position
     * leaves fragment null, and that null is stored and returned, so the next call for it tries
     * again.
     */
    public static BaseLoadingFragment createFragment(int position) {
        BaseLoadingFragment fragment = mCahceFragments.get(position);
        if (fragment == null) {
            switch (position) {
                case FRAGMENT_ORDER_UNRECEIVE:
                    fragment = new UnReceiveOrdersFragment();
                    break;

                case FRAGMENT_ORDER_UNPAID:
                    fragment = new UnpaidOrdersFragment();
                    break;

                case FRAGMENT_ORDER_HISTORY:
                    fragment = new HistoryOrdersFragment();
                    break;

                case FRAGMENT_ORDER_CLAIMS:
                    fragment = new ClaimsOrdersFragment();
                    break;
            }
            // Stores the new fragment so later calls for this position skip creation.
            mCahceFragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * After this, each position gets a new fragment on its next createFragment call.
     */
    public static void clearFragment() {
        mCahceFragments.clear();
    }

}
