/*
 * Robolectric tests that drive the search tab of the main screen: the ad banner, parcel tracking
 * with its history popup, and finding the express company from the number, the picker or a scan.
 * Ad click counts are read from the server through the app's own ADProtocol request, so a test can
 * compare them before and after its clicks. Banner timing is driven by advancing the clock, and
 * results of the scan screen are handed back with receiveResult as returning from it would.
 */
package jqs.d4.client.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jqs.d4.client.customer.activity.ExpressCompanyListActivity;
import jqs.d4.client.customer.activity.SearchExpressResultActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.SearchADListPagerAdapter;
import jqs.d4.client.customer.bean.AdListBean;
import jqs.d4.client.customer.protocol.ADProtocol;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search tab jobs, from the app's start (the search tab is the default tab). */
@RunWith(RobolectricTestRunner.class)
public class SearchTabJobsTest {

    @After
    public void after() {
        // Runs after every test in this class, since all helpers go through the statically
        // imported host.
        tearDown();
    }

    private static int clicks(int adId) {
        // The server is reached first, before the app's own ad request reads the list from it.
        server();
        // Returns the click count of the ad with that id and fails the test when the server lists
        // no such ad.
        for (AdListBean.AdListEntity e : new ADProtocol(app()).obtainADList().data) if (e.id == adId) return e.clickcount;
        throw new AssertionError("no ad " + adId);
    }

    /** The banner page on screen. */
    private static View shownPage(ViewPager pager) {
        // Advancing the clock and computing the scroll settles any running page animation; the
        // page whose left edge equals the pager's scroll is the one on screen.
        advance(1000);
        pager.computeScroll(); // what drawing the next frame does
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** Ad banner: the server's ads in showorder, auto-scrolling by their showtime; a click opens the target and is counted. */
    @Test
    public void adBannerScrollsOpensAndCounts() {
        int before = clicks(1);
        MainActivity main = mainScreen();
        ViewPager pager = (ViewPager) main.findViewById(R.id.search_vp_carousel);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        // With ads loaded the still banner image is hidden and one dot is shown per ad, two here.
        assertEquals(View.GONE, main.findViewById(R.id.search_iv_normal).getVisibility());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.search_dots_container)).getChildCount());
        int first = pager.getCurrentItem();
        // The first page shown is the second ad, as the server's show order puts it first.
        shownPage(pager).performClick();
        assertEquals("http://shop.example/ad2.html", shadowOf(app()).getNextStartedActivity().getDataString());
        advance(2000); // showtime 3 s in all
        // Two more seconds on top of the one in shownPage reach the 3 second showtime, so the
        // banner moves on by one page.
        assertEquals(first + 1, pager.getCurrentItem());
        shownPage(pager).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://shop.example/ad1.html", open.getDataString());
        // Counting the click happens off the main thread, so the test waits for the server's count
        // to rise by one.
        waitFor(() -> clicks(1) == before + 1);
    }

    /** Tracking a parcel: empty fields give the app's toasts; a known number shows the traces, an unknown one the API's reason; both go into the history popup. */
    @Test
    public void trackParcelWithHistory() {
        MainActivity main = mainScreen();
        click(main, R.id.search_bt_search);
        // An empty number is checked before the company, so its toast comes first.
        assertEquals("请输入快递单号", lastToast());
        type(main, R.id.search_et_number, "SF9999999999");
        type(main, R.id.search_et_company, "");
        click(main, R.id.search_bt_search);
        assertEquals("请输入快递公司名称", lastToast());

        type(main, R.id.search_et_company, "顺丰速运");
        click(main, R.id.search_bt_search);
        // Both fields filled starts the result screen; for an unknown number it shows the reason
        // and the number.
        Activity unknown = startNext();
        waitFor(() -> unknown.findViewById(R.id.empty_tv_reason) != null && text(unknown, R.id.empty_tv_reason).length() > 0);
        assertEquals("单号不存在或者已经过期", text(unknown, R.id.empty_tv_reason));
        // The number is shown in groups: the first three characters, then groups of three, e.g.
        // SF9999999999 becomes SF9 999 999 999.
        assertEquals("SF9 999 999 999", text(unknown, R.id.empty_tv_number));

        type(main, R.id.search_et_number, "SF1001234567");
        type(main, R.id.search_et_company, "顺丰速运");
        click(main, R.id.search_bt_search);
        Activity result = startNext();
        assertTrue(result instanceof SearchExpressResultActivity);
        waitFor(() -> result.findViewById(R.id.result_lv_details) != null);
        assertEquals("顺丰速运", text(result, R.id.result_tv_express));
        assertEquals("SF1 001 234 567", text(result, R.id.result_tv_number));
        ListView rows = (ListView) result.findViewById(R.id.result_lv_details);
        // The known number has four traces; the first row holds the newest one, split into date,
        // time and text.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("2024-05-02", "15:30:00", "已签收，签收人：本人"),
                texts(rows.getAdapter().getView(0, null, rows)));

        click(main, R.id.search_bt_search); // the same number again is kept once
        type(main, R.id.search_et_number, "");
        // With the number field empty, the history popup opens on the numbers searched so far.
        click(main, R.id.search_iv_order);
        ListView history = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("SF1001234567"), texts(history.getAdapter().getView(0, null, history)));
        // Two distinct numbers were searched, newest first, and the repeated search added no
        // entry.
        assertEquals(2, history.getAdapter().getCount());
        // Choosing the older entry fills the number field with it.
        history.performItemClick(null, 1, 1);
        assertEquals("SF9999999999", text(main, R.id.search_et_number));
        click(main, R.id.search_iv_order); // the same order each time it opens
        history = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("SF1001234567"), texts(history.getAdapter().getView(0, null, history)));
    }

    /** The company from the typed number (express API), from the picker (EventBus), and from a scan (autonumber API). */
    @Test
    public void companyFromNumberPickerAndScan() {
        MainActivity main = mainScreen();
        type(main, R.id.search_et_number, "YT2001234567");
        // Typing the number looks up its company and fills the company field.
        waitFor(() -> text(main, R.id.search_et_company).equals("圆通速递"));

        click(main, R.id.search_iv_move);
        ExpressCompanyListActivity picker = startNext();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.addAll(texts(list.getChildAt(i)));
        // The picker lists the four companies in the order its adapter holds them.
        assertEquals(Arrays.asList("顺丰速运", "圆通速递", "中通快递", "EMS"), names);
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> headers = (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder header = headers.onCreateHeaderViewHolder(list);
        // The sticky header for position 2 shows that company's index letter.
        headers.onBindHeaderViewHolder(header, 2);
        assertEquals(Arrays.asList("Z"), texts(header.itemView));
        View bar = picker.findViewById(R.id.quickSideBarView);
        long t = SystemClock.uptimeMillis();
        // A touch at seven eighths of the side bar's height selects a letter and shows it in the
        // tip view.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7 / 8f, 0));
        assertEquals(Arrays.asList("E"), texts(picker.findViewById(R.id.quickSideBarTipsView)));
        list.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        // Choosing a row closes the picker and fills the main screen's company field.
        assertEquals("中通快递", text(main, R.id.search_et_company));

        type(main, R.id.search_et_company, "");
        click(main, R.id.search_iv_camera);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("SF1234567"); // 9 characters: no lookup as typed, only the autonumber API
        root.getChildAt(1).performClick();
        // Hands the scan screen's result to the main screen, which fills the number and then asks
        // for the company.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SF1234567", text(main, R.id.search_et_number));
        waitFor(() -> text(main, R.id.search_et_company).equals("顺丰速运"));
    }

    /** Ad banner rules: a touch holds the banner until released; opentype 1 prefers the shop app, 2 only tells and counts; no target does nothing. */
    @Test
    public void adTouchAndOpenTypeRules() {
        int before = clicks(2);
        MainActivity main = mainScreen();
        ViewPager pager = (ViewPager) main.findViewById(R.id.search_vp_carousel);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        int first = pager.getCurrentItem();
        long t = SystemClock.uptimeMillis(); // a slow drag by 60 px holds the banner; the page springs back on release
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 180, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 160, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 140, 10, 0));
        // While the finger is down, seven seconds pass without the banner moving.
        advance(7000);
        assertEquals(first, pager.getCurrentItem());
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 140, 10, 0));
        // Releasing after the slow drag springs back to the same page.
        assertEquals(first, pager.getCurrentItem());
        advance(3000);
        // Three seconds after release the banner moves on by one page.
        assertEquals(first + 1, pager.getCurrentItem());

        android.content.pm.PackageInfo taobao = new android.content.pm.PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new android.content.pm.ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        // Installing the shop package makes the opentype 1 target open in that app.
        shadowOf(app().getPackageManager()).installPackage(taobao);
        ArrayList<AdListBean.AdListEntity> ads = new ArrayList<>();
        for (String target : new String[] {"https://detail.tmall.com/item.htm?id=1", "http://shop.example/x.html", ""}) {
            AdListBean.AdListEntity ad = new AdListBean.AdListEntity();
            ad.id = 2;
            ad.targeturi = target;
            // The three ads get opentype 1, 2 and 3 in turn, from the list size before each is
            // added.
            ad.opentype = ads.size() + 1;
            ads.add(ad);
        }
        SearchADListPagerAdapter adapter = new SearchADListPagerAdapter(main, ads);
        FrameLayout box = new FrameLayout(main);
        // Clears earlier starts so the next read sees only this click's intent.
        shadowOf(app()).clearNextStartedActivities();
        ((View) adapter.instantiateItem(box, 0)).performClick();
        Intent shop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.taobao.taobao", shop.getPackage());
        assertEquals("https://detail.tmall.com/item.htm?id=1", shop.getDataString());
        ((View) adapter.instantiateItem(box, 1)).performClick();
        assertEquals("暂不支持的访问方式", lastToast());
        // Opentype 2 only shows the toast and starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Both the opentype 1 and opentype 2 clicks are counted for ad 2, so its count rises by
        // two.
        waitFor(() -> clicks(2) == before + 2);
        ((View) adapter.instantiateItem(box, 2)).performClick();
        // The ad with an empty target starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Company error paths: a cancelled scan changes nothing; the picker without a company list shows the error panel, and retry loads it. */
    @Test
    public void scanCancelAndPickerRetry() {
        MainActivity main = mainScreen();
        type(main, R.id.search_et_number, "123");
        click(main, R.id.search_iv_camera);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Backing out of the scan screen delivers a cancelled result, which leaves the typed
        // number as it was.
        capture.onBackPressed();
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("123", text(main, R.id.search_et_number));

        // Clearing the stored company list makes the picker open on its error panel.
        SplashActivity.mExpressCompanyBean = null;
        click(main, R.id.search_iv_move);
        ExpressCompanyListActivity picker = startNext();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.express_ll_error).getVisibility());
        click(picker, R.id.error_btn_retry);
        // Retry loads the company list again into the static field on SplashActivity.
        waitFor(() -> SplashActivity.mExpressCompanyBean != null);
        advance(1000);
        // After the clock advances the picker switches to its list, which holds all four
        // companies.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.express_rl_succeed).getVisibility());
        assertEquals(4, ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
