/*
 * Robolectric tests drive the community tab of the main screen through its views, then check both
 * what is shown and what the server recorded. Each test reaches the tab through toComm and acts by
 * clicks, synthetic touch events and faked activity results. It then waits with waitFor until the
 * screen or the toasts reach the expected state. Server state is read back with direct requests
 * through the item, detail and post helpers, with a token taken from shared preferences where an
 * account is needed. Each test creates its own user with a distinct phone number, and after()
 * calls tearDown once the test ends.
 */
package jqs.d4.client.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

import jqs.d4.client.customer.activity.CommLookActivity;
import jqs.d4.client.customer.activity.NeedReleaseActivity;
import jqs.d4.client.customer.activity.RechargeActivity;
import jqs.d4.client.customer.activity.ReleaseRegisterActivity;
import jqs.d4.client.customer.activity.SearchCommActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.fragment.comm.VideoCommFragment;
import jqs.d4.client.customer.views.MyRefresh;
import jqs.d4.client.customer.views.tags.TagListView;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's feeds, item page (like, share), search with history, real-name authentication and publishing. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    @After
    public void after() {
        // Runs after every test, pass or fail, so whatever tearDown resets does not carry over
        // into the next test.
        tearDown();
    }

    // ---------------------------------------------------------------- feeds and items

    @Test
    public void feedsPageRefreshAndShowTheirType() throws Exception {
        // The first tab's list is main_listview. The other tabs' lists only exist once their tab
        // has been shown, which is why the lookups below wait for findViewById to return non-null.
        MainActivity main = toComm();
        ListView list = main.findViewById(R.id.main_listview);
        // The adapter and its rows arrive only after the feed answers, so both are waited for
        // before counting. Otherwise the list could be read while still empty.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first page holds ten items, and the load-more steps expect exactly one more, 11 in
        // all.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(texts(list).contains("寄件小常识：易碎品如何包装"));
        assertTrue(texts(list).toString().contains("2023-11-1"));
        // load-more: a drag up at the end of the list brings the next page, then the last-page notice
        pullUp(list);
        // Waiting for the footer to be gone as well as for 11 rows ensures the second page was
        // appended, not merely requested.
        waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
        // Row 10 is the appended one. Selecting it and idling the looper lays it out, because
        // texts can only see rows that are children of the list.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("社区公告第9期"));
        pullUp(list);
        // A second pull past the last page yields only the notice, and the row count stays at 11.
        waitFor(() -> "已经是最后一页了！".equals(lastToast()));
        assertEquals(11, list.getAdapter().getCount());
        // Each entry holds a tab index, the prefix of its list id's name, and a title that must
        // appear. For example, tab 1 resolves boutique_listview.
        String[][] tabs = {{"1", "boutique", "精品推荐：本周热门好物"}, {"3", "video", "视频：快递员的一天"}};
        for (String[] t : tabs) {
            ((ViewGroup) main.findViewById(R.id.comm_ctl_tabs)).getChildAt(Integer.parseInt(t[0])).performClick();
            // The id is looked up by name at run time, so "video" + "_listview" resolves to
            // R.id.video_listview.
            int id = main.getResources().getIdentifier(t[1] + "_listview", "id", main.getPackageName());
            waitFor(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getChildCount() > 0);
            assertTrue(texts(main.findViewById(id)).contains(t[2]));
        }
        // pull-to-refresh reloads the first page without doubling it
        ListView videos = main.findViewById(R.id.video_listview);
        // Rows before the refresh. Calling onRefresh on the fragment directly skips the gesture
        // and shows whether the reloaded first page replaces the rows or is added to them.
        int rows = videos.getAdapter().getCount();
        ((VideoCommFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoCommFragment).findFirst().get()).onRefresh();
        // The refresh layout stops refreshing once the reload has finished, so the count is
        // compared only after that.
        waitFor(() -> !((MyRefresh) main.findViewById(R.id.video_refresh)).isRefreshing());
        assertEquals(rows, videos.getAdapter().getCount());
        // the shop tab shows picture rows
        ((ViewGroup) main.findViewById(R.id.comm_ctl_tabs)).getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.cooperate_listview) != null && ((ListView) main.findViewById(R.id.cooperate_listview)).getChildCount() > 0);
        // Only the presence of the image view in the first row is checked, not the picture loaded
        // into it.
        assertNotNull(((ListView) main.findViewById(R.id.cooperate_listview)).getChildAt(0).findViewById(R.id.comm_cooperate_listview_iv));
        // a swipe to another page moves the tab mark with it
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.comm_nvp_details)).setCurrentItem(3);
        // After the pager moves to page 3, tab 0 and tab 2 share one color and tab 3 differs. This
        // shows the mark followed the page rather than the last clicked tab, which was tab 2.
        ViewGroup strip = main.findViewById(R.id.comm_ctl_tabs);
        int unselected = ((TextView) strip.getChildAt(0)).getCurrentTextColor();
        assertEquals(unselected, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        assertNotEquals(unselected, ((TextView) strip.getChildAt(3)).getCurrentTextColor());
    }

    @Test
    public void itemOpensWithCountsLikeAndShare() throws Exception {
        // A fresh account has liked nothing yet, so the first like below is expected to succeed.
        newUser("13700000261");
        login("13700000261", "123456");
        MainActivity main = toComm();
        ListView list = main.findViewById(R.id.main_listview);
        waitFor(() -> list.getChildCount() > 0);
        // The server's copy of item 1 in feed type 1, read before any action, is the base for the
        // +1 and +2 checks that follow.
        JsonObject before = item(1, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The item click only records an intent on the application shadow. Building
        // CommLookActivity from that intent runs the page for real, and the controller c is kept
        // to drive its lifecycle later.
        ActivityController<CommLookActivity> c = Robolectric.buildActivity(CommLookActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        CommLookActivity look = c.get();
        WebView web = look.findViewById(R.id.comm_look_wevview);
        assertEquals("http://news.example/1.html", shadowOf(web).getLastLoadedUrl());
        // a phone link in the page goes to the phone's app, not to the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(look).getNextStartedActivity().getData());
        TextView like = look.findViewById(R.id.comm_look_like), share = look.findViewById(R.id.comm_look_share);
        assertEquals(before.get("like").getAsString(), like.getText().toString());
        assertEquals(before.get("share").getAsString(), share.getText().toString());
        like.performClick();
        waitFor(() -> "点赞成功！".equals(lastToast()));
        assertEquals(before.get("like").getAsInt() + 1, Integer.parseInt(like.getText().toString()));
        // The server's count rises as well as the label, so the like is stored and not just
        // incremented on screen.
        assertEquals(before.get("like").getAsInt() + 1, item(1, 1).get("like").getAsInt());
        // share to WeChat through the share dialog; back on the page the count goes up
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_wechat).performClick();
        // startNext builds the activity the share started. Its finishing straight after setup
        // returns control to the item page.
        Activity wx = startNext();
        assertTrue(wx.isFinishing());
        // A stop and restart is how the user comes back to the page. The share toast and the +1
        // are only awaited after this resume.
        c.pause().stop().restart().start().resume();
        waitFor(() -> "分享成功!".equals(lastToast()));
        assertEquals(before.get("share").getAsInt() + 1, Integer.parseInt(share.getText().toString()));
        assertEquals(before.get("share").getAsInt() + 1, item(1, 1).get("share").getAsInt());
        // back on the page again without a share: nothing more is counted
        c.pause().stop().restart().start().resume();
        // A second return with no share in between must add nothing. The sleep and idle give any
        // stray request time to land before the counts are read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before.get("share").getAsInt() + 1, Integer.parseInt(share.getText().toString()));
        assertEquals(before.get("share").getAsInt() + 1, item(1, 1).get("share").getAsInt());
        // and to QQ, whose answer comes through the app's listener
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        // The QQ answer arrives without any lifecycle round trip, so the test simply waits for the
        // label to reach base + 2.
        waitFor(() -> Integer.parseInt(share.getText().toString()) == before.get("share").getAsInt() + 2);
        assertEquals(before.get("share").getAsInt() + 2, item(1, 1).get("share").getAsInt());
        // opened again, the heart shows liked and a second like is refused
        Intent again = new Intent(look.getIntent());
        CommLookActivity second = Robolectric.buildActivity(CommLookActivity.class, again).setup().get();
        TextView like2 = second.findViewById(R.id.comm_look_like);
        // The left compound drawable is set from the loaded like state, so it is waited for.
        // comm_like is the liked heart.
        waitFor(() -> shadowOf(like2.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.comm_like);
        like2.performClick();
        assertEquals("你已经点赞！", lastToast());
        // an item without a number shows 分享 instead of a count, and stays so after a share; a refused share counts nothing
        CommContentBean plain = (CommContentBean) again.getSerializableExtra("CommContentBean");
        for (int id : new int[]{0, 99999}) {
            plain.id = id;
            CommLookActivity third = Robolectric.buildActivity(CommLookActivity.class, new Intent(again).putExtra("CommContentBean", plain)).setup().get();
            String label = text(third, R.id.comm_look_share);
            // Clearing the toasts lets the 分享失败! wait see this page's toast and not the one from
            // the previous loop round.
            ShadowToast.reset();
            click(third, R.id.comm_look_share);
            ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
            waitFor(() -> "分享失败!".equals(lastToast()));
            // For id 0 the label must read 分享 after the failed share; for 99999 it must equal the
            // label read before sharing.
            assertEquals(id == 0 ? "分享" : label, text(third, R.id.comm_look_share));
        }
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchWithHistoryTags() throws Exception {
        MainActivity main = toComm();
        click(main, R.id.comm_search_et);
        SearchCommActivity s = startNext();
        TextView box = s.findViewById(R.id.search_comm_ev_content);
        ListView results = s.findViewById(R.id.search_comm_lv_get);
        TagListView tags = s.findViewById(R.id.search_comm_lv_tag);
        // With no saved searches, the history block starts hidden.
        assertEquals(View.GONE, s.findViewById(R.id.search_comm_ll).getVisibility());
        click(s, R.id.search_comm_bt_search);
        // An empty box is refused with a toast before any request is made.
        assertEquals("请输入", lastToast());
        box.setText("快递");
        click(s, R.id.search_comm_bt_search);
        waitFor(() -> results.getAdapter() != null && texts(results).contains("快递单号查询的三种方法"));
        // nothing found: a notice, the last results and the history stay
        box.setText("没有这个词");
        click(s, R.id.search_comm_bt_search);
        waitFor(() -> "未找到".equals(lastToast()));
        // requestLayout plus idle re-lays the list, so texts reads its current children. The
        // earlier result must still be there.
        results.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(results).contains("快递单号查询的三种方法"));
        box.setText("精品");
        click(s, R.id.search_comm_bt_search);
        // Three searches were made but only two tags exist: 快递 and 精品. The search that found
        // nothing was not added to the history.
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_comm_ll).getVisibility());
        // The newest search comes first, so the older 快递 is at index 1.
        assertEquals("精品", ((TextView) tags.getChildAt(0)).getText().toString());
        // tap a tag: its word goes back into the box for the next search
        tags.getChildAt(1).performClick();
        assertEquals("快递", box.getText().toString());
        click(s, R.id.search_comm_bt_search);
        waitFor(() -> texts(results).contains("快递单号查询的三种方法"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Opening a result starts CommLookActivity, checked through the component's class name.
        assertEquals(CommLookActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // long-press deletes one tag, the delete button clears all
        tags.getChildAt(0).performLongClick();
        assertEquals(1, tags.getChildCount());
        assertEquals("删除成功", lastToast());
        click(s, R.id.search_comm_ib_delete);
        assertEquals(View.GONE, s.findViewById(R.id.search_comm_ll).getVisibility());
        // A freshly built search screen also hides the history block, so the clear has been saved
        // and not just hidden on this screen.
        SearchCommActivity reopened = Robolectric.buildActivity(SearchCommActivity.class).setup().get();
        assertEquals(View.GONE, reopened.findViewById(R.id.search_comm_ll).getVisibility());
    }

    // ---------------------------------------------------------------- publish

    @Test
    public void publishAfterRealNameAuthentication() throws Exception {
        String phone = "13700000281";
        newUser(phone);
        login(phone, "123456");
        // The account must hold enough for the balance payment: afterwards it is checked as 10500
        // − 9000.
        recharge("T" + phone);
        // The session token is used for the direct detail requests to the server below.
        String token = MyApplication.getSpUtils().getString("Token", "");
        MainActivity main = toComm();
        click(main, R.id.comm_pub_tv);
        // An account without authentication gets this toast on 发布 and is sent to the registration
        // form.
        waitFor(() -> "账号未实名认证!".equals(lastToast()));
        ReleaseRegisterActivity reg = startNext();
        ((TextView) reg.findViewById(R.id.release_register_et_name)).setText("张三");
        ((TextView) reg.findViewById(R.id.release_register_et_card)).setText("440301199001011234");
        // No crop activity is passed, so only the gallery pick is answered for this picture.
        pickPhoto(reg, R.id.release_register_iv_people, null);
        click(reg, R.id.release_register_rl_chek);
        click(reg, R.id.release_register_bt_ok);
        waitFor(() -> "提交成功,请耐心等待审核!".equals(lastToast()));
        // The server marks the account authenticated right after submission, and the app then
        // opens the publishing screen.
        assertEquals(1, detail(token).get("authenticated").getAsInt());
        NeedReleaseActivity pub = startNext();
        // Prices load asynchronously. Tier one is shown as 100积分, with 3 in the tier-three day
        // field.
        waitFor(() -> "100积分".equals(((TextView) pub.findViewById(R.id.need_release_tv_integral_one)).getText().toString()));
        assertEquals("3", ((TextView) pub.findViewById(R.id.need_release_tv_day_three)).getText().toString());
        // the days spinner's 3-day entry loads the longer tiers; tier two is picked
        ((Spinner) pub.findViewById(R.id.need_release_sp_xuanze)).setSelection(2);
        // Tier two reads 900积分 only after the reload that the spinner selection triggers.
        waitFor(() -> "900积分".equals(((TextView) pub.findViewById(R.id.need_release_tv_integral_two)).getText().toString()));
        // balance as the payment kind shows yuan
        ((Spinner) pub.findViewById(R.id.need_release_sp_yue)).setSelection(2);
        // With balance as the payment, the same tier reads 90元 instead of 900积分, a factor of ten
        // on this screen.
        waitFor(() -> "90元".equals(((TextView) pub.findViewById(R.id.need_release_tv_integral_two)).getText().toString()));
        click(pub, R.id.need_release_bt_ok);
        // Fields are checked in a fixed order: content, link, then picture. Each blocks submission
        // with its own toast before the next is examined.
        assertEquals("内容主题不能为空", lastToast());
        ((TextView) pub.findViewById(R.id.need_release_et_content)).setText("社区团购上新");
        click(pub, R.id.need_release_bt_ok);
        assertEquals("连接地址不能为空", lastToast());
        ((TextView) pub.findViewById(R.id.need_release_et_url)).setText("http://shop.example/new.html");
        click(pub, R.id.need_release_bt_ok);
        assertEquals("图片不能为空", lastToast());
        // Passing pub as the crop argument makes the helper answer the crop request as well,
        // writing a picture to the crop's output file.
        pickPhoto(pub, R.id.need_release_iv_picture, pub);
        click(pub, R.id.need_release_ib_three);
        click(pub, R.id.need_release_bt_ok);
        // Tier three costs more than the account holds, so submission is refused with 余额不足.
        assertEquals("余额不足", lastToast());
        click(pub, R.id.need_release_ib_two);
        click(pub, R.id.need_release_bt_ok);
        waitFor(() -> "发送成功".equals(lastToast()));
        assertTrue(pub.isFinishing());
        // Tier two's 90元 leaves the account 9000 lower: 10500 − 9000 = 1500, that is 100 account
        // units per yuan shown.
        assertEquals(10500 - 9000, detail(token).get("account").getAsInt());
        // The new post is found on the server by searching its title, and the first hit is taken
        // to be it.
        JsonObject posted = JsonParser.parseString(post("comm/search", "keyWord=" + enc("社区团购上新"), null)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(15, posted.get("show").getAsInt());
        // The stored picture URL must serve non-empty content, so the upload reached storage.
        assertTrue(http(posted.get("pic").getAsString(), null, null).length() > 0);
        // now authenticated: 发布 opens the publishing screen directly
        click(main, R.id.comm_pub_tv);
        waitFor(() -> started(NeedReleaseActivity.class));
    }

    @Test
    public void publishRulesAndShortFunds() throws Exception {
        // not logged in
        MainActivity main = toComm();
        click(main, R.id.comm_pub_tv);
        // Without a login, 发布 shows only this toast.
        assertEquals("请先登录！", lastToast());
        // a new user without credit or balance: the checks of the authentication form, then the recharge offer
        newUser("13700000282");
        login("13700000282", "123456");
        click(main, R.id.comm_pub_tv);
        // The authentication check answers asynchronously, so the form is waited for instead of
        // being taken at once.
        ReleaseRegisterActivity reg = waitStart();
        click(reg, R.id.release_register_bt_ok);
        // The form checks name, then card, then picture, and the disclaimer last; each empty field
        // is named in its own toast.
        assertEquals("姓名不能为空", lastToast());
        ((TextView) reg.findViewById(R.id.release_register_et_name)).setText("李四");
        click(reg, R.id.release_register_bt_ok);
        assertEquals("身份证不能为空", lastToast());
        ((TextView) reg.findViewById(R.id.release_register_et_card)).setText("440301199001015678");
        click(reg, R.id.release_register_bt_ok);
        assertEquals("图片不能为空", lastToast());
        pickPhoto(reg, R.id.release_register_iv_card, null);
        // then the camera, left without a photo: it writes to the app's own file, never over the picked one
        click(reg, R.id.release_register_iv_people);
        ShadowDialog.getLatestDialog().findViewById(R.id.portrait_bt_camera).performClick();
        Uri shot = shadowOf(reg).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output file is named avatar_ plus the logged-in phone, here
        // avatar_13700000282.jpg.
        assertTrue(shot.getPath(), shot.getPath().endsWith("avatar_13700000282.jpg"));
        // without the camera permission the camera is not opened
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Removing CAMERA from the package's requested permissions makes the app's permission
        // check fail for the next tap.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions).filter(p -> !p.equals(Manifest.permission.CAMERA)).toArray(String[]::new);
        // Earlier recorded starts are cleared so the null check below sees only what this tap
        // started.
        shadowOf(reg).clearNextStartedActivities();
        click(reg, R.id.release_register_iv_people);
        ShadowDialog.getLatestDialog().findViewById(R.id.portrait_bt_camera).performClick();
        assertEquals("没有拍照权限,请先在点点递递应用消息里打开拍照权限再使用", lastToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
        click(reg, R.id.release_register_bt_ok);
        // All fields are filled, but without the box ticked the form is still refused.
        assertEquals("请同意免责条款", lastToast());
        click(reg, R.id.release_register_rl_chek);
        click(reg, R.id.release_register_bt_ok);
        waitFor(() -> "提交成功,请耐心等待审核!".equals(lastToast()));
        NeedReleaseActivity pub = startNext();
        // For a user with neither credit nor balance, the publishing screen shows an AlertDialog
        // instead of taking an order. The wait is until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("积分或余额不足"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the recharge screen and closes the publishing screen.
        assertTrue(started(RechargeActivity.class));
        assertTrue(pub.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    static MainActivity toComm() {
        // Opens the main screen, then selects the community tab through its radio button.
        MainActivity main = mainScreen();
        click(main, R.id.tabs_rb_comm);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T waitStart() {
        // peek leaves the intent queued, so startNext can still take and build it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return startNext();
    }

    /** Scrolls to the end of the list and drags upward on its refresh layout, as a finger pulling the end of the list. */
    static void pullUp(ListView list) {
        // Selecting the last row puts the list at its end, the state a load-more pull needs.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The touch events go to the list's parent, the layout that recognises the drag.
        View v = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a move to 200 after 50 ms, and up at 200 after 100 ms: a 200-pixel upward
        // drag sharing the down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** Picks a photo from the gallery through the app's photo dialog; for publishing, the crop screen then writes its output. */
    static void pickPhoto(Activity a, int imageId, Activity crop) throws Exception {
        // nanoTime in the name gives each call a file of its own.
        File photo = new File(MyApplication.IMAGE_DIR, "picked_" + System.nanoTime() + ".png");
        png(photo);
        click(a, imageId);
        ShadowDialog.getLatestDialog().findViewById(R.id.portrait_bt_photo).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The file URI is handed back as the gallery's answer, as the activity's onActivityResult
        // receives it.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        if (crop != null) {
            ShadowActivity.IntentForResult cropIntent = sa.getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", cropIntent.intent.getAction());
            // The crop names its target in the "output" extra, and the result intent is empty. The
            // picture is written there so the app finds it in that file.
            png(new File(((Uri) cropIntent.intent.getParcelableExtra("output")).getPath()));
            sa.receiveResult(cropIntent.intent, Activity.RESULT_OK, new Intent());
        }
        // Idling runs the work the results posted, so the picked picture is shown before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void png(File f) throws Exception {
        // The parent folders are created first so the stream can open.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Writes a fixed small PNG from the embedded Base64 bytes.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOw6rtGEmIY1TCqYfhqAAB8J54QgLzvDgAAAABJRU5ErkJggg=="));
        }
    }

    static JsonObject detail(String token) throws Exception {
        // An empty body with the token returns the current account's data object.
        return JsonParser.parseString(post("customer/detail", "", token)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The server's copy of an item, read from its feed. */
    static JsonObject item(int type, int id) throws Exception {
        // Reads up to 100 items of the given feed type from index 0. It returns null if the id is
        // not among them.
        for (com.google.gson.JsonElement e : JsonParser.parseString(post("comm/list", "type=" + type + "&indexstart=0&indexlength=100", null))
                .getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static String enc(String s) throws Exception {
        // UTF-8 URL encoding keeps Chinese keywords intact in the form body.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}
