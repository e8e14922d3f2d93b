/*
 * Drives the send tab through its real views under Robolectric. A customer logs in with a location
 * fix, then picks a destination, a parcel type and a nearby courier, and submits. The result is
 * checked against the test server's JSON endpoints, its outbox of courier messages, and the
 * Order_State and UnFinished_orderId preferences. The shared helpers at the end build a logged-in
 * send screen (sendTab), place a single-parcel order (order) and read the new order id from the
 * last started service intent that carries ORDER_ID (submitted). Some steps hold the server's
 * monitor while clicking, so the app's request stays unanswered until the screen is gone. The
 * tracking helper replays the last PollingOrderStateService start the app requested.
 */
package jqs.d4.client.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import jqs.d4.client.customer.activity.PosterDetailsActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.controller.sender.NearbyExpressListController;
import jqs.d4.client.customer.fragment.sender.MultiExpressFragment;
import jqs.d4.client.customer.fragment.sender.SingleExpressFragment;
import jqs.d4.client.customer.service.OrderService;
import jqs.d4.client.customer.service.PollingOrderStateService;
import jqs.d4.client.customer.views.CityPicker;
import jqs.d4.client.customer.views.SubmitOrderSuccessDialog;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The send tab's orders, courier details and background order tracking. */
@RunWith(RobolectricTestRunner.class)
public class SendParcelJobsTest {

    @After
    public void after() {
        // Runs after every test. Each test also uses its own phone number, so no two tests share a
        // customer.
        tearDown();
    }

    // ------------------------------------------------------------------ single-parcel order

    @Test
    public void singleParcelOrderFromLocationFix() throws Exception {
        MainActivity main = sendTab("13613000001");
        ViewGroup single = main.findViewById(R.id.sender_single_fl_container);
        // The departure is prefilled from the fix that sendTab gave the device, before the user
        // types anything.
        assertEquals("深圳市南山区科技园路1号", text(main, R.id.sender_single_depart));
        // The typed address contains #, & and +, which are special in a query string. The stored
        // order must give back exactly this text in its start field.
        type(main, R.id.sender_single_depart, "深圳市南山区科技园路1号 A座#3&4+");
        // destination from the city picker: 广东省 (its own price band)
        click(main, R.id.sender_single_morebourn);
        Dialog picker = ShadowDialog.getLatestDialog();
        CityPicker cities = picker.findViewById(R.id.select_address_citypicker);
        NumberPicker provinces = (NumberPicker) cities.getChildAt(0);
        // NumberPicker.setValue does not notify a value-change listener. The CityPicker's
        // onValueChange is therefore called by hand so the city and district wheels follow the new
        // province.
        provinces.setValue(4);
        cities.onValueChange(provinces, 0, 4);
        // Confirming copies province, city and district into the destination field as one string.
        picker.findViewById(R.id.select_address_comfirm).performClick();
        assertEquals("广东省广州市天河区", text(main, R.id.sender_single_bourn));
        click(main, R.id.sender_single_moretype);
        ShadowDialog.getLatestDialog().findViewById(R.id.parcel_rb_document).performClick();
        assertEquals("文件", text(main, R.id.sender_single_type));
        // courierRow lays out the list first, so the row and its child views exist before they are
        // read.
        View row = courierRow(single, "顺丰速运");
        // Price and distance are the list's formatted values for this courier: the price band of
        // the chosen province and parcel type, and the distance from the fix.
        assertEquals("12.0", ((TextView) row.findViewById(R.id.item_express_money)).getText().toString());
        assertEquals("339m", ((TextView) row.findViewById(R.id.item_express_space)).getText().toString());
        row.findViewById(R.id.item_express_check).performClick();
        // Only messages added after this count belong to this order. The outbox is shared by
        // everything the test does before.
        int before = server().outbox().size();
        click(main, R.id.sender_single_orders);
        int id = submitted();
        // The newest order is expected first in the customer's order list.
        JSONObject order = json("order/list?intent=0").getJSONArray("data").getJSONObject(0);
        assertEquals(id, order.getInt("id"));
        assertEquals("深圳市南山区科技园路1号 A座#3&4+", order.getString("start"));
        assertEquals("文件", order.getString("remark"));
        assertEquals(12.0, order.getDouble("preprice"), 0.001);
        // Order_State reads 1 while a submitted order waits for a courier. Cancelling sets it to
        // 0, and acceptance sets it to 2, as the later steps and tests check.
        assertEquals(1, MyApplication.getSpUtils().getInt("Order_State", -1));
        // the courier is told by SMS (his name) and by a voice call
        waitFor(() -> server().outbox().size() >= before + 2);
        String sms = null, voice = null;
        // Only the new messages are scanned. For each gateway, the last message to the courier's
        // phone wins.
        for (Map<String, String> m : server().outbox().subList(before, server().outbox().size())) {
            if ("13900000011".equals(m.get("phone")) && "alidayu".equals(m.get("gateway"))) sms = m.get("text");
            if ("13900000011".equals(m.get("phone")) && "voice".equals(m.get("gateway"))) voice = m.get("template");
        }
        assertTrue(sms, sms.contains("张师傅"));
        assertEquals("1", voice);
        // cancel right away
        ShadowDialog.getLatestDialog().findViewById(R.id.success_order_btn_cancel).performClick();
        assertEquals("订单已成功取消", alert());
        // On the server the cancelled order has state 2, while the app's own flag goes back to 0.
        assertEquals(2, state(id));
        assertEquals(0, MyApplication.getSpUtils().getInt("Order_State", -1));
        // leaving while an order is submitted: it is still tracked, no dialog opens on the gone screen
        submitAndLeave(main, R.id.sender_single_orders, SingleExpressFragment.class);
        // The order submitted just before leaving counts as waiting again (flag 1), even though
        // its screen no longer exists.
        assertEquals(1, MyApplication.getSpUtils().getInt("Order_State", -1));
    }

    @Test
    public void cancelCodesAfterSubmit() throws Exception {
        MainActivity main = sendTab("13613000002");
        // a rejected order can't be cancelled (code 0)
        int rejected = order(main, "圆通速递");
        // The server answers the courier's reject before the user taps cancel, so the cancel comes
        // back refused.
        server().courier(rejected, "reject", null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.success_order_btn_cancel).performClick();
        assertEquals("订单取消失败，点击确定前往未接订单页面", alert());
        assertEquals(4, state(rejected));
        // Dismisses the refusal so the next order's success dialog is the latest one.
        ShadowDialog.getLatestDialog().cancel();
        // nor one that a courier already accepted (code 2): to the unpaid orders page
        int id = order(main, "圆通速递");
        server().courier(id, "accept", null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.success_order_btn_cancel).performClick();
        assertEquals("快递员已接单，不可取消订单，点击确定前往未付款订单页面", alert());
        assertEquals(1, state(id));
        // An accepted order moves the local flag to 2, which is the state that locks the send tab
        // further down.
        assertEquals(2, MyApplication.getSpUtils().getInt("Order_State", -1));
        ShadowDialog.getLatestDialog().findViewById(R.id.message_bt_comfirm).performClick();
        // The tab switch after confirming is posted to the main looper. Idling runs it before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tabs_rb_order)).isChecked());
        // the send tab stays closed while an order is unpaid
        click(main, R.id.tabs_rb_send);
        assertEquals("您目前还有未付款订单，请先前往订单页面完成该订单！", alert());
    }

    @Test
    public void notLoggedInAsksForLogin() throws Exception {
        MainActivity main = mainScreen();
        click(main, R.id.tabs_rb_send);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.menu_accept).performClick();
        // The regular expression strips everything up to the last dot, so only the bare class name
        // is compared.
        assertEquals("LoginAndRegisterActivity", shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // getNextStartedActivity removes the intent it returns. The assertion after the toast
        // therefore sees a second, separate start of the login screen.
        click(main, R.id.sender_single_orders);
        assertEquals("请先登录", lastToast());
        assertNotNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void orderFormChecksAndFullCourier() throws Exception {
        MainActivity main = sendTab("13613000003");
        // The form is checked in a fixed order: departure, destination, type, courier. Each step
        // fixes only the field named by the previous toast.
        ViewGroup single = main.findViewById(R.id.sender_single_fl_container);
        ((TextView) main.findViewById(R.id.sender_single_depart)).setText("");
        click(main, R.id.sender_single_orders);
        assertEquals("出发地不能为空", lastToast());
        ((TextView) main.findViewById(R.id.sender_single_depart)).setText("深圳市南山区");
        click(main, R.id.sender_single_orders);
        assertEquals("目的地不能为空", lastToast());
        click(main, R.id.sender_single_morebourn);
        // Confirming without moving the wheels still fills the destination with the picker's first
        // entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_address_comfirm).performClick();
        click(main, R.id.sender_single_orders);
        assertEquals("类型不能为空", lastToast());
        click(main, R.id.sender_single_moretype);
        ShadowDialog.getLatestDialog().findViewById(R.id.parcel_rb_food).performClick();
        click(main, R.id.sender_single_orders);
        assertEquals("您还未选择快递", lastToast());
        // a second click on the chosen courier unselects it
        View row = courierRow(single, "中通快递");
        row.findViewById(R.id.item_express_check).performClick();
        // The selected-courier view is shown only while one courier is chosen. A second tap hides
        // it again.
        assertTrue(main.findViewById(R.id.sender_single_selected).isShown());
        courierRow(single, "中通快递").findViewById(R.id.item_express_check).performClick();
        assertFalse(main.findViewById(R.id.sender_single_selected).isShown());
        // a refreshed list of couriers drops the choice
        courierRow(single, "中通快递").findViewById(R.id.item_express_check).performClick();
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field(single.findViewById(R.id.sender_srl_express_refresh), "mListener")).onRefresh();
        // The refresh reloads the courier list. Waiting for the list to show again ensures the new
        // rows replace the old ones.
        waitFor(() -> single.findViewById(R.id.sender_lv_nearby_express).isShown());
        assertFalse(main.findViewById(R.id.sender_single_selected).isShown());
        click(main, R.id.sender_single_orders);
        assertEquals("您还未选择快递", lastToast());
        // 王师傅 takes one order at a time: fill him, then the app's order is refused as full
        String json = "{\"pid\":13,\"companyid\":3,\"preprice\":20,\"claiti\":22.5,\"clonti\":114.0,\"start\":\"x\",\"type\":0,"
                + "\"remark\":\"x\",\"pkgcount\":1,\"preweight\":1}";
        // Submits directly to the server for courier pid 13 until the answer's status is no longer
        // "1". The courier is then full, whatever his limit is, and each accepted filler id is
        // kept for cleanup.
        java.util.List<Integer> fillers = new java.util.ArrayList<>();
        // The loop ends on the first refusal. With a limit of one, exactly one filler is added.
        for (JSONObject r; "1".equals((r = json("order/submit?" + java.net.URLEncoder.encode(json, "UTF-8"))).getString("status")); ) {
            fillers.add(r.getInt("orderid"));
        }
        courierRow(single, "中通快递").findViewById(R.id.item_express_check).performClick();
        click(main, R.id.sender_single_orders);
        // The message dialog can be showing before its text is set, so this also waits for
        // non-empty content.
        waitFor(() -> alertShowing() && !text(ShadowDialog.getLatestDialog(), R.id.message_tv_content).isEmpty());
        assertEquals("快递员满载，请重新选择快递员", alert());
        // Cancelling each filler order frees the courier again after the check.
        for (int id : fillers) json("order/cancel?id=" + id);
    }

    /** A courier of a company that the cached company list lacks is left out; the others still load. */
    @Test
    public void courierOfAnUncachedCompanyLeftOut() throws Exception {
        MainActivity main = sendTab("13613000008");
        ViewGroup single = main.findViewById(R.id.sender_single_fl_container);
        // Row count with the full cached company list, before one company is removed.
        int shown = ((ListView) single.findViewById(R.id.sender_lv_nearby_express)).getCount();
        // This is the static list kept by SplashActivity. It is changed in place and restored in
        // the finally block, so later tests see it whole.
        java.util.List<ExpressCompanyDataBean> companies = SplashActivity.mExpressCompanyBean.data;
        int index = 0;
        while (!"圆通速递".equals(companies.get(index).name)) index++;
        ExpressCompanyDataBean yuantong = companies.remove(index);
        try {
            ((NearbyExpressListController) single.getChildAt(0)).triggerLoadData();
            waitFor(() -> listShown(single));
            // Exactly one row disappears, so the data has one courier of the removed company.
            assertEquals(shown - 1, ((ListView) single.findViewById(R.id.sender_lv_nearby_express)).getCount());
            // courierRow throws an AssertionError when no row matches. Calling it proves the other
            // companies' couriers still load.
            courierRow(single, "顺丰速运");
        } finally {
            companies.add(index, yuantong);
        }
    }

    // ------------------------------------------------------------------ multi-parcel order

    @Test
    public void multiParcelOrder() throws Exception {
        MainActivity main = sendTab("13613000004");
        click(main, R.id.sender_rb_multi);
        ViewGroup multi = main.findViewById(R.id.sender_multi_fl_container);
        // The multi-parcel fragment loads its own courier list, so this waits for it separately.
        waitFor(() -> listShown(multi));
        assertEquals("深圳市南山区科技园路1号", text(main, R.id.sender_multi_depart));
        // backing out of the address book: the departure can still be edited
        click(main, R.id.sender_multi_moredepart);
        // Answers the address-book request with RESULT_CANCELED and no data, as if the user backed
        // out.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        type(main, R.id.sender_multi_depart, "深圳市南山区科技园路1号");
        click(main, R.id.sender_multi_add);
        click(main, R.id.sender_multi_add);
        click(main, R.id.sender_multi_subtract);
        // The count starts at 2. Two additions make 4, and one subtraction leaves 3.
        assertEquals("3", text(main, R.id.sender_multi_number));
        click(main, R.id.sender_multi_orders);
        // Unlike the single form, the multi form requires a remark before it submits.
        assertEquals("备注不能为空", lastToast());
        ((TextView) main.findViewById(R.id.sender_multi_remark)).setText("三箱书");
        // the located province sets the price band: 3 × 广东 price of 圆通
        View row = courierRow(multi, "圆通速递");
        // The per-parcel price of 8.0 times 3 parcels gives 24.0. The band comes from the located
        // province, because this form has no destination picker.
        assertEquals("24.0", ((TextView) row.findViewById(R.id.item_express_money)).getText().toString());
        row.findViewById(R.id.item_express_check).performClick();
        int before = server().outbox().size();
        click(main, R.id.sender_multi_orders);
        int id = submitted();
        JSONObject order = json("order/list?intent=0").getJSONArray("data").getJSONObject(0);
        assertEquals(id, order.getInt("id"));
        assertEquals(3, order.getInt("pkgcount"));
        // Multi orders are stored with type 1 and the parcel count from the form.
        assertEquals(1, order.getInt("type"));
        assertEquals("三箱书", order.getString("remark"));
        // The first new outbox message must go to this company's courier, whose phone differs from
        // the one in the single order.
        waitFor(() -> server().outbox().size() > before && "13900000012".equals(server().outbox().get(before).get("phone")));
        ShadowDialog.getLatestDialog().findViewById(R.id.success_order_btn_cancel).performClick();
        assertEquals("订单已成功取消", alert());
        submitAndLeave(main, R.id.sender_multi_orders, MultiExpressFragment.class);
    }

    // ------------------------------------------------------------------ courier details

    @Test
    public void courierDetails() throws Exception {
        MainActivity main = sendTab("13613000005");
        ListView list = main.findViewById(R.id.sender_single_fl_container).findViewById(R.id.sender_lv_nearby_express);
        View row = courierRow(main.findViewById(R.id.sender_single_fl_container), "顺丰速运");
        // The position passed is the row's child index, which rowAt keeps equal to its adapter
        // position.
        list.performItemClick(row, list.indexOfChild(row), 0);
        PosterDetailsActivity details = startNext();
        // The details screen loads the courier asynchronously, so this waits for the name before
        // checking other fields.
        waitFor(() -> "张师傅".equals(text(details, R.id.poster_details_tv_pname)));
        assertEquals("顺丰速运", text(details, R.id.poster_details_tv_company));
        JSONObject courier = json("poster/state?id=11").getJSONObject("data");
        android.widget.RatingBar stars = details.findViewById(R.id.poster_details_rb_star);
        // The rating bar snaps to whole steps, so the allowed error is half a step.
        assertEquals(courier.getDouble("rank"), stars.getRating(), stars.getStepSize() / 2);
        assertEquals(courier.getString("total"), text(details, R.id.poster_details_tv_service));
        assertEquals(courier.getString("mark"), text(details, R.id.poster_details_tv_attention));
        assertEquals("13900000011", text(details, R.id.poster_details_tv_tel));
        // the map: the courier's marker and the user's own position
        Object map = field(details.findViewById(R.id.map), "mMap");
        java.util.List<?> markers = (java.util.List<?>) field(map, "mMarkers");
        assertEquals(1, markers.size());
        assertEquals("张师傅", ((com.amap.api.maps.model.Marker) markers.get(0)).getTitle());
        assertEquals(22.5452, ((com.amap.api.maps.model.Marker) markers.get(0)).getPosition().latitude, 1e-6);
        waitFor(() -> field(map, "mMyLocation") != null);
        // The own position equals the fix that sendTab gave the device.
        assertEquals(22.5431, ((android.location.Location) field(map, "mMyLocation")).getLatitude(), 1e-6);
        // the call: confirm dialog, then the call intent
        click(details, R.id.poster_details_ll_call);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话：13900000011", text(confirm, R.id.remove_tv_message));
        // The call starts only after the confirm button in the dialog.
        confirm.findViewById(R.id.remove_bt_confirm).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());
    }

    // ------------------------------------------------------------------ order tracking

    @Test
    public void backgroundTracking() throws Exception {
        MainActivity main = sendTab("13613000006");
        int id = order(main, "顺丰速运");
        // A submit starts both services: OrderService and the polling service, which receives the
        // new order's id.
        assertNotNull(started("OrderService"));
        assertEquals(id, started("PollingOrderStateService").getIntExtra("ORDER_ID", -1));
        ServiceController<PollingOrderStateService> polling = tracking();
        // The polled order's id is also saved in preferences, so a restarted service can find it.
        assertEquals(id, MyApplication.getSpUtils().getInt("UnFinished_orderId", -1));
        android.os.Handler polls = (android.os.Handler) field(polling.get(), "mHandler");
        // Message 0 on the service's handler is the pending poll while the order waits for a
        // courier.
        waitFor(() -> polls.hasMessages(0));
        // a second start (another order, the restart broadcast) takes over the running poll, not beside it
        synchronized (server()) {
            polling.startCommand(0, 2);
            assertFalse(polls.hasMessages(0));
        }
        waitFor(() -> polls.hasMessages(0));
        server().courier(id, "accept", null, 0);
        // Moves the clock 30 s so the pending poll runs and sees the acceptance.
        advance(30000);
        waitFor(() -> MyApplication.getSpUtils().getInt("Order_State", -1) == 2);
        assertEquals(1, broadcasts("jiqingsong.intent.action.RECEIVED_ORDER"));
        // After acceptance the service schedules message 1, the next stage of polling.
        waitFor(() -> polls.hasMessages(1));
        server().courier(id, "pickup", "SF9001300006", 1500);
        advance(30000);
        waitFor(() -> broadcasts("jiqingsong.intent.action.RECEIVED_PKG_SUCCESS") == 1);
        // OrderService: the "courier busy" notice after five minutes
        Robolectric.buildService(OrderService.class).create().startCommand(0, 1);
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Five minutes on the clock: 300 × 1000 ms.
        advance(300 * 1000);
        android.app.Notification n = shadowOf(nm).getNotification(0x93);
        assertEquals("快递员正忙，可在订单页面重新下单", shadowOf(n).getContentText().toString());
        // the system ends the service: UnFinishedOrderReceiver starts it again for the same order
        shadowOf(app()).clearStartedServices();
        polling.destroy();
        // Runs the broadcast that the destroyed service sends, so its receiver can restart
        // polling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(id, started("PollingOrderStateService").getIntExtra("ORDER_ID", -1));
    }

    @Test
    public void trackingEndStates() throws Exception {
        MainActivity main = sendTab("13613000007");
        int rejected = order(main, "顺丰速运");
        server().courier(rejected, "reject", null, 0);
        ServiceController<PollingOrderStateService> polling = tracking();
        // A rejection puts the local flag back to 0 and sends the same received-order broadcast.
        waitFor(() -> MyApplication.getSpUtils().getInt("Order_State", -1) == 0);
        assertEquals(1, broadcasts("jiqingsong.intent.action.RECEIVED_ORDER"));
        // a closed order is not followed any more, and its end restarts nothing
        shadowOf(app()).clearStartedServices();
        polling.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After an order has ended, destroying the service starts nothing.
        assertNull(shadowOf(app()).getNextStartedService());
        // the system restarts a killed service with no intent: it follows the saved order
        int id = order(main, "顺丰速运");
        polling = tracking();
        android.os.Handler polls = (android.os.Handler) field(polling.get(), "mHandler");
        waitFor(() -> polls.hasMessages(0));
        // The first instance is stopped, so only the restarted one can report the acceptance.
        polling.destroy();
        server().courier(id, "accept", null, 0);
        // A null intent is how the system restarts a sticky service. The service must fall back to
        // the saved UnFinished_orderId.
        Robolectric.buildService(PollingOrderStateService.class).create().get().onStartCommand(null, 0, 2);
        waitFor(() -> MyApplication.getSpUtils().getInt("Order_State", -1) == 2);
        // Two in all: one from the earlier rejection and one from this acceptance.
        assertEquals(2, broadcasts("jiqingsong.intent.action.RECEIVED_ORDER"));
    }

    /** Runs the tracking service as the system does for the app's last start of it. */
    static ServiceController<PollingOrderStateService> tracking() {
        // Uses the intent from the app's own last start request, so the service receives the same
        // ORDER_ID extra.
        return Robolectric.buildService(PollingOrderStateService.class, started("PollingOrderStateService")).create().startCommand(0, 1);
    }

    // ------------------------------------------------------------------ helpers

    /** A new customer, logged in, on the send tab with the couriers loaded, the device holding a fix. */
    static MainActivity sendTab(String tel) throws Exception {
        // Every caller passes its own phone, and the password is the same for all test users.
        login(newUser(tel), "123456");
        giveLocation(22.5431, 114.0579);
        // Clearing the stored fix makes the wait below see a fresh one from this test, not a value
        // left by an earlier test.
        MyApplication.mAMapLocation = null;
        MyApplication.mLocationClient.startLocation();
        waitFor(() -> MyApplication.mAMapLocation != null);
        MainActivity main = mainScreen();
        click(main, R.id.tabs_rb_send);
        ViewGroup single = main.findViewById(R.id.sender_single_fl_container);
        // Both must be ready: the couriers listed, and the departure filled from the fix.
        waitFor(() -> listShown(single) && !text(main, R.id.sender_single_depart).isEmpty());
        return main;
    }

    static boolean listShown(ViewGroup container) {
        View lv = container.findViewById(R.id.sender_lv_nearby_express);
        // The list view may not be inflated yet, hence the null check.
        return lv != null && lv.isShown();
    }

    /** Fills in destination and type, picks the courier of the company and submits; returns the order id. */
    static int order(MainActivity main, String company) {
        // After the reset, the only dialog submitted() can see is one opened by this order, not a
        // success dialog from an earlier one.
        ShadowDialog.reset();
        // The destination stays filled after the first order on a screen. Only the first order
        // picks destination and the "other" type.
        if (text(main, R.id.sender_single_bourn).isEmpty()) {
            click(main, R.id.sender_single_morebourn);
            ShadowDialog.getLatestDialog().findViewById(R.id.select_address_comfirm).performClick();
            click(main, R.id.sender_single_moretype);
            ShadowDialog.getLatestDialog().findViewById(R.id.parcel_rb_other).performClick();
        }
        View row = courierRow(main.findViewById(R.id.sender_single_fl_container), company);
        // A second tap would unselect the courier, so the check is tapped only when the row is not
        // already selected.
        if (!row.findViewById(R.id.item_express_selected).isShown()) row.findViewById(R.id.item_express_check).performClick();
        click(main, R.id.sender_single_orders);
        return submitted();
    }

    /** Submits and leaves the screen before the server answers; waits for the order's tracking. */
    static void submitAndLeave(MainActivity main, int button, Class<?> screen) {
        // The ORDER_ID of the previous start. A new start with a different id shows that the
        // left-behind submit went through.
        int before = started("PollingOrderStateService").getIntExtra("ORDER_ID", -1);
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().getFragments().stream().filter(screen::isInstance).findFirst().get();
        // Under the server's monitor the submit cannot be answered until the fragment is removed.
        // commitNow removes it synchronously, before the lock is released.
        synchronized (server()) {
            click(main, button);
            main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        waitFor(() -> started("PollingOrderStateService").getIntExtra("ORDER_ID", -1) != before);
    }

    static int submitted() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubmitOrderSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        int id = -1;
        // The last started service intent with an ORDER_ID wins. Intents without the extra keep
        // the previous value, because it is passed as the default; -1 means none had one.
        for (Intent i : shadowOf(app()).getAllStartedServices()) id = i.getIntExtra("ORDER_ID", id);
        return id;
    }

    static View courierRow(ViewGroup container, String company) {
        ListView lv = container.findViewById(R.id.sender_lv_nearby_express);
        for (int i = 0; i < lv.getCount(); i++) {
            View row = rowAt(lv, i);
            if (company.equals(((TextView) row.findViewById(R.id.item_express_company)).getText().toString())) return row;
        }
        // Reached when no row shows the company name, so a missing courier fails the test
        // directly.
        throw new AssertionError("no courier of " + company);
    }

    static View rowAt(ListView lv, int i) {
        // Exact measure and layout at 1000 × 3000 px make the ListView create its child views.
        // getChildAt(i) matches adapter position i only for rows that fit in that height.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 3000);
        return lv.getChildAt(i);
    }

    static boolean alertShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message-content view tells the app's message dialog apart from the other dialogs the
        // tests open.
        return d != null && d.isShowing() && d.findViewById(R.id.message_tv_content) != null;
    }

    /** Waits for the app's message dialog and returns its text. */
    static String alert() {
        waitFor(SendParcelJobsTest::alertShowing);
        return text(ShadowDialog.getLatestDialog(), R.id.message_tv_content);
    }

    static int state(int id) throws Exception {
        // Reads the order's state as the server stores it, independent of the app's flags.
        return json("order/state?id=" + id).getJSONObject("data").getInt("state");
    }

    /** The last start of the app's service of that name. */
    static Intent started(String name) {
        Intent last = null;
        // Matching on "." plus the name keeps short names exact: ".OrderService" does not match
        // PollingOrderStateService. The result is null when no such service was started.
        for (Intent i : shadowOf(app()).getAllStartedServices()) if (i.getComponent().getClassName().endsWith("." + name)) last = i;
        return last;
    }

    static int broadcasts(String action) {
        int n = 0;
        // Counts every broadcast with this action sent so far in the test, including earlier
        // orders.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
