/*
 * Shows the home tab, with four text tabs over a pager of four fragments, and opens the search or
 * posting screens. The base constructor calls initView, which inflates the layout, binds the views
 * and builds the tabs and pager; initData must then be called to attach the listeners. Tab taps
 * move the pager and page changes move the tab strip, so the two stay in step. Posting first
 * checks a stored login flag, then fetches the user asynchronously to choose the next screen.
 */
package jqs.d4.client.customer.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.NeedReleaseActivity;
import jqs.d4.client.customer.activity.ReleaseRegisterActivity;
import jqs.d4.client.customer.activity.SearchCommActivity;
import jqs.d4.client.customer.adapter.MyFragmentPagerAdapter;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.UserBean;
import jqs.d4.client.customer.fragment.comm.BoutiqueCommFragment;
import jqs.d4.client.customer.fragment.comm.CooperateCommFragment;
import jqs.d4.client.customer.fragment.comm.MainCommFragment;
import jqs.d4.client.customer.fragment.comm.VideoCommFragment;
import jqs.d4.client.customer.protocol.CommProtocol;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.CustomViewPager;

/**
 * @类名: CommTabController
 */
public class CommTabController extends BaseTabController implements View.OnClickListener,
        OnTabSelectListener, ViewPager.OnPageChangeListener {

    private static final String TAG = CommTabController.class.getSimpleName();
    @InjectView(R.id.comm_pub_tv)
    ImageButton pub;
    @InjectView(R.id.comm_search_et)
    TextView search;

    @InjectView(R.id.comm_ctl_tabs)
    CommonTabLayout mOrderCtlTabs;

    @InjectView(R.id.comm_nvp_details)
    CustomViewPager customViewPager;

    @InjectView(R.id.comm_main_ll)
    LinearLayout layout;

    /**
     * Tab index used at start and updated on tab taps; 0 opens on the first page.
     */
    private int mCurrentItemIndex = 0;
    private String[] mTitles;
    private ArrayList<CustomTabEntity> mTabEntities;

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> list;

    /**
     * All view setup happens inside super(), so fields without initializers keep what initView
     * set; giving them an initializer would overwrite those values once super returns.
     */
    public CommTabController(Context context) {
        super(context);
    }

    @Override
    public View initView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_comm, null);
        // Binding must come before initTabTitle, which reads mOrderCtlTabs and customViewPager.
        ButterKnife.inject(this, rootView);
        initTabTitle();
        return rootView;
    }

    @Override
    public void initData() {
        // Listeners are attached here rather than in initView, so nothing reacts to clicks or page
        // changes until initData is called.
        initListener();
    }

    private void initListener() {
        mOrderCtlTabs.setOnTabSelectListener(this);
        customViewPager.addOnPageChangeListener(this);
        search.setOnClickListener(this);
        pub.setOnClickListener(this);
    }

    /**
     * 初始化Tab title
     */
    private void initTabTitle() {
        // Title order defines the tab positions and must match the fragment order below: 0 推荐
        // pairs with MainCommFragment, 3 娱乐 with VideoCommFragment.
        mTitles = new String[]{"推荐", "精品", "商城", "娱乐"};

        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            // The anonymous class captures this per-iteration copy of i, so each entry returns its
            // own title.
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

        list = new ArrayList<>();
        list.add(new MainCommFragment());
        list.add(new BoutiqueCommFragment());
        list.add(new CooperateCommFragment());
        list.add(new VideoCommFragment());

        // The cast requires the context to be MainActivity, or it throws ClassCastException. The
        // adapter gets the fragments in the same index order as the titles.
        mAdapter = new MyFragmentPagerAdapter(((MainActivity) mContext).getSupportFragmentManager(), list);
        customViewPager.setAdapter(mAdapter);
        // During construction mCurrentItemIndex is still 0, so the pager starts on page 0.
        customViewPager.setCurrentItem(mCurrentItemIndex);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_search_et:
                //启动搜索页面
                mContext.startActivity(new Intent(mContext, SearchCommActivity.class));
                break;
            case R.id.comm_pub_tv:
                //判断是否登录
                boolean isLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);

                LogUtils.e("SUMN", isLogin + "");

                if (isLogin) {
                    //用户发布需求
                    CommProtocol.GetUser(new CommProtocol.ObjectCallBack() {
                        @Override
                        public void onSuccess(Object callback) {
                            UserBean result = (UserBean) callback;
                            // A value of 1 opens the release screen. Any other value, such as 0,
                            // shows the not-verified toast and opens the registration screen
                            // instead. Both paths pass the user as a Serializable extra under
                            // "UserBean".
                            if (result.authenticated == 1) {
                                Intent it = new Intent(mContext, NeedReleaseActivity.class);
                                Bundle bl = new Bundle();
                                bl.putSerializable("UserBean", result);
                                it.putExtras(bl);
                                mContext.startActivity(it);
                            } else {
                                ToastUtils.showShort("账号未实名认证!");
                                Intent it = new Intent(mContext, ReleaseRegisterActivity.class);
                                Bundle bl = new Bundle();
                                bl.putSerializable("UserBean", result);
                                it.putExtras(bl);
                                mContext.startActivity(it);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed request only shows a toast; no screen opens.
                            ToastUtils.showShort("操作失败，请稍后再试");
                        }
                    });

                } else {
                    ToastUtils.showLong("请先登录！");
                }
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        Log.e("onTabSelect", "onTabSelect" + position + "list" + list.size());
        // Remember the tapped tab, then move the pager to the same index.
        mCurrentItemIndex = position;
        customViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
        Log.e("onTabSelect", "onTabReselect" + position + list.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.e("TAG", list.size() + "");
        // Keeps the tab strip in step when the user swipes the pager; for example, swiping to page
        // 2 highlights 商城.
        mOrderCtlTabs.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
