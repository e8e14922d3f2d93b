/*
 * Robolectric tests that drive the app from login through the address book, wallet, coupon list
 * and recharge screens against the test server from TestHost. Each test uses its own phone number,
 * so the accounts and their data stay apart. Screens are stepped through with startNext, and
 * activity results are passed back by hand with receiveResult, because Robolectric only records
 * started intents. Checks that depend on server replies are polled with waitFor.
 */
package jqs.d4.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import jqs.d4.client.customer.activity.AddAddressActivity;
import jqs.d4.client.customer.activity.CouponListActivity;
import jqs.d4.client.customer.activity.MineWalletActivity;
import jqs.d4.client.customer.activity.MyAddressActivity;
import jqs.d4.client.customer.activity.MyPurseActivity;
import jqs.d4.client.customer.activity.RechargeActivity;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Address book, wallet and recharge, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AddressWalletJobsTest {

    /**
     * This runs after every test, pass or fail, so host state from one test is torn down before
     * the next.
     */
    @After
    public void after() {
        tearDown();
    }

    /** Address book: list, add (city picker, contact picker), set default, edit, delete after the confirm. */
    @Test
    public void addressBookFromLeftMenu() throws Exception {
        String phone = "13700001501";
        MainActivity main = mainAs(phone);
        // Menu position 2 opens the address book; position 1 is the wallet in the other tests.
        menu(main, 2);
        final MyAddressActivity book = startNext();
        waitFor(() -> texts(book.getWindow().getDecorView()).contains("暂无地址"));

        // The first saved address becomes the default, as the visibility checks below show.
        addAddress(book, "张三", "广州大道5#楼302", "100000");
        addAddress(book, "李四", "深圳", "100001");
        ListView list = list(book);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_address_checked).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_address_checked).getVisibility());

        // set the second as default, the first's delete dialog opened meanwhile: one default only, the second
        View first = row(list, 0);
        row(list, 1).findViewById(R.id.item_address_setnormal).performClick();
        first.findViewById(R.id.item_address_remove).performClick();
        // Cancelling here must neither delete the address nor undo the set-default already sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_bt_cancel).performClick();
        // row() inflates a new view from the adapter each time, and the list is looked up again,
        // so the check sees data as reloaded after the server answers.
        waitFor(() -> row(list(book), 1).findViewById(R.id.item_address_checked).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list(book), 0).findViewById(R.id.item_address_checked).getVisibility());

        // edit the first
        list(book).performItemClick(row(list(book), 0), 0, 0);
        // The intent is only peeked here, before startNext takes it, so the edit result can be
        // routed back to the book with its request intent.
        Intent editing = shadowOf(app()).peekNextStartedActivity();
        final AddAddressActivity edit = startNext();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.add_et_consignee)).getText().toString());
        ((TextView) edit.findViewById(R.id.add_et_consignee)).setText("张三丰");
        click(edit, R.id.add_tv_save);
        waitFor(edit::isFinishing);
        // The result data is null, so the new name can only appear if the book fetches its list
        // again.
        shadowOf(book).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        waitFor(() -> "张三丰".equals(name(list(book), 0)));
        assertEquals("修改地址成功", lastToast());

        // delete the first after the confirm dialog (cancel keeps it)
        row(list(book), 0).findViewById(R.id.item_address_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_bt_cancel).performClick();
        // Still two rows after cancel, so the dialog's cancel button sends no delete.
        assertEquals(2, list(book).getAdapter().getCount());
        row(list(book), 0).findViewById(R.id.item_address_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除该地址信息？"));
        confirm.findViewById(R.id.remove_bt_confirm).performClick();
        waitFor(() -> list(book).getAdapter().getCount() == 1);
        assertEquals("李四", name(list(book), 0));
        // the last one deleted: the book shows its empty state again
        row(list(book), 0).findViewById(R.id.item_address_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_bt_confirm).performClick();
        waitFor(() -> texts(book.getWindow().getDecorView()).contains("暂无地址"));
    }

    /** A saved address as the departure of a single-parcel order (send tab). */
    @Test
    public void pickAddressAsOrderDeparture() throws Exception {
        MainActivity main = mainAs("13700001504");
        // The address is added straight through the server's address endpoint as the logged-in
        // user, skipping the add screen.
        json("address/add?province=广东省&city=深圳市&district=南山区&detail=科技园路1号&tel=13700001504&name=王五&zipcode=518000&choice=0");
        click(main, R.id.tabs_rb_send);
        click(main, R.id.sender_single_moredepart);
        // The depart button starts the book for a result. Robolectric only records that intent, so
        // the book is built from it by hand and its result is fed back.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        final MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class, pick.intent).setup().get();
        // This title shows that the book opened in pick mode because of the intent it was given.
        assertEquals("选择地址", ((TextView) book.findViewById(R.id.title_tv_content)).getText().toString());
        waitFor(() -> list(book) != null && list(book).getAdapter().getCount() == 1);
        list(book).performItemClick(row(list(book), 0), 0, 0);
        // In pick mode, tapping a row finishes the book at once instead of opening the editor.
        assertTrue(book.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        // The depart field joins city, district and detail with no separator and leaves out the
        // province.
        assertEquals("深圳市南山区科技园路1号", ((TextView) main.findViewById(R.id.sender_single_depart)).getText().toString());
    }

    /** Address rules: the first failing check is toasted and nothing is sent; a refused save keeps the screen open. */
    @Test
    public void addressValidationAndRefusedSave() {
        // The server starts with no login, so the last, valid save reaches it and is refused.
        server();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        click(add, R.id.add_tv_save);
        // An empty form fails on the consignee first, because the checks run in order and stop at
        // the first failure.
        assertEquals("收货人不能为空", lastToast());
        ((TextView) add.findViewById(R.id.add_et_consignee)).setText("张三");
        ((TextView) add.findViewById(R.id.add_et_tel)).setText("1391234567");
        click(add, R.id.add_tv_save);
        // A ten-digit number fails the phone check.
        assertEquals("请输入正确的手机号码", lastToast());
        ((TextView) add.findViewById(R.id.add_et_tel)).setText("13912345678");
        click(add, R.id.add_ib_locate);
        // The picker's first selection is confirmed to fill the area, so the postcode becomes the
        // next check to fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_address_comfirm).performClick();
        ((TextView) add.findViewById(R.id.add_et_address)).setText("科技园路1号");
        ((TextView) add.findViewById(R.id.add_et_postcode)).setText("51800");
        click(add, R.id.add_tv_save);
        // Five digits fail the postcode check; the six given below pass.
        assertEquals("请输入正确的邮政编码", lastToast());
        // valid, but no session: the server refuses
        ((TextView) add.findViewById(R.id.add_et_postcode)).setText("518000");
        click(add, R.id.add_tv_save);
        waitFor(() -> "保存失败".equals(lastToast()));
        assertFalse(add.isFinishing());
    }

    /** Wallet: credit and balance from the server, the coupon list, and the old wallet by intent. */
    @Test
    public void walletFromLeftMenu() throws Exception {
        MainActivity main = mainAs("13700001502");
        menu(main, 1);
        final MineWalletActivity wallet = startNext();
        // The balance arrives from the server, so the check waits for it; a new user reads 0.0
        // balance and 0 credit.
        waitFor(() -> "0.0".equals(text(wallet, R.id.mine_wallet_tv_balance)));
        assertEquals("0", text(wallet, R.id.mine_wallet_tv_integral));
        click(wallet, R.id.mine_wallet_ll_coupon);
        final CouponListActivity coupons = startNext();
        waitFor(() -> coupons.findViewById(R.id.success_lv_couponlist) != null
                && ((ListView) coupons.findViewById(R.id.success_lv_couponlist)).getAdapter().getCount() == 1);
        ListView list = (ListView) coupons.findViewById(R.id.success_lv_couponlist);
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("5.0", "新手红包", "满10.0元即可使用")));
        // The new user's one coupon carries today's date in yyyy.MM.dd, so the expected text is
        // computed when the test runs.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
        assertTrue(row.toString(), row.contains(today));

        // The older wallet screen is opened directly, and its count shows the same single coupon.
        final MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        waitFor(() -> "1".equals(text(purse, R.id.discount_tv_count)));
        assertEquals("我的钱包", text(purse, R.id.title_tv_content));
        click(purse, R.id.discount_ll_next);
        assertEquals(CouponListActivity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
    }

    /** Recharge: tiers from the server; both billing stand-ins answer unpaid; paid and reported paid, the trade polls to paid and the balance grows. */
    @Test
    public void rechargeFromWallet() throws Exception {
        MainActivity main = mainAs("13700001503");
        menu(main, 1);
        RechargeActivity recharge = openRecharge(startNext());
        // The texts are three tiers read column by column: amount paid, amount credited, and bonus
        // credit. For example, paying 50 credits 52 to the balance and 60 credit.
        assertEquals(Arrays.asList("10", "50", "100", "10", "52", "105", "10", "60", "150"), Arrays.asList(text(recharge, R.id.recharge_tv_one),
                text(recharge, R.id.recharge_tv_two), text(recharge, R.id.recharge_tv_three), text(recharge, R.id.recharge_tv_one_child),
                text(recharge, R.id.recharge_tv_two_child), text(recharge, R.id.recharge_tv_three_child),
                text(recharge, R.id.recharge_tv_one_integral), text(recharge, R.id.recharge_tv_two_integral),
                text(recharge, R.id.recharge_tv_three_integral)));
        click(recharge, R.id.recharge_bt_ok);
        // With no payment method chosen, the button only shows a toast.
        assertEquals("请选择支付方式", lastToast());
        // unpaid: Alipay, then WeChat
        click(recharge, R.id.recharge_rb_pay);
        // PayTask.answer is not set yet, so Alipay's reply counts as unpaid and shows as
        // cancelled.
        click(recharge, R.id.recharge_bt_ok);
        waitFor(() -> "支付已取消".equals(lastToast()));
        // Clears the recorded toasts, so the next check cannot pass on the Alipay toast.
        ShadowToast.reset();
        click(recharge, R.id.recharge_rb_chat);
        click(recharge, R.id.recharge_bt_ok);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // WeChat is reached through a started activity, so that activity is run here for its
        // unpaid answer to be handled.
        startNext();
        assertEquals("支付已取消", lastToast());
        assertFalse(recharge.isFinishing());

        // Alipay paid, tier 50 yuan
        PayTask.answer = "9000";
        click(recharge, R.id.recharge_ib_two);
        click(recharge, R.id.recharge_rb_pay);
        // The trade number before paying, so that reportPaid waits for a new one and not one left
        // by the unpaid attempts.
        Object before = trade().get(recharge);
        recharge.findViewById(R.id.recharge_bt_ok).performClick();
        reportPaid(recharge, before);
        MineWalletActivity wallet = walletAfter(recharge);
        // 52.0 and 60 match the second tier in the table above: paying 50 credits 52 plus 60
        // credit.
        waitFor(() -> "52.0".equals(text(wallet, R.id.mine_wallet_tv_balance)));
        assertEquals("60", text(wallet, R.id.mine_wallet_tv_integral));

        // WeChat paid, tier 10 yuan
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK;
        // A new recharge screen is used because the last one finished; no tier is tapped, so the
        // first tier, 10, is paid.
        recharge = openRecharge(wallet);
        click(recharge, R.id.recharge_rb_chat);
        click(recharge, R.id.recharge_bt_ok);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // before is null because this screen is new, so any trade number it holds belongs to this
        // payment.
        reportPaid(recharge, null);
        startNext();
        MineWalletActivity wallet2 = walletAfter(recharge);
        // 52 + 10 from the first tier gives 62.0.
        waitFor(() -> "62.0".equals(text(wallet2, R.id.mine_wallet_tv_balance)));
    }

    /** Recharge rules: tier taps and paying wait for the tiers; the payment service's success alone is not taken: a trade the server does not know as paid polls to failure. */
    @Test
    public void rechargeNotReportedPaidFails() throws Exception {
        MainActivity main = mainAs("13700001505");
        // before the tiers arrive a tier tap does nothing and paying waits for them
        RechargeActivity early = Robolectric.buildActivity(RechargeActivity.class).create().get();
        early.findViewById(R.id.recharge_ib_two).performClick();
        assertFalse(early.findViewById(R.id.recharge_bt_ok).isEnabled());
        waitFor(() -> early.findViewById(R.id.recharge_bt_ok).isEnabled());
        menu(main, 1);
        RechargeActivity recharge = openRecharge(startNext());
        PayTask.answer = "9000";
        click(recharge, R.id.recharge_rb_pay);
        click(recharge, R.id.recharge_bt_ok);
        // Nothing reports this trade as paid to the server, so polling ends in failure even though
        // Alipay answered paid.
        waitFor(() -> "支付失败".equals(lastToast()));
        assertFalse(recharge.isFinishing());
        // A failed recharge starts no wallet screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    private static RechargeActivity openRecharge(MineWalletActivity wallet) {
        // Recharge finishes the wallet, and the new screen is returned only after its first tier
        // text has loaded.
        click(wallet, R.id.mine_wallet_bt_recharge);
        assertTrue(wallet.isFinishing());
        final RechargeActivity recharge = startNext();
        waitFor(() -> "10".equals(text(recharge, R.id.recharge_tv_one)));
        return recharge;
    }

    /** Alipay or WeChat tell the server the trade is paid, once the app has made it (the main thread is not run meanwhile). */
    private static void reportPaid(RechargeActivity recharge, Object before) throws Exception {
        // Waits on wall-clock time, checking every 20 ms, for at most 15 s before failing with "no
        // trade".
        long end = System.currentTimeMillis() + 15000;
        // Loops until the private field holds a trade number that is not null, not the one from
        // before, and accepted by server().paid.
        while (trade().get(recharge) == null || trade().get(recharge).equals(before) || !server().paid((String) trade().get(recharge))) {
            assertTrue("no trade", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static Field trade() throws Exception {
        // The private field is found by name at run time, so renaming outTradeNo breaks these
        // tests only when they run.
        Field f = RechargeActivity.class.getDeclaredField("outTradeNo");
        f.setAccessible(true);
        return f;
    }

    private static MineWalletActivity walletAfter(RechargeActivity recharge) {
        // After a paid recharge the screen shows success, finishes and opens a new wallet, which
        // is returned.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("支付成功", lastToast());
        assertTrue(recharge.isFinishing());
        return startNext();
    }

    private void addAddress(MyAddressActivity book, String name, String detail, String zip) {
        // Adds one address through the full add screen, then checks that it arrives as the book's
        // last row with area and detail joined.
        click(book, R.id.address_tv_add);
        Intent adding = shadowOf(app()).peekNextStartedActivity();
        final AddAddressActivity add = startNext();
        assertEquals("新增地址", ((TextView) add.findViewById(R.id.add_tv_title)).getText().toString());
        ((TextView) add.findViewById(R.id.add_et_consignee)).setText(name);
        // the phone from the contact picker
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contacts button fires ACTION_PICK; the picked contact id 7 is answered by the
        // Contacts provider registered just before.
        click(add, R.id.add_ib_contacts);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result URI ends in 7, which the provider's contact query returns as the id before
        // the phone lookup.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13912345678", ((TextView) add.findViewById(R.id.add_et_tel)).getText().toString());
        // the area from the city picker
        click(add, R.id.add_ib_locate);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.select_address_comfirm).performClick();
        // Confirming closes the picker as well as filling the area.
        assertFalse(picker.isShowing());
        String area = ((TextView) add.findViewById(R.id.add_et_area)).getText().toString();
        assertTrue(area, area.length() > 0);
        ((TextView) add.findViewById(R.id.add_et_address)).setText(detail);
        ((TextView) add.findViewById(R.id.add_et_postcode)).setText(zip);
        click(add, R.id.add_tv_save);
        waitFor(add::isFinishing);
        shadowOf(book).receiveResult(adding, shadowOf(add).getResultCode(), null);
        // The list reloads after the result, so the wait is for the last row's name to become the
        // new one.
        waitFor(() -> list(book) != null && name(list(book), list(book).getAdapter().getCount() - 1).equals(name));
        View row = row(list(book), list(book).getAdapter().getCount() - 1);
        assertEquals(area + detail, ((TextView) row.findViewById(R.id.item_address_details)).getText().toString());
        assertEquals("添加地址成功", lastToast());
    }

    // ---------------------------------------------------------------- helpers

    /** The app from its start to the main screen, logged in as a new user. */
    private static MainActivity mainAs(String phone) throws Exception {
        newUser(phone);
        MainActivity main = mainScreen();
        login(phone, "123456");
        return main;
    }

    private static void menu(MainActivity main, int position) {
        ListView options = (ListView) main.findViewById(R.id.menu_lv_options);
        // The view passed is null, so the menu's item listener can go by position alone.
        options.performItemClick(null, position, position);
    }

    private static ListView list(Activity book) {
        return (ListView) book.findViewById(R.id.success_lv_details);
    }

    private static View row(ListView list, int position) {
        // No convertView is passed, so each call inflates a new row from the adapter's current
        // data; it is not the row drawn on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_address_name)).getText().toString();
    }

    /** The device's contacts: one contact (id 7) with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A phone lookup returns a row only when the selection is exactly CONTACT_ID "=7"; any
            // other selection, including one that uses ? arguments, gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) c.addRow(new Object[]{"13912345678", 2});
                return c;
            }
            // Any other URI is answered as a contact lookup: one row whose id is the URI's last
            // segment and whose has-phone flag is 1.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{uri.getLastPathSegment(), 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used, so the other operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
