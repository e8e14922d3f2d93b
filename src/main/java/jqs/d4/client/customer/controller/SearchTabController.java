/*
 * Drives the search tab: it lets the user enter a tracking number and a carrier, then opens the
 * result screen. Once the number is longer than nine characters, a background thread queries a web
 * API for the carrier. It hands the reply to handler on the main thread, which fills the carrier
 * field only if the number has not changed since. On the first initData, ad data is loaded on a
 * pool thread; when present, it is shown as an endlessly paging carousel whose AutoScrollTask
 * reposts itself on mHandler with each ad's own delay. Searched numbers are kept in history,
 * persisted under key, and offered back newest first in a dropdown popup.
 */
package jqs.d4.client.customer.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.ExpressCompanyListActivity;
import jqs.d4.client.customer.activity.SearchExpressResultActivity;
import jqs.d4.client.customer.adapter.PopupWindowAdapter;
import jqs.d4.client.customer.adapter.SearchADListPagerAdapter;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AdListBean;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.ADProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SharedPrefsStrListUtil;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.ExpectAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索模块
 */
public class SearchTabController extends BaseTabController implements View.OnClickListener, ViewPager.OnPageChangeListener {

    //用于获取保存的历史数据的标签
    public static final String key = "HistorySearch";
    private static final String TAG = SearchTabController.class.getSimpleName();
    /**
     * Handle of the ad-loading job. initData uses it to skip setup while the job is still running,
     * and stopScrollTask checks it before stopping the carousel.
     */
    private Future<?> mFutureAdListData;
    @InjectView(R.id.search_civ_usericon)
    CircleImageView mSearchCivUsericon;
    @InjectView(R.id.search_iv_message)
    ImageView mSearchIvMessage;
    @InjectView(R.id.search_iv_notice)
    ImageView mSearchIvNotice;
    @InjectView(R.id.search_vp_carousel)
    ViewPager mSearchVpCarousel;
    @InjectView(R.id.search_dots_container)
    LinearLayout mSearchDotsContainer;
    @InjectView(R.id.search_et_number)
    EditText mSearchEtNumber;
    @InjectView(R.id.search_iv_camera)
    ImageView mSearchIvCamera;
    @InjectView(R.id.search_et_company)
    EditText mSearchEtCompany;
    @InjectView(R.id.search_iv_move)
    ImageView mSearchIvDropdown;
    @InjectView(R.id.search_bt_search)
    Button mSearchBtSearch;
    @InjectView(R.id.search_iv_normal)
    ImageView mSearchIvNormal;

    /**
     * Despite its name, this view opens the history dropdown; see onClick.
     */
    @InjectView(R.id.search_iv_order)
    ImageView order;
    private int[] mVpPics;
    /**
     * Numbers searched before, oldest first. It is replaced from shared preferences on the first
     * initData and after each search, and shown reversed in the popup.
     */
    private List<String> history = new ArrayList<String>();

    /*查询结果的判断*/
    private Handler handler = new Handler() {
        // Runs on the main thread for replies posted by request. Example: typing 1234567890 and
        // then 12345678901 starts two requests. If the reply for the ten-digit number arrives
        // last, the check below discards it because the field now holds eleven digits.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1c8:
                    // 只用当前单号的结果, 先发出的请求可能后返回
                    if (!mSearchEtNumber.getText().toString().equals(msg.getData().getString("nu"))) {
                        break;
                    }
                    String s = msg.getData().getString("response");

                    LogUtils.e(TAG, "快递查询结果： " + s);
                    // A reply that is not valid JSON, or that lacks success or company, lands in
                    // the catch and leaves the carrier field as it was.
                    try {
                        JSONObject object = new JSONObject(s);
                        // success为true代表有查询结果
                        if (object.getString("success").equals("true")) {
                            LogUtils.e(TAG, "快递查询结果： " + object.getString("company"));
                            LogUtils.e("company", object.getString("company"));
                            mSearchEtCompany.setText(object.getString("company"));
                            mSearchEtCompany.setSelection(object.getString("company").length());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private ADProtocol mAdProtocol;
    private AdListBean mAdListBean;
    private SearchADListPagerAdapter mSearchADListPagerAdapter;
    /**
     * Stays true until the first initData finishes its one-time setup of ads, click listeners and
     * history.
     */
    private boolean isFirstInit = true;
    /**
     * Index of the dot currently drawn as selected, from 0 to the ad count minus one. It starts at
     * 0, matching the first dot that initDots draws as selected.
     */
    private int mLastSelectedIndex;
    /**
     * Used only by startScroll and stopScroll; null means no fixed-rate scroll is running.
     */
    private Timer mTimer;
    /**
     * Main-thread handler created in initData. AutoScrollTask posts on it, so the task cannot
     * start before initData has run.
     */
    private Handler mHandler;
    private AutoScrollTask mAutoScrollTask;
    private String mExpressNumber;
    private String mExpressCompany;
    private ExpressCompanyDataBean mExpressCompanyDataBean;
    private ListView listView;
    private PopupWindow popupWindow;

    public SearchTabController(Context context) {
        super(context);
    }

    @Override
    public View initView(Context context) {

        // ButterKnife fills the @InjectView fields from this layout, so those fields are null
        // until initView runs. Registering with EventBus is what lets onEventMainThread receive
        // ExpressCompanyDataBean events.
        View inflate = View.inflate(mContext, R.layout.layout_search, null);
        ButterKnife.inject(this, inflate);
        EventBus.getDefault().register(this);
        return inflate;
    }

    @Override
    public void initData() {

        if (isFirstInit) {

            LogUtils.d(TAG, "initData()被调用了");

            // Returning here skips all setup, including the text watcher below, and leaves
            // isFirstInit true, so a later call tries the setup again.
            if ((mFutureAdListData != null && !mFutureAdListData.isDone())) {
                //正在获取数据或已经获取的数据直接返回
                return;
            }

            mHandler = new Handler();

            initADListData();

            initListener();

            isFirstInit = false;

            // Until this load, history is the empty list created with the controller.
            history = SharedPrefsStrListUtil.getStrListValue(mContext, key);

        }

        /** 快递单号输入框内容变化的监听 */
        mSearchEtNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each qualifying edit starts its own thread. Typing a 12-character number one key at
            // a time fires three requests, at 10, 11 and 12 characters. handler keeps only the
            // reply whose number matches the field.
            @Override
            public void afterTextChanged(final Editable s) {
                // 当输入框内容超过9位时才向服务器发起请求
                if (s.length() > 9) {
                    new Thread() {
                        @Override
                        public void run() {
                            request(s.toString());
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * 根据快递单号查询快递公司，结果交给handler处理
     */
    public void request(String num) {

        // A new client is built on every call. execute below blocks until the reply arrives, so
        // this method must not run on the main thread.
        final OkHttpClient mClient = new OkHttpClient();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("nu", num);
        map.put("muti", "0");
        map.put("order", "desc");

        // The three pairs become the query string. HashMap gives no fixed order, so the parameter
        // order in the URL may vary between calls.
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        String url = "http://apis.baidu.com/kuaidicom/express_api/express_api?" + urlParamsByMap;
        LogUtils.d(TAG, "快递查询请求路径：" + url);

        final Request request = new Request.Builder().get().addHeader("apikey", "YOUR_API_KEY").url(url).build();

        try {

            Response response = mClient.newCall(request).execute();

            // Non-2xx replies and IOExceptions post nothing, so the carrier field is left
            // unchanged.
            if (response.isSuccessful()) {

                String resultJsonString = response.body().string();

                Message msg = new Message();
                msg.what = 0x1c8;
                Bundle b = new Bundle();
                b.putString("response", resultJsonString);
                // The queried number travels with the reply so handleMessage can compare it with
                // the field's current text.
                b.putString("nu", num);
                msg.setData(b);
                handler.sendMessage(msg);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告数据
     */
    private void initADListData() {

        // The fetch runs on a pool thread and its Future is kept in mFutureAdListData. The view
        // changes are posted back to the main thread because views may only be touched there.
        mFutureAdListData = ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {

            @Override
            public void run() {

                //3.子线程耗时操作
                if (mAdProtocol == null) {
                    mAdProtocol = new ADProtocol(mContext);
                }

                mAdListBean = mAdProtocol.obtainADList();
                Log.e("sumn", String.valueOf(mAdListBean));

                //4.更新主线程UI
                MyApplication.getAppMainThreadHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // A bean with zero ads also falls to the else branch. The carousel is
                        // therefore only built with at least one ad, which initViewPagerData needs
                        // for its modulo and get(0).
                        if (mAdListBean != null && mAdListBean.data.size() != 0) {
                            int adswitch = 1;

                            if (adswitch == 1) {
                                Log.e(TAG, "显示广告轮播");
                                mSearchVpCarousel.setVisibility(View.VISIBLE);
                                mSearchDotsContainer.setVisibility(View.VISIBLE);
                                mSearchIvNormal.setVisibility(View.GONE);
                                initViewPagerData();
                            } else if (adswitch == 0) {
                                Log.e(TAG, "隐藏广告轮播");
                                mSearchVpCarousel.setVisibility(View.GONE);
                                mSearchDotsContainer.setVisibility(View.GONE);
                                mSearchIvNormal.setVisibility(View.VISIBLE);
                            }
                        } else {// 没有网或者获取数据失败时与广告开关无关，始终显示默认的单张图片

                            Log.e(TAG, "获取广告数据失败，显示单张图片");
                            mSearchVpCarousel.setVisibility(View.GONE);
                            mSearchDotsContainer.setVisibility(View.GONE);
                            mSearchIvNormal.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    /**
     * Sorting happens before the adapter is built and the first showtime is read, so page order
     * and delays both follow showorder.
     */
    private void initViewPagerData() {
        //初始化小圆点
        initDots();

        LogUtils.d(TAG, "广告列表排序前  ========= " + mAdListBean.data.toString());
        performDataSort();

        LogUtils.d(TAG, "广告列表排序后  ========= " + mAdListBean.data.toString());

        mSearchADListPagerAdapter = new SearchADListPagerAdapter(mContext, mAdListBean.data);
        mSearchVpCarousel.setAdapter(mSearchADListPagerAdapter);

        //难点4：如果实现无限轮播
        int initPosition = Integer.MAX_VALUE / 2;

        //为了满足我们任性，让ViewPage默认加载的时候显示第一个元素，需要跳转一个角标，让它可以整除第一个元素的角标
        initPosition -= initPosition % mAdListBean.data.size();
        mSearchVpCarousel.setCurrentItem(initPosition);

        //自动播放功能
        mAutoScrollTask = new AutoScrollTask();
        // showtime is in seconds; AutoScrollTask.start multiplies it by 1000.
        int showtime = mAdListBean.data.get(0).showtime;
        //先开启一次，然后再在每次run的时候发送延迟任务
        mAutoScrollTask.start(showtime);

        //初始化监听
        initViewPagerListener();
    }

    /**
     * 按showorder对已经获取的数据进行排序
     */
    private void performDataSort() {

        //注意这里是俩两个元素的比较，所以外层循环为0~size()-1 容易出界~
        for (int i = 0; i < mAdListBean.data.size() - 1; i++) {

            // 让i角标的元素和它后面的元素一个一个比较
            for (int j = i + 1; j < mAdListBean.data.size(); j++) {

                // Each position is compared with every later one and swapped when the later one
                // has a smaller showorder. After pass i, position i holds the smallest remaining
                // value. Example: showorder 3,1,2 becomes 1,3,2 after pass 0 and 1,2,3 after pass
                // 1. Equal values are never swapped. The list is sorted in place, so the adapter
                // built afterwards sees the new order.
                if (mAdListBean.data.get(i).showorder > mAdListBean.data.get(j).showorder) {

                    AdListBean.AdListEntity temp = mAdListBean.data.get(i);
                    mAdListBean.data.set(i, mAdListBean.data.get(j));
                    mAdListBean.data.set(j, temp);
                }
            }
        }
    }

    /**
     * 广告轮播监听，解决滑动存在时自动轮播的冲突
     */
    private void initViewPagerListener() {
        // The controller itself receives page changes, so onPageSelected can move the dot
        // highlight.
        mSearchVpCarousel.setOnPageChangeListener(this);
        //触摸停止滑动会停止，离开又会开始滑动
        mSearchVpCarousel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch or drag removes the pending auto-scroll. Lifting the finger restarts it
                // with the showtime of whichever ad is then shown.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mAutoScrollTask.stop();
                        break;
                    case MotionEvent.ACTION_UP:
                        int currentItem = mSearchVpCarousel.getCurrentItem();
                        // currentItem is a virtual page number around a billion, and the modulo
                        // maps it back to an ad. For example, page 1073741821 with 4 ads is ad 1.
                        int current = currentItem % mAdListBean.data.size();
                        int showtime = mAdListBean.data.get(current).showtime;
                        mAutoScrollTask.start(showtime);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mAutoScrollTask.stop();
                        break;
                }

                //触摸事件行为总结
                // DOWN -> UP
                // DOWN -> MOVE -> ... -> MOVE -> UP
                // DOWN -> MOVE -> ... -> MOVE -> CANCEL

                //如果返回ture,表示事件不会分发给onTouchEvent();
                return false;
            }
        });
    }

    /**
     * Runs once, from the first initData. Every listener is this controller, and onClick tells the
     * views apart by id.
     */
    private void initListener() {
        mSearchCivUsericon.setOnClickListener(this);
        mSearchIvMessage.setOnClickListener(this);
        mSearchIvCamera.setOnClickListener(this);
        mSearchIvDropdown.setOnClickListener(this);
        mSearchBtSearch.setOnClickListener(this);
        order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The casts to MainActivity in this switch need the controller to have been built with
            // that activity as its context; any other context throws ClassCastException.
            case R.id.search_civ_usericon:

                ((MainActivity) mContext).mMenu.toggle();

                break;

            case R.id.search_iv_message:

                showExpectAlertDialog();

                break;
            case R.id.search_iv_order:

                ShowpopupWindow();

                break;

            case R.id.search_iv_camera:
                ((MainActivity) mContext).startScanCode(mSearchEtNumber, mSearchEtCompany);
                break;

            case R.id.search_iv_move:
                mContext.startActivity(new Intent(mContext, ExpressCompanyListActivity.class));
                break;

            case R.id.search_bt_search:
                startSearchExpress();
                break;

        }
    }

    /**
     * Builds a fresh list and popup on every tap, as wide as the number field and 200 pixels high,
     * dropped below that field. Tapping outside closes it.
     */
    private void ShowpopupWindow() {
        listView = new ListView(mContext);
        listView.setBackgroundResource(R.color.colorWhite);
        listView.setDivider(null);
        // 隐藏滚动条
        listView.setVerticalScrollBarEnabled(false);
        // The reversed copy lists the newest entry first. For history [A, B, C], the rows read C,
        // B, A, and tapping row 0 puts C into the number field.
        final List<String> shown = new ArrayList<String>(history);
        Collections.reverse(shown);
        listView.setAdapter(new PopupWindowAdapter(mContext, shown));
        popupWindow = new PopupWindow(mContext);
        popupWindow.setWidth(mSearchEtNumber.getWidth());
        popupWindow.setHeight(200);
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(mSearchEtNumber, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list in the same order that was handed to the adapter.
                mSearchEtNumber.setText(shown.get(position));
                mSearchEtNumber.setSelection(shown.get(position).length());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }

        });
    }

    /**
     * Both fields must be non-empty after trimming. Otherwise a toast asks for the missing one,
     * and nothing is stored or opened.
     */
    private void startSearchExpress() {
        // 读取输入的快递单号和快递公司名称
        mExpressNumber = mSearchEtNumber.getText().toString().trim();
        mExpressCompany = mSearchEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(mExpressNumber)) {
            //如果快递单号为空
            ToastUtils.showShort("请输入快递单号");
        } else if (TextUtils.isEmpty(mExpressCompany)) {
            // 如果快递公司为空
            ToastUtils.showShort("请输入快递公司名称");
        } else {
            // A number is added only if it is not already present, so history holds no duplicates.
            // A repeated search keeps its old place instead of moving to the newest position. The
            // list is then saved and read back, so history matches what was just stored.
            if (!history.contains(mSearchEtNumber.getText().toString())) {
                history.add(mSearchEtNumber.getText().toString());
            }
            SharedPrefsStrListUtil.putStrListValue(mContext, key, history);
            history = SharedPrefsStrListUtil.getStrListValue(mContext, key);
            // The result screen gets the trimmed number and company under the extras nu and
            // company.
            Intent intent = new Intent(mContext, SearchExpressResultActivity.class);
            intent.putExtra("nu", mExpressNumber);
            intent.putExtra("company", mExpressCompany);
            mContext.startActivity(intent);
        }
    }

    /**
     * 初始化viewpager小圆点
     */
    private void initDots() {

        //如果是第一次进入则添加，否则不进行操作
        if (mSearchDotsContainer.getChildCount() == 0) {
            // One 10×10 pixel dot is made per ad, with a 5 pixel gap after each dot but the last.
            // With 3 ads the row is 40 pixels wide. Dots are only added to an empty container, so
            // a later call keeps the existing ones.
            for (int i = 0; i < mAdListBean.data.size(); i++) {
                View view = new View(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
                if (i != mAdListBean.data.size() - 1) {
                    layoutParams.rightMargin = 5;
                }
                view.setLayoutParams(layoutParams);
                if (i == 0) {
                    //默认第一个为选中状态
                    view.setBackgroundResource(R.drawable.dot_selected);
                } else {
                    view.setBackgroundResource(R.drawable.dot_normal);
                }
                mSearchDotsContainer.addView(view);

            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the virtual page to an ad index, turns off the dot stored in mLastSelectedIndex, then
     * highlights the new one. For example, page 1073741822 with 4 ads highlights dot 2.
     */
    @Override
    public void onPageSelected(int position) {
        position = position % mAdListBean.data.size();
        Log.d(TAG, "onPageSelected " + position);
        //更新状态点的显示
        mSearchDotsContainer.getChildAt(mLastSelectedIndex).setBackgroundResource(R.drawable.dot_normal);
        mSearchDotsContainer.getChildAt(position).setBackgroundResource(R.drawable.dot_selected);
        mLastSelectedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 开启轮询
     */
     public void startScroll() {
        // A fixed-rate timer advances one page every 3 seconds after a 3-second delay, hopping to
        // the main thread to change the ViewPager. The null check stops a second call from
        // starting another timer. It is independent of AutoScrollTask, which uses per-ad delays.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //哪个界面如何刷新
                            int currentItem = mSearchVpCarousel.getCurrentItem();
                            currentItem++;
                            mSearchVpCarousel.setCurrentItem(currentItem);
                        }
                    });
                }
            }, 3000, 3000);
        }
    }

    /**
     * 停止轮询
     */
    public void stopScroll() {
        // Nulling after cancel lets a later startScroll create a new timer, since a cancelled
        // Timer cannot take new tasks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * @param expressCompanyDataBean
     *         接收到快递公司名称
     */
    public void onEventMainThread(ExpressCompanyDataBean expressCompanyDataBean) {
        // EventBus calls this on the main thread for each posted ExpressCompanyDataBean, because
        // the controller registered in initView. The name replaces whatever carrier the field
        // held.
        mExpressCompanyDataBean = expressCompanyDataBean;

        mSearchEtCompany.setText(mExpressCompanyDataBean.name);
        mSearchEtCompany.setSelection(mExpressCompanyDataBean.name.length()); //将光标移至文字末尾
    }

    public void setCustomerPortrait(String portraitUrl) {

        // A null or empty URL shows the mask image. Otherwise Picasso loads the URL, showing the
        // logo while loading and if loading fails.
        if (!TextUtils.isEmpty(portraitUrl) && portraitUrl.length() != 0) {

            Picasso.with(mContext).load(portraitUrl).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(mSearchCivUsericon);

        } else {
            // 没有头像地址时显示默认头像
            mSearchCivUsericon.setImageResource(R.mipmap.mask);
        }
    }

    public void setCustomerPortrait(Bitmap bitmap) {
        mSearchCivUsericon.setImageBitmap(bitmap);
    }

    private void showExpectAlertDialog() {
        ExpectAlertDialog expectAlertDialog = new ExpectAlertDialog(mContext);
        expectAlertDialog.show();
    }

    /**
     * 必须停止轮播任务，否则周期任务会一直执行
     */
    public void stopScrollTask() {

        // The pending AutoScrollTask is removed from mHandler only when an ad job was started and
        // not cancelled. It also needs the task to exist, which happens only after ads were shown.
        if ((mFutureAdListData !=null && !mFutureAdListData.isCancelled())) {
            LogUtils.d(TAG,"取消轮播任务任务");
            if(mAutoScrollTask!=null) {
                mAutoScrollTask.stop();
            }
        }
    }


    /**
     * Each run posts the next one, so a single start keeps the carousel moving until stop removes
     * the pending post. start takes seconds; a showtime of 5 becomes a 5000 ms delay.
     */
    public class AutoScrollTask implements Runnable {
        /**
         * @param showTime
         *         必须提供切换图片的时间
         */
        public void start(int showTime) {
            mHandler.postDelayed(this, showTime * 1000);
        }

        public void stop() {
            mHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Moves to the next virtual page, wrapping to page 0 only at the adapter's last page.
            int currentItem = mSearchVpCarousel.getCurrentItem();

            //对角标进行判断
            if (currentItem == mSearchVpCarousel.getAdapter().getCount() - 1) {
                //到头后返回到第0个页面
                currentItem = 0;
            } else {
                currentItem++;
            }
            mSearchVpCarousel.setCurrentItem(currentItem);

            // The next delay comes from the ad now shown. Example with 4 ads: page 1073741823
            // advances to 1073741824, which is ad 0, so ad 0's showtime is used.
            currentItem = currentItem % mAdListBean.data.size();
            int showtime = mAdListBean.data.get(currentItem).showtime;

            LogUtils.d(TAG, "run()@currentItem =====" + currentItem + "       showtime ===== " + showtime);

            //每一个不同的图片停留的时间也不同
            start(showtime);
        }
    }

}
