/*
 * Robolectric tests that drive the customer app's orders tab and pay screen against the test
 * server reached through the statically imported host. Each test first builds its orders with
 * server requests (submit, courier accept and pickup, payment signing and marking paid), then
 * opens the app and asserts on row texts, toasts and dialogs, and on states read back from the
 * server. The navigation helpers work in a fixed order: ordersPage picks the sub-page, list waits
 * for the expected row count and lays the ListView out, and payScreen or open reach the pay
 * screen. chooseCoupon runs the coupon screen and hands its result back to the pay screen.
 */
package jqs.d4.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import jqs.d4.client.customer.activity.CheckOrderForPayActivity;
import jqs.d4.client.customer.activity.CouponListActivity;
import jqs.d4.client.customer.activity.HistoryOrderDetailsActivity;
import jqs.d4.client.customer.activity.PaymentResultActivity;
import jqs.d4.client.customer.activity.PosterDetailsActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.UnpaidOrderListBean;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Unreceived, unpaid and history orders, paying an order, claims; with the pay states and totals they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndPayJobsTest {

    @After
    public void after() {
        // Runs after every test in this class, since all helpers below go through the statically
        // imported host.
        tearDown();
    }

    // ------------------------------------------------------------ what the server and other programs do

    /** A new customer (registered with a 5 yuan coupon from 10 yuan), logged in through the app. */
    static void customer(String tel) throws Exception {
        // Every test passes its own phone number, so accounts and their coupons never carry over
        // between tests.
        login(newUser(tel), "123456");
    }

    /** Submits an order to courier pid as the app's send flow does; returns its id. */
    static int submit(int pid) throws Exception {
        // The company id is derived from the courier id, e.g. courier 11 gives company 1 and
        // courier 14 gives company 4; the two-argument form lets a test pick a company the app's
        // list lacks.
        return submit(pid, pid - 10);
    }

    static int submit(int pid, int companyid) throws Exception {
        // The whole order is one JSON object, URL-encoded into the query string; preprice 12.0 is
        // the price the unreceived list shows before pickup.
        String q = "{\"pid\":" + pid + ",\"companyid\":" + companyid + ",\"preprice\":12.0,\"claiti\":22.5431,\"clonti\":114.0579,"
                + "\"start\":\"深圳市南山区\",\"type\":0,\"remark\":\"文件\",\"pkgcount\":1,\"preweight\":1}";
        return json("order/submit?" + URLEncoder.encode(q, "UTF-8")).getInt("orderid");
    }

    /** An order the courier accepted and picked up with these waybills and price. */
    static int pickedUp(int pid, String waybills, int fen) throws Exception {
        // The courier must accept before picking up; fen is the picked-up price in fen, so 2000
        // makes a 20.00 yuan order.
        int id = submit(pid);
        server().courier(id, "accept", null, 0);
        server().courier(id, "pickup", waybills, fen);
        return id;
    }

    /**
     * Scans the order list of one intent for the id and returns null when it is absent; the tests
     * read accountid through intent 1 and the rating rank through intent 2.
     */
    static JSONObject order(int intent, int id) throws Exception {
        JSONArray list = json("order/list?intent=" + intent).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i);
        return null;
    }

    // ------------------------------------------------------------ driving the app

    /** The orders tab, sub-page index (0 unreceived, 1 unpaid, 2 history, 3 claims). */
    static void ordersPage(MainActivity main, int index) {
        // Index 0 stays on the sub-page the orders tab opens with; other indexes click that child
        // of the sub-tab strip.
        click(main, R.id.tabs_rb_order);
        if (index > 0) {
            ((ViewGroup) main.findViewById(R.id.order_ctl_tabs)).getChildAt(index).performClick();
        }
    }

    static ListView list(Activity a, int id, int rows) {
        // Waits until the list is on screen with exactly rows items, then measures and lays it out
        // at 1080 by 1920, because a ListView creates its child rows only during layout and
        // getChildAt would otherwise return null.
        waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown() && ((ListView) a.findViewById(id)).getCount() == rows);
        ListView lv = a.findViewById(id);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        return lv;
    }

    static void confirmDialog(int buttonId) {
        // Acts on the most recently created dialog, so it must be called after the click that
        // opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
    }

    /** Waits for background threads alone, leaving what they post to the main thread unrun. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and fails after 15 seconds; the pay test uses it so that the server
        // can mark a trade paid before the app's posted result handling runs.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Opens the pay screen of a picked-up order from the unpaid list of a fresh start. */
    static CheckOrderForPayActivity payScreen(int rows, int row) {
        // Each call starts a fresh main screen, so rows is the unpaid count as loaded from the
        // server at that moment.
        MainActivity main = mainScreen();
        ordersPage(main, 1);
        list(main, R.id.order_unpaid_lv_details, rows).getChildAt(row).findViewById(R.id.unpaid_order_bt_pay).performClick();
        waitFor(() -> started(CheckOrderForPayActivity.class));
        CheckOrderForPayActivity pay = startNext();
        // The payment button being enabled is taken as the sign that the pay screen has loaded the
        // order.
        waitFor(() -> pay.findViewById(R.id.check_order_bt_payment).isEnabled());
        return pay;
    }

    /** Chooses the first coupon on the coupon screen the pay screen opens; returns how many were offered. */
    static int chooseCoupon(CheckOrderForPayActivity pay) {
        click(pay, R.id.check_order_ib_coupon);
        // The request is peeked, not taken, so startNext can still start the coupon screen, and
        // the same intent is later used to deliver its result.
        Intent request = shadowOf(app()).peekNextStartedActivity();
        CouponListActivity coupons = startNext();
        // Either the coupon list shows or the empty text appears; both end the wait.
        waitFor(() -> coupons.findViewById(R.id.success_lv_couponlist) != null && coupons.findViewById(R.id.success_lv_couponlist).isShown()
                || texts(coupons.getWindow().getDecorView()).contains("暂无优惠券"));
        ListView lv = coupons.findViewById(R.id.success_lv_couponlist);
        // With no list on screen no coupon was offered, so nothing is handed back and 0 is
        // returned.
        if (lv == null || !lv.isShown()) return 0;
        lv.performItemClick(null, 0, 0);
        // Hands the coupon screen's result code and data to the pay screen, as returning from that
        // screen would.
        shadowOf(pay).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        return lv.getCount();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void unreceivedOrdersListCancelAndCourierDetails() throws Exception {
        customer("13700001901");
        // Courier 11 belongs to company 1, which the first row shows with the submitted price
        // 12.0.
        int id = submit(11), other = submit(12);
        MainActivity main = mainScreen();
        ordersPage(main, 0);
        ListView lv = list(main, R.id.order_unreceive_lv_details, 2);
        assertTrue(texts(lv.getChildAt(0)).containsAll(java.util.Arrays.asList("顺丰速运", "12.0")));

        // Clicking a row opens the courier details screen with the courier's name and phone.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(started(PosterDetailsActivity.class));
        Activity poster = startNext();
        waitFor(() -> texts(poster.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("张师傅", "13900000011")));

        // the second is confirmed after the first has left the list
        lv.getChildAt(0).findViewById(R.id.unreceive_order_bt_abolish).performClick();
        confirmDialog(R.id.remove_bt_confirm);
        lv.getChildAt(1).findViewById(R.id.unreceive_order_bt_abolish).performClick();
        // The first cancel must finish, with its toast and one row left, before the second dialog
        // is confirmed.
        waitFor(() -> "订单已成功取消".equals(lastToast()) && lv.getCount() == 1);
        confirmDialog(R.id.remove_bt_confirm);
        // The list hides itself once its last order is cancelled.
        waitFor(() -> !lv.isShown());
        // State 2 is what a cancelled order reads back from the server.
        assertEquals(2, json("order/state?id=" + id).getJSONObject("data").getInt("state"));
        assertEquals(2, json("order/state?id=" + other).getJSONObject("data").getInt("state"));
    }

    @Test
    public void unpaidOrdersAbandonWithSmsAndPay() throws Exception {
        customer("13700002001");
        // Two orders are only accepted and a third is picked up, so the unpaid list has three
        // rows, with the picked-up one last.
        int accepted = submit(12), second = submit(13);
        server().courier(accepted, "accept", null, 0);
        server().courier(second, "accept", null, 0);
        int picked = pickedUp(11, "SF2000000001,SF2000000002", 2000);
        MainActivity main = mainScreen();
        ordersPage(main, 1);
        ListView lv = list(main, R.id.order_unpaid_lv_details, 3);
        View acceptedRow = lv.getChildAt(0), pickedRow = lv.getChildAt(2);
        assertEquals(View.VISIBLE, acceptedRow.findViewById(R.id.unpaid_order_bt_abandon).getVisibility());
        // Once an order is picked up its abandon button is hidden.
        assertEquals(View.GONE, pickedRow.findViewById(R.id.unpaid_order_bt_abandon).getVisibility());

        // the second is confirmed after the first has left the list
        acceptedRow.findViewById(R.id.unpaid_order_bt_abandon).performClick();
        confirmDialog(R.id.remove_bt_confirm);
        lv.getChildAt(1).findViewById(R.id.unpaid_order_bt_abandon).performClick();
        // The first abandon completes, with its toast and two rows left, before the second is
        // confirmed.
        waitFor(() -> "放弃订单成功".equals(lastToast()) && lv.getCount() == 2);
        confirmDialog(R.id.remove_bt_confirm);
        waitFor(() -> lv.getCount() == 1);
        // Only the picked-up order stays unpaid after both abandons.
        assertEquals(picked, ((UnpaidOrderListBean.UnpaidOrderData) lv.getAdapter().getItem(0)).id);
        // State 5 is what an abandoned order reads back from the server.
        assertEquals(5, json("order/state?id=" + accepted).getJSONObject("data").getInt("state"));
        assertEquals(5, json("order/state?id=" + second).getJSONObject("data").getInt("state"));
        // Counts messages sent to couriers 12 and 13 with that template naming the customer's
        // phone; one per abandoned order gives 2.
        int told = 0;
        for (Map<String, String> sms : server().outbox()) {
            told += sms.get("phone").matches("1390000001[23]") && sms.get("template").equals("SMS_15090111") && sms.get("text").contains("13700002001") ? 1 : 0;
        }
        assertEquals(2, told);
    }

    @Test
    public void payWithCouponAndCreditThenRate() throws Exception {
        customer("13700002101");
        recharge("R13700002101");
        int id = pickedUp(11, "SF2100000001", 2000);
        CheckOrderForPayActivity pay = payScreen(1, 0);
        // The recharge leaves 150 credit points on the account.
        assertEquals("150 分", text(pay, R.id.check_order_tv_integral));
        assertEquals(1, chooseCoupon(pay));
        // The 20.00 price less the 5 yuan coupon gives 15.00.
        assertEquals("15.00", text(pay, R.id.check_order_tv_total));
        click(pay, R.id.check_order_cb_integral);
        // Ticking credit takes 1.50 more off, so 150 points are worth 1.50 yuan, i.e. 100 points
        // per yuan.
        assertEquals("13.50", text(pay, R.id.check_order_tv_total));

        com.alipay.sdk.app.PayTask.answer = "9000";
        click(pay, R.id.check_order_rb_pay);
        String before = server().lastTrade();
        pay.findViewById(R.id.check_order_bt_payment).performClick();
        // The new trade is created off the main thread; until waits for it without running the
        // app's posted callbacks, so the server marks it paid before the app checks it.
        until(() -> !Objects.equals(before, server().lastTrade()));
        server().paid(server().lastTrade());
        waitFor(() -> started(PaymentResultActivity.class));
        PaymentResultActivity result = startNext();
        assertEquals("支付宝支付", text(result, R.id.pay_result_tv_type));
        // 13 points are earned on the 13.50 paid.
        assertEquals("13", text(result, R.id.pay_result_tv_integral));
        waitFor(() -> "13".equals(text(result, R.id.pay_result_tv_integral_sum)));
        // An empty stored value shows that the payment details reached the server.
        assertEquals("", MyApplication.getSpUtils().getString("submit_pay_details", "x"));
        // The coupon reads state 1 once it has been used for this payment.
        assertEquals(1, json("coupon/list").getJSONArray("data").getJSONObject(0).getInt("state"));

        click(result, R.id.pay_result_bt_evaluate);
        // Evaluating without a rating or comment gives the failure toast.
        waitFor(() -> "评价失败，请稍后再试".equals(lastToast()));
        ((RatingBar) result.findViewById(R.id.pay_result_rb_star)).setRating(4);
        ((TextView) result.findViewById(R.id.pay_result_et_comment)).setText("很快#准时");
        click(result, R.id.pay_result_bt_evaluate);
        waitFor(() -> "评价成功".equals(lastToast()));
        // The rating is stored on the server and shows as rank 4 on the order read from the
        // history list.
        assertEquals(4, order(2, id).getInt("rank"));
    }

    @Test
    public void unsentPaymentDetailsAreSentAtNextStart() throws Exception {
        customer("13700002102");
        int id = pickedUp(14, "E2100000001", 1500);
        int account = order(1, id).getInt("accountid");
        // Creates a 1000 fen WeChat trade for the order's account on the server before marking it
        // paid.
        json("pay/wxsign?type=1&accountid=" + account + "&outtradeno=W13700002102&totalfee=1000");
        server().paid("W13700002102");
        int coupon = json("coupon/list").getJSONArray("data").getJSONObject(0).getInt("id");
        // what the pay screen leaves when the details could not reach the server
        MyApplication.getSpUtils().putInt("pay_orderid", id);
        MyApplication.getSpUtils().putString("submit_pay_details", jqs.d4.client.customer.conf.Constants.URLS.SUBMIT_PAYMENT_DETAILS_URL
                + "accountid=" + account + "&conponid=" + coupon + "&creditused=0&creditmoney=0&outtradeno=W13700002102&vipmoney=0&money=1000");
        mainScreen();
        // Starting the main screen resends the stored request and clears the key once it has gone
        // through.
        waitFor(() -> MyApplication.getSpUtils().getString("submit_pay_details", "").isEmpty());
        // The coupon's state 1 shows the server applied the coupon id carried in the resent
        // request.
        assertEquals(1, json("coupon/list").getJSONArray("data").getJSONObject(0).getInt("state"));
    }

    @Test
    public void historyOrdersWithPackagesAndClaims() throws Exception {
        customer("13700002201");
        // The second order belongs to company 9, which the app's company list lacks.
        int id = pickedUp(11, "SF2200000001,SF2200000002", 1800), unknown = submit(12, 9);
        server().courier(unknown, "accept", null, 0);
        server().courier(unknown, "pickup", "YT2200000001", 1800);
        for (int o : new int[]{id, unknown}) {
            // Each order gets its own trade number, made by appending its id, so both can be
            // marked paid.
            json("pay/alisign?type=1&accountid=" + order(1, o).getInt("accountid") + "&outtradeno=A13700002201" + o + "&price=18.00");
            server().paid("A13700002201" + o);
        }
        MainActivity main = mainScreen();
        ordersPage(main, 2);
        ListView lv = list(main, R.id.order_history_lv_details, 2);
        View row = lv.getChildAt(0);
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("顺丰速运", "张师傅", "SF2200000001")));
        // The details screen lists one row per waybill, two here.
        row.findViewById(R.id.history_order_tv_details).performClick();
        HistoryOrderDetailsActivity details = startNext();
        ListView pkgs = list(details, R.id.history_order_lv_details, 2);
        assertTrue(texts(pkgs.getChildAt(1)).contains("SF2200000002"));
        // the first row's view taken again for the order of a company the list lacks: no company shows
        lv.getAdapter().getView(1, row, lv);
        assertFalse(texts(row).contains("顺丰速运"));

        ((ViewGroup) main.findViewById(R.id.order_ctl_tabs)).getChildAt(3).performClick();
        waitFor(() -> texts(main.findViewById(R.id.order_nvp_details)).contains("暂无理赔记录"));
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    public void payStatesAndUnpaidAnswers() throws Exception {
        customer("13700002301");
        int waiting = submit(12);
        server().courier(waiting, "accept", null, 0);
        // A price of 210 fen, i.e. 2.10 yuan, is checked later as the WeChat amount.
        int picked = pickedUp(14, "E2300000001", 210);
        MainActivity main = mainScreen();
        ordersPage(main, 1);
        ListView lv = list(main, R.id.order_unpaid_lv_details, 2);
        // not picked up: no pay screen
        lv.getChildAt(0).findViewById(R.id.unpaid_order_bt_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该订单未揽件成功，请先联系快递员进行揽件！"));
        confirmDialog(R.id.message_bt_comfirm);
        // picked up meanwhile: abandoning is refused
        server().courier(waiting, "pickup", "YT2300000001", 800);
        lv.getChildAt(0).findViewById(R.id.unpaid_order_bt_abandon).performClick();
        confirmDialog(R.id.remove_bt_confirm);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该订单已揽件成功，无法进行放弃订单操作！"));
        confirmDialog(R.id.message_bt_comfirm);

        lv.getChildAt(1).findViewById(R.id.unpaid_order_bt_pay).performClick();
        waitFor(() -> started(CheckOrderForPayActivity.class));
        CheckOrderForPayActivity pay = startNext();
        waitFor(() -> pay.findViewById(R.id.check_order_bt_payment).isEnabled());
        click(pay, R.id.check_order_bt_payment);
        // Pressing pay with no method chosen only toasts.
        assertEquals("请选择支付方式", lastToast());
        // the billing stand-ins answer unpaid
        click(pay, R.id.check_order_rb_pay);
        click(pay, R.id.check_order_bt_payment);
        waitFor(() -> "支付已取消".equals(lastToast()));
        click(pay, R.id.check_order_rb_chat);
        click(pay, R.id.check_order_bt_payment);
        waitFor(() -> started(jqs.d4.client.customer.wxapi.WXPayEntryActivity.class));
        int toasts = ShadowToast.shownToastCount();
        startNext();
        // Starting the WeChat result screen shows exactly one toast, the cancelled one.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("支付已取消", lastToast());
        // the total of 2.10 reaches WeChat as 210 fen
        assertEquals(210, json("pay/state?accountid=" + order(1, picked).getInt("accountid")).getJSONObject("accountorder").getInt("money"));
        // WeChat says paid but the server has no such payment: the pay state stays unpaid
        com.tencent.mm.sdk.openapi.WXAPIFactory.payAnswer = com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_OK;
        click(pay, R.id.check_order_bt_payment);
        waitFor(() -> started(jqs.d4.client.customer.wxapi.WXPayEntryActivity.class));
        startNext();
        waitFor(() -> "支付未成功".equals(lastToast()));
        // A failed check leaves the pay screen open.
        assertFalse(pay.isFinishing());
        // the account logged in on another phone before the check: the poll gets no state and the dialog still closes
        click(pay, R.id.check_order_bt_payment);
        waitFor(() -> started(jqs.d4.client.customer.wxapi.WXPayEntryActivity.class));
        get("customer/login?tel=13700002301&password=e14fcd72fc01736928c70c08a0328de5", "");
        Dialog before = ShadowDialog.getLatestDialog();
        startNext();
        // A new dialog must appear and then close even though the poll gets no state.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void totalsWithCouponAndCredit() throws Exception {
        customer("13700002401");
        recharge("R13700002401");
        int big = pickedUp(14, "E2400000001", 2000), small = pickedUp(12, "YT2400000001", 100);
        // The larger order costs 20.00, enough for the coupon from 10 yuan.
        CheckOrderForPayActivity pay = open(big);
        assertEquals(1, chooseCoupon(pay));
        // choosing again gives the coupon back first
        chooseCoupon(pay);
        // A second choice returns the first coupon before taking it again, so the total stays
        // 15.00 rather than 10.00.
        assertEquals("15.00", text(pay, R.id.check_order_tv_total));

        // credit worth more than the price: 0.01 is paid, and unticking restores the price
        CheckOrderForPayActivity cheap = open(small);
        click(cheap, R.id.check_order_cb_integral);
        // The 1.50 of credit exceeds the 1.00 price, so the total is held at 0.01.
        assertEquals("0.01", text(cheap, R.id.check_order_tv_total));
        click(cheap, R.id.check_order_cb_integral);
        assertEquals("1.00", text(cheap, R.id.check_order_tv_total));
        // a coupon from 10 yuan is not offered for 1 yuan
        assertEquals(0, chooseCoupon(cheap));
    }

    /** The pay screen as the unpaid list starts it for this order. */
    static CheckOrderForPayActivity open(int id) throws Exception {
        // The order JSON from the unpaid list is parsed with Gson into the same bean the list
        // uses, so the package details extra matches what the list passes.
        UnpaidOrderListBean.UnpaidOrderData data = new Gson().fromJson(order(1, id).toString(), UnpaidOrderListBean.UnpaidOrderData.class);
        Intent intent = new Intent(app(), CheckOrderForPayActivity.class).putExtra("ORDER_ID", id).putExtra("PKG_DETAILS", data.pkg);
        // setup runs the screen through create, start and resume before the wait for its loaded
        // state.
        CheckOrderForPayActivity pay = Robolectric.buildActivity(CheckOrderForPayActivity.class, intent).setup().get();
        waitFor(() -> pay.findViewById(R.id.check_order_bt_payment).isEnabled());
        return pay;
    }
}
