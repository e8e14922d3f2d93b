/*
 * Hosts the main screen: a pager of four tab controllers (send, search, order, personal center)
 * switched by a RadioGroup, opening on the search tab. Every tab change runs through
 * onCheckedChanged, which keeps mCurrentPageIndex and the pager in step. Switching to send is
 * refused while the stored Order_State shows an unreceived (1) or unpaid (2) order; the previous
 * tab is re-checked and a dialog offers the matching order sub-page. A receiver registered in
 * initData and unregistered in onDestroy jumps to the order tab when an order is submitted.
 */
package jqs.d4.client.customer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.MainVpContentAdapter;
import jqs.d4.client.customer.base.BaseFragment;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.controller.BaseTabController;
import jqs.d4.client.customer.controller.CommTabController;
import jqs.d4.client.customer.controller.OrderTabController;
import jqs.d4.client.customer.controller.SearchTabController;
import jqs.d4.client.customer.controller.SenderTabController;
import jqs.d4.client.customer.views.AlertMessageDialog;
import jqs.d4.client.customer.views.NoScrollViewPager;

/**
 * 主页面的内容Fragment
 */
public class MainContentFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.main_vp_content)
    NoScrollViewPager mMainVpContent;

    @InjectView(R.id.main_rg_tabs)
    RadioGroup mMainRgTabs;

    @InjectView(R.id.tabs_rb_send)
    RadioButton mTabsRbSend;//发单
    @InjectView(R.id.tabs_rb_search)
    RadioButton mTabsRbSearch;//查快递
    @InjectView(R.id.tabs_rb_order)
    RadioButton mTabsRbOrder;//订单
    @InjectView(R.id.tabs_rb_comm)
    RadioButton mTabsRbComm;//个人中心


    private CommTabController mCommTabController;
    private OrderTabController mOrderTabController;
    /**
     * Public, and unregistered from EventBus in onDestroy.
     */
    public SearchTabController mSearchTabController;
    private SenderTabController mSenderTabController;

    //0：发单  1：查快递  2：订单  3：个人中心
    private int mCurrentPageIndex = 1;
    private SubmitOrderSuccessReceiver mSubmitOrderSuccessReceiver;
    private AlertMessageDialog mAlertMessageDialog;

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.layout_content, null);
        // Fills the @InjectView fields through MainContentFragment$$ViewInjector. This must run
        // before initData or initListener touch those fields.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Registered on the hosting activity, so onDestroy must unregister it from that same
        // activity.
        registerBroadCastReceiver();

        // The order of adds fixes the page indices 0 to 3. Those indices match mCurrentPageIndex
        // and the radio cases in onCheckedChanged.
        List<BaseTabController> baseTabControllers = new ArrayList<>();
        mSenderTabController = new SenderTabController(getActivity());
        baseTabControllers.add(mSenderTabController);

        mSearchTabController = new SearchTabController(getActivity());
        baseTabControllers.add(mSearchTabController);

        mOrderTabController = new OrderTabController(getActivity());
        baseTabControllers.add(mOrderTabController);

        mCommTabController = new CommTabController(getActivity());
        baseTabControllers.add(mCommTabController);

        MainVpContentAdapter mainVpContentAdapter = new MainVpContentAdapter(getContext(), baseTabControllers);
        mMainVpContent.setAdapter(mainVpContentAdapter);
        mMainVpContent.setOffscreenPageLimit(0);
        // Shows the starting page (search, index 1) without a scroll animation.
        mMainVpContent.setCurrentItem(mCurrentPageIndex, false);

    }

    /**
     * 注册广播接收者
     */
    private void registerBroadCastReceiver() {
        mSubmitOrderSuccessReceiver = new SubmitOrderSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jiqingsong.intent.action.SUBMIT_ORDER_SUCCESS");
        getActivity().registerReceiver(mSubmitOrderSuccessReceiver, intentFilter);
    }

    @Override
    public void initListener() {
        mMainRgTabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tabs_rb_send:
                //1:如果当前不是发单界面
                if (mCurrentPageIndex != 0) {//由其他界面切换到“发单”界面，此时需要检查是否有未完成的订单
                    // Reads the stored order state, where 0 (the default) means nothing blocks the
                    // send tab.
                    int orderState = MyApplication.getSpUtils().getInt("Order_State", 0);
                    // For example, on the order tab (index 2) with state 1, order is re-checked
                    // and the nested call keeps index 2. The dialog is then shown and this call
                    // returns before the pager moves.
                    if (orderState == 1) {//订单未接
                        // Re-checking the previous tab calls this method again for that tab.
                        if (mCurrentPageIndex == 1) {
                            mMainRgTabs.check(R.id.tabs_rb_search);
                        } else if (mCurrentPageIndex == 2) {
                            mMainRgTabs.check(R.id.tabs_rb_order);
                        } else if (mCurrentPageIndex == 3) {
                            mMainRgTabs.check(R.id.tabs_rb_comm);
                        }
                        performAlertOrderUnfinished("您目前还有未接订单，请先前往订单页面完成该订单！", orderState);
                        return;
                    } else if (orderState == 2) {//尚未付款
                        // For state 2 the dialog is shown first. The previous tab is then
                        // re-checked and the send button is unchecked explicitly.
                        performAlertOrderUnfinished("您目前还有未付款订单，请先前往订单页面完成该订单！", orderState);
                        if (mCurrentPageIndex == 1) {
                            mMainRgTabs.check(R.id.tabs_rb_search);
                        } else if (mCurrentPageIndex == 2) {
                            mMainRgTabs.check(R.id.tabs_rb_order);
                        } else if (mCurrentPageIndex == 3) {
                            mMainRgTabs.check(R.id.tabs_rb_comm);
                        }
                        mTabsRbSend.setChecked(false);
                        return;
                    }
                }
                // This is reached only when no unfinished order blocks the switch, or when send
                // was already the current page.
                mCurrentPageIndex = 0;
                break;
            case R.id.tabs_rb_search:
                mCurrentPageIndex = 1;
                break;
            case R.id.tabs_rb_order:
                mCurrentPageIndex = 2;
                break;
            case R.id.tabs_rb_comm:
                mCurrentPageIndex = 3;
                break;
        }

        //判断当前是否为“发单”界面
        if (mCurrentPageIndex == 0) {
            //点击发单界面时，检查定位信息和快递公司列表数据
            if (MyApplication.mAMapLocation == null) {
                //重新定位
                MyApplication.mLocationClient.startLocation();
            }
            // Reloads the express company list if it is not yet available, since the send tab uses
            // it.
            if (SplashActivity.mExpressCompanyBean == null) {
                SplashActivity.initExpressListData();
            }
            //发单tab: 刷新单件快递页面数据
            if (mSenderTabController.mSingleExpressFragment != null) {
                // Refreshes the single-express page whenever the send tab is shown.
                mSenderTabController.mSingleExpressFragment.performTriggerLoadData();
            }
        }

        // The pager always follows mCurrentPageIndex, including from the nested call that a
        // re-check triggers.
        mMainVpContent.setCurrentItem(mCurrentPageIndex, false);
    }

    /**
     * 提示：订单未完成
     *
     * @param msg
     * @param orderState orderState: 1: 订单未接  2：订单未付款
     */
    private void performAlertOrderUnfinished(String msg, final int orderState) {
        // A single dialog is reused. Each call replaces its message and its confirm listener,
        // which captures this orderState.
        if (mAlertMessageDialog == null) {
            mAlertMessageDialog = new AlertMessageDialog(getActivity());
        }
        mAlertMessageDialog.setTvMessage(msg);
        mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the order tab runs onCheckedChanged, which sets index 2. Only then is
                // the sub-page picked: 0 for unreceived and 1 for any other state.
                mMainRgTabs.check(R.id.tabs_rb_order);
                if (orderState == 1) {
                    //显示 未接订单 页面
                    mOrderTabController.setCurrentItemByIndex(0);
                } else {
                    mOrderTabController.setCurrentItemByIndex(1);
                }
                mAlertMessageDialog.dismiss();
            }
        });
        mAlertMessageDialog.show();
    }

    /**
     * 跳回查快递页面
     */
    public void backSearchPager() {
        // This goes through onCheckedChanged like a user tap, so the index and the pager stay in
        // step.
        mMainRgTabs.check(R.id.tabs_rb_search);//跳到查快递tab
    }

    @Override
    public void onDestroy() {
        // Stops EventBus delivery to the search controller once this fragment is destroyed.
        EventBus.getDefault().unregister(mSearchTabController);

        // Matches the registration in initData. Without it, the activity would keep a receiver
        // pointing at a destroyed fragment.
        getActivity().unregisterReceiver(mSubmitOrderSuccessReceiver);
        if (mAlertMessageDialog != null && mAlertMessageDialog.isShowing()) {
            mAlertMessageDialog.dismiss();
        }
        if (mSearchTabController != null) {
            // Stops the search controller's scroll task so it does not keep running after the
            // fragment is gone.
            mSearchTabController.stopScrollTask();
        }
        super.onDestroy();
    }

    //订单提交成功广播接收器
    private class SubmitOrderSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches to the order tab first. With a null intent the sub-page is left as it was.
            mMainRgTabs.check(R.id.tabs_rb_order);
            if (mOrderTabController != null && intent != null) {
                // A missing extra defaults to -1, so any value other than 1 opens the unpaid page
                // (index 1).
                int orderStatus = intent.getIntExtra("Order_Status", -1);
                if (orderStatus == 1) {//进入“未接订单”页面
                    mOrderTabController.setCurrentItemByIndex(0);
                } else {//进入“未付款”页面
                    mOrderTabController.setCurrentItemByIndex(1);
                }
            }
        }
    }
}
