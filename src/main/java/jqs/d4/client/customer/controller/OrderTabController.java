/*
 * Shows the order tab: a title bar with a back button, four text tabs and a pager whose pages come
 * from OrderPagerAdapter. initView binds the views and builds the tabs during the base
 * constructor. initData sets the title and adapter, attaches listeners and jumps to the remembered
 * page. When a page is selected, the fragment that OrderFragmentFactory gives for that position is
 * told to load its data, and after the first layout this is done once for the starting page.
 * setCurrentItemByIndex lets outside code switch page and tab together.
 */
package jqs.d4.client.customer.controller;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.adapter.OrderPagerAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.factory.OrderFragmentFactory;
import jqs.d4.client.customer.fragment.MainContentFragment;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.views.LazyViewPager;
import jqs.d4.client.customer.views.NoScrollViewPager;

/**
 * @Description: 订单tab选项卡指示器控制
 */
public class OrderTabController extends BaseTabController implements OnTabSelectListener
        ,View.OnClickListener,
        LazyViewPager.OnPageChangeListener {
    private static final String TAG = OrderTabController.class.getSimpleName();

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.order_ctl_tabs)
    CommonTabLayout mOrderCtlTabs;
    @InjectView(R.id.order_nvp_details)
    NoScrollViewPager mOrderNvpDetails;
    private OrderPagerAdapter mOrderPagerAdapter;
    private ArrayList<CustomTabEntity> mTabEntities;
    private String[] mTitles;
    private int mCurrentItemIndex = 0;
    /**
     * Lets initListener add the first-layout load on the first initData call, and later only when
     * the index is 0.
     */
    private boolean isFirst = true;

    public OrderTabController(Context context) {
        super(context);
    }

    @Override
    public View initView(Context context) {
        // The base constructor sets mContext before it calls initView, so mContext can be used
        // here.
        View rootView = View.inflate(mContext, R.layout.layout_order, null);
        ButterKnife.inject(this, rootView);
        initTabTitle();
        return rootView;
    }

    @Override
    public void initData() {
        mTitleTvContent.setText("订单");
        // Requires mContext to be MainActivity; the adapter gets the same titles array as the
        // tabs.
        mOrderPagerAdapter = new OrderPagerAdapter(((MainActivity)mContext).getSupportFragmentManager(), mTitles);
        mOrderNvpDetails.setAdapter(mOrderPagerAdapter);
        mOrderNvpDetails.setOffscreenPageLimit(0);

        initListener();

        LogUtils.d(TAG, "mCurrentItemIndex==" + mCurrentItemIndex);
        // Jumps without animation to the remembered index, which is 0 at first start.
        mOrderNvpDetails.setCurrentItem(mCurrentItemIndex, false);

    }

    private void initListener() {
        mOrderCtlTabs.setOnTabSelectListener(this);
        mTitleIvBack.setOnClickListener(this);
        mOrderNvpDetails.setOnPageChangeListener(this);

        // For example, the first call registers whatever the index is; a later call with index 2
        // registers nothing, while one with index 0 registers again.
        if (isFirst || mCurrentItemIndex == 0) {
            // 首次布局完成后加载当前页数据
            mOrderNvpDetails.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            LogUtils.d(TAG, "onGlobalLayout");
                            // Loads the current page directly instead of waiting for a page
                            // change, then removes this listener so it fires once.
                            onPageSelected(mCurrentItemIndex);
                            mOrderNvpDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
            isFirst = false;
        }

    }


    /**
     * 初始化Tab title
     */
    private void initTabTitle() {
        // Tab order here is the page order, from 0 未接订单 through 3 理赔.
        mTitles = new String[]{"未接订单","待付款", "历史订单", "理赔"};
        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[position];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        mOrderCtlTabs.setTabData(mTabEntities);
    }

    @Override
    public void onTabSelect(int position) {
        // Stores the index so that later initData calls and the first-layout load use the tapped
        // page.
        mCurrentItemIndex = position;
        LogUtils.d(TAG, "onTabSelect" + position);
        mOrderNvpDetails.setCurrentItem(position, false);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_iv_back:
                FragmentManager uiManager = ((MainActivity)mContext).getSupportFragmentManager();
                // The cast and the call assume a fragment tagged "fragment_main_content" is in
                // MainActivity's manager; if findFragmentByTag returns null, this throws.
                MainContentFragment mainContentFragment=(MainContentFragment)uiManager.findFragmentByTag("fragment_main_content");
                mainContentFragment.backSearchPager();

                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 滑动视图监听事件完成对应Fragment状态更新
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        /**
         * 加载对应数据
         */
        LogUtils.d(TAG, "onPageSelected" + position);
        // The factory maps a position to a fragment and may give null. A fragment whose loading
        // pager is not yet built is also skipped, so no load happens for it.
        BaseLoadingFragment fragment = OrderFragmentFactory.createFragment(position);

        if (fragment != null) {
            LogUtils.d(TAG, "onPageSelected 刷新" + position);
            /**
             * 状态刷新
             */
            if(fragment.mBaseLoadingPager!=null){
                fragment.mBaseLoadingPager.triggerLoadData();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置index子页面
     *
     * @param index
     */
    public void setCurrentItemByIndex(int index) {
        // Sets both the pager and the tab strip without animation; for example, index 2 shows 历史订单
        // in both.
        this.mCurrentItemIndex = index;
        mOrderNvpDetails.setCurrentItem(mCurrentItemIndex, false); //是否使用平滑移动效果，使用就是滑动,不用则是瞬移
        mOrderCtlTabs.setCurrentTab(mCurrentItemIndex);
    }
}
