/*
 * Tests the customer app's account flows under Robolectric. It covers first start with guide and
 * cached company list, the daily update check, the periodic token check, registration and login,
 * forgotten and changed passwords, logout and invitation codes. Each test drives real activities
 * by typing and clicking. It then checks toasts, dialogs, started activities and the IsLogin,
 * Token and Phone preferences. Verification codes are never hard-coded: smsTo reads the last code
 * the test server's outbox holds for a phone. newPhone gives each user a number not used before in
 * the run. Static SplashActivity state, the company bean and the scheduled task, is reset by hand
 * where a test launches again.
 */
package jqs.d4.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.activity.ChangePasswordActivity;
import jqs.d4.client.customer.activity.ForgetPasswordActivity;
import jqs.d4.client.customer.activity.GuideActivity;
import jqs.d4.client.customer.activity.InvitationCodeActivity;
import jqs.d4.client.customer.activity.LoginAndRegisterActivity;
import jqs.d4.client.customer.activity.RegisterProtocolActivity;
import jqs.d4.client.customer.activity.SettingCenterActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.utils.CacheUtil;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.views.LogoutAlertDialog;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, session, register, log in, forgot password, change password, log out, invitation code. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountJobsTest {
    /**
     * Incremented on each newPhone call, so numbers made in the same second still differ.
     */
    private static int seq;

    @After
    public void after() {
        tearDown();
    }

    private static String newPhone() {
        // "137", then the current seconds mod 10000, then seq, each padded to four digits. At
        // 1,700,001,234 s with seq 5 this gives 13712340005.
        return String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, seq++);
    }

    /** The code the SMS gateway sent to this phone last. */
    private static String smsTo(String phone) throws Exception {
        // Scans the whole outbox. The last SMS-gateway entry for the phone wins, so a resent code
        // replaces an older one.
        String text = null;
        for (Map<String, String> m : server().outbox()) {
            if (phone.equals(m.get("phone")) && "alidayu".equals(m.get("gateway"))) text = m.get("text");
        }
        // The message text is JSON, and its code field holds the digits. The result is null while
        // nothing has been sent to the phone.
        return text == null ? null : new JSONObject(text).getString("code");
    }

    private static void waitToast(String text) {
        // Toasts from network replies appear later, so this waits instead of reading once.
        waitFor(() -> text.equals(lastToast()));
    }

    private static String header(MainActivity main) {
        return text(main, R.id.menu_tv_username) + " " + text(main, R.id.menu_tv_vip);
    }

    private static void menuItem(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.menu_lv_options);
        // The row view comes straight from the adapter because the list may not be laid out. A
        // short advance lets the click's posted work run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        advance(100);
    }

    // ------------------------------------------------------------------ start

    @Test
    public void startShowsGuideOnceThenMainAndCachesCompanyList() {
        // Starts the test server before any screen makes a request.
        server();
        // Cleared so the wait below sees the list loaded by this launch.
        SplashActivity.mExpressCompanyBean = null;
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // Moves past the splash delay so the next screen starts.
        advance(3000);
        Activity guide = startNext();
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.guide_bt_start);
        MainActivity main = startNext();
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("寄件", "查件", "订单", "社区")));
        assertTrue(header(main).contains("未登录"));
        // Waits until the list is also written to companylist.json. The next launch reads it from
        // there.
        waitFor(() -> SplashActivity.mExpressCompanyBean != null && String.valueOf(CacheUtil.readJson(app(), "companylist.json")).contains("\"status\""));
        assertFalse(SplashActivity.mExpressCompanyBean.data.isEmpty());
        // the daily update check ran and found this version current
        waitToast("已经是最新版本");
        // The check stores today's date, so a second check the same day is skipped.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MyApplication.getSpUtils().getString("Update_time", ""));

        // next start: no guide, the company list comes from companylist.json before any network reply
        SplashActivity.mScheduleTask.cancel(true);
        SplashActivity.mExpressCompanyBean = null;
        launch();
        // Set right after launch with no clock advance, so it comes from the cache file, not the
        // network.
        assertNotNull(SplashActivity.mExpressCompanyBean);
        advance(3000);
        assertTrue(startNext() instanceof MainActivity);
    }

    @Test
    public void updateCheckRunsAgainOnAnotherDay() {
        server();
        waitFor(() -> MyApplication.getSpUtils() != null);
        // A date in the past makes the check due again.
        MyApplication.getSpUtils().putString("Update_time", "2000-01-01");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitToast("已经是最新版本");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MyApplication.getSpUtils().getString("Update_time", ""));
    }

    // ------------------------------------------------------------------ session

    @Test
    public void sessionIsCheckedEveryMinuteAndAnUnknownTokenLogsOut() throws Exception {
        String phone = newUser(newPhone());
        login(phone, "123456");
        MainActivity main = mainScreen();
        waitFor(() -> header(main).contains(phone));
        assertTrue(MyApplication.getSpUtils().getBoolean("IsLogin", false));
        // The periodic task's next run lies within the coming minute.
        waitFor(() -> SplashActivity.mScheduleTask.getDelay(TimeUnit.SECONDS) > 0);
        assertTrue(SplashActivity.mScheduleTask.getDelay(TimeUnit.SECONDS) <= 60);

        // the user logs in on another device: this token is no longer known; the next 60 s tick checks it
        get("customer/login?tel=" + phone + "&password=" + Md5.getMessageDigest("123456"), "");
        ((Runnable) SplashActivity.mScheduleTask).run();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MyApplication.getSpUtils().getBoolean("IsLogin", true));
        assertEquals("", MyApplication.getSpUtils().getString("Token", "x"));
        assertEquals("", MyApplication.getSpUtils().getString("Phone", "x"));
        assertTrue(header(main).contains("未登录"));
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.logout_bt_confirm).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenCheckAtStartDropsAMissingToken() throws Exception {
        server();
        waitFor(() -> MyApplication.getSpUtils() != null);
        // no token: not logged in
        MyApplication.getSpUtils().putBoolean("IsLogin", true);
        launch();
        waitFor(() -> !MyApplication.getSpUtils().getBoolean("IsLogin", true));
    }

    // ------------------------------------------------------------------ register

    private static LoginAndRegisterActivity registerScreen() {
        server();
        LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        click(a, R.id.member_rb_register);
        return a;
    }

    /** Asks for a code for phone and returns the code the SMS gateway delivered. */
    private static String requestCode(Activity a, String phone) throws Exception {
        type(a, R.id.register_et_phone, phone);
        click(a, R.id.register_bt_verification);
        waitFor(() -> smsTo(phone) != null);
        return smsTo(phone);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        LoginAndRegisterActivity a = registerScreen();
        // The register tab hides the login form rather than removing it.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(LoginAndRegisterActivity.LOGINFRAGMENT).isHidden());
        String phone = newPhone();
        String code = requestCode(a, phone);
        Button codeButton = (Button) a.findViewById(R.id.register_bt_verification);
        // After a code request, the button counts down and stays disabled until the countdown
        // ends.
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
        assertFalse(codeButton.isEnabled());
        type(a, R.id.register_et_verification, code);
        type(a, R.id.register_et_password, "abc123");
        type(a, R.id.register_et_repassword, "abc123");
        click(a, R.id.register_iv_checkbox);
        click(a, R.id.register_bt_register);
        waitToast("注册成功");
        assertFalse(a.getSupportFragmentManager().findFragmentByTag(LoginAndRegisterActivity.LOGINFRAGMENT).isHidden());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.member_rb_login)).isChecked());
        // After 60 s the button is back to its label and enabled.
        advance(60000);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        login(phone, "abc123");
        assertFalse(MyApplication.getSpUtils().getString("Token", "").isEmpty());

        click(registerScreen(), R.id.register_tv_protocol);
        Activity protocol = startNext();
        assertTrue(protocol instanceof RegisterProtocolActivity);
        assertTrue(texts(protocol.getWindow().getDecorView()).contains("用户注册协议"));
    }

    @Test
    public void registerRejectsBadInput() throws Exception {
        LoginAndRegisterActivity a = registerScreen();
        type(a, R.id.register_et_phone, "1380013");
        click(a, R.id.register_bt_verification);
        assertEquals("请输入正确的手机号码", lastToast());
        // The code is still sent to an already registered phone. Only the final submit is refused.
        String code = requestCode(a, newUser(newPhone())); // a phone already registered
        // Picks a wrong code that cannot equal the real one.
        type(a, R.id.register_et_verification, code.equals("000000") ? "111111" : "000000");
        // The checks run in order: code, password length, matching passwords, agreement ticked,
        // then the server.
        click(a, R.id.register_bt_register);
        assertEquals("对不起，输入的验证码错误", lastToast());
        type(a, R.id.register_et_verification, code);
        type(a, R.id.register_et_password, "12345");
        type(a, R.id.register_et_repassword, "12345");
        click(a, R.id.register_bt_register);
        assertEquals("请输入6-18位的密码", lastToast());
        type(a, R.id.register_et_password, "123456");
        type(a, R.id.register_et_repassword, "654321");
        click(a, R.id.register_bt_register);
        assertEquals("两次输入的密码不一致，请重新输入", lastToast());
        type(a, R.id.register_et_repassword, "123456");
        click(a, R.id.register_bt_register);
        assertEquals("请勾选用户协议！", lastToast());
        click(a, R.id.register_iv_checkbox);
        click(a, R.id.register_bt_register);
        waitToast("号码已经被注册过，请检查后再试");
        // the phone changed after the code was sent
        type(a, R.id.register_et_phone, newPhone());
        click(a, R.id.register_bt_register);
        assertEquals("请输入正确的手机号码", lastToast());
    }

    // ------------------------------------------------------------------ log in, log out

    @Test
    public void logInFromTheMenuFillsTheHeader() {
        MainActivity main = mainScreen();
        // Menu item 6 opens the login screen when logged out. When logged in it opens settings, as
        // the logout test shows.
        menuItem(main, 6);
        Activity login = startNext();
        assertTrue(login instanceof LoginAndRegisterActivity);
        // An existing account whose name and VIP level appear in the header.
        type(login, R.id.login_et_phone, "13800138000");
        type(login, R.id.login_et_password, "123456");
        click(login, R.id.login_bt_login);
        waitFor(() -> header(main).contains("测试用户") && login.isFinishing());
        assertTrue(header(main).contains("VIP 1"));
        assertTrue(MyApplication.getSpUtils().getBoolean("IsLogin", false));
        assertFalse(MyApplication.getSpUtils().getString("Token", "").isEmpty());
        assertEquals("13800138000", MyApplication.getSpUtils().getString("Phone", ""));
    }

    @Test
    public void logInRejectsBadInputAndWrongPassword() {
        server();
        ActivityController<LoginAndRegisterActivity> c = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        Activity a = c.get();
        click(a, R.id.login_bt_login);
        assertEquals("请输入正确的手机号码", lastToast());
        type(a, R.id.login_et_phone, "13800138000");
        type(a, R.id.login_et_password, "12345");
        click(a, R.id.login_bt_login);
        assertEquals("请输入6-18位的密码", lastToast());
        // Seven characters pass the length rule, so the server answers with a password mismatch.
        type(a, R.id.login_et_password, "1234567");
        click(a, R.id.login_bt_login);
        waitToast("账号密码不匹配");
        // An unknown phone gets a different, general failure message.
        type(a, R.id.login_et_phone, "13900000000");
        click(a, R.id.login_bt_login);
        waitToast("登录失败");
        assertFalse(MyApplication.getSpUtils().getBoolean("IsLogin", false));
        assertFalse(a.isFinishing());
        // the screen turned: still one login and one register form
        assertEquals(2, c.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    /** Leaving the login screen while the login runs: the login still lands, nothing runs on the gone screen. */
    @Test
    public void logInGoesOnAfterTheScreenIsLeft() throws Exception {
        server();
        java.util.List<Throwable> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, such as callbacks running on the destroyed
        // screen. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        try {
            ActivityController<LoginAndRegisterActivity> c =
                    Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
            type(c.get(), R.id.login_et_phone, "13800138000");
            type(c.get(), R.id.login_et_password, "123456");
            // Under the server's monitor the login cannot be answered until the activity is
            // destroyed.
            synchronized (server()) {
                click(c.get(), R.id.login_bt_login);
                c.pause().stop().destroy();
            }
            waitFor(() -> !failed.isEmpty() || shadowOf(app()).getBroadcastIntents().stream()
                    .anyMatch(i -> "jiqingsong.intent.action.LOG_IN".equals(i.getAction())));
            // Gives late callbacks time to run and fail before the list is checked.
            Thread.sleep(1000);
            // Comparing the list's text makes a failure print the exceptions.
            assertEquals("[]", failed.toString());
            assertTrue(MyApplication.getSpUtils().getBoolean("IsLogin", false));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void logOutFromSettingsResetsTheHeader() throws Exception {
        String phone = newUser(newPhone());
        login(phone, "123456");
        MainActivity main = mainScreen();
        waitFor(() -> header(main).contains(phone));
        menuItem(main, 6);
        Activity settings = startNext();
        assertTrue(settings instanceof SettingCenterActivity);
        click(settings, R.id.setting_bt_logout);
        waitFor(() -> header(main).contains("未登录"));
        assertFalse(MyApplication.getSpUtils().getBoolean("IsLogin", true));
        assertEquals("", MyApplication.getSpUtils().getString("Token", "x"));
        // Logout finishes settings and then opens the login screen.
        assertTrue(settings.isFinishing());
        assertTrue(startNext() instanceof LoginAndRegisterActivity);
    }

    // ------------------------------------------------------------------ forgot password

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String phone = newUser(newPhone());
        Activity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        click(login, R.id.login_forget_password);
        Activity forget = startNext();
        assertTrue(forget instanceof ForgetPasswordActivity);
        type(forget, R.id.reset_et_phone, phone);
        click(forget, R.id.reset_bt_code);
        waitFor(() -> smsTo(phone) != null);
        type(forget, R.id.reset_et_code, smsTo(phone));
        // Going to the next step moves the form on to the new-password fields.
        click(forget, R.id.reset_bt_next);
        type(forget, R.id.reset_et_password, "newpass1");
        type(forget, R.id.reset_et_repassword, "newpass1");
        click(forget, R.id.reset_bt_submit);
        waitFor(forget::isFinishing);
        assertEquals("找回密码成功", lastToast());
        // Logging in with the new password confirms the reset on the server.
        login(phone, "newpass1");
    }

    @Test
    public void forgotPasswordChecksPhoneCodeAndRegistration() throws Exception {
        server();
        String phone = newPhone(); // never registered
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.reset_et_phone, "123");
        click(forget, R.id.reset_bt_code);
        assertEquals("请输入正确的手机号码", lastToast());
        type(forget, R.id.reset_et_phone, phone);
        click(forget, R.id.reset_bt_code);
        waitFor(() -> smsTo(phone) != null);
        String code = smsTo(phone);
        type(forget, R.id.reset_et_code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.reset_bt_next);
        assertEquals("对不起，输入的验证码错误", lastToast());
        type(forget, R.id.reset_et_code, code);
        // The code is bound to the phone it was sent to, so another number is refused at the next
        // step.
        type(forget, R.id.reset_et_phone, "13800138000");
        click(forget, R.id.reset_bt_next);
        assertEquals("请输入正确的手机号码", lastToast());
        type(forget, R.id.reset_et_phone, phone);
        click(forget, R.id.reset_bt_next);
        type(forget, R.id.reset_et_password, "newpass1");
        type(forget, R.id.reset_et_repassword, "newpass2");
        click(forget, R.id.reset_bt_submit);
        assertEquals("两次输入的密码不一致，请重新输入", lastToast());
        type(forget, R.id.reset_et_repassword, "newpass1");
        click(forget, R.id.reset_bt_submit);
        // The code is valid, but the server refuses to reset a phone that was never registered,
        // and the screen stays open.
        waitToast("手机号码未注册");
        assertFalse(forget.isFinishing());
    }

    // ------------------------------------------------------------------ change password

    @Test
    public void changePasswordFromSettings() throws Exception {
        String phone = newUser(newPhone());
        login(phone, "123456");
        Activity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        click(settings, R.id.setting_tv_alterpsw);
        Activity change = startNext();
        assertTrue(change instanceof ChangePasswordActivity);
        type(change, R.id.psw_et_old, "123456");
        type(change, R.id.psw_et_new, "654321");
        type(change, R.id.psw_et_renew, "654321");
        click(change, R.id.psw_bt_comfirm);
        waitFor(change::isFinishing);
        assertEquals("修改成功", lastToast());
        login(phone, "654321");
    }

    @Test
    public void changePasswordRejectsBadInputAndWrongOldPassword() throws Exception {
        login(newUser(newPhone()), "123456");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        click(change, R.id.psw_bt_comfirm);
        assertEquals("密码不能为空", lastToast());
        type(change, R.id.psw_et_old, "123456");
        type(change, R.id.psw_et_new, "654321");
        // The repeat field is length-checked before the match check.
        type(change, R.id.psw_et_renew, "65432");
        click(change, R.id.psw_bt_comfirm);
        assertEquals("请输入6-18位的密码", lastToast());
        type(change, R.id.psw_et_renew, "654320");
        click(change, R.id.psw_bt_comfirm);
        assertEquals("两次输入的密码不一致，请重新输入", lastToast());
        // A wrong old password is caught only by the server, so this waits for its toast.
        type(change, R.id.psw_et_old, "1234567");
        type(change, R.id.psw_et_renew, "654321");
        click(change, R.id.psw_bt_comfirm);
        waitFor(() -> lastToast().startsWith("密码错误"));
        assertFalse(change.isFinishing());
    }

    // ------------------------------------------------------------------ invitation code

    private static Activity invitationScreen(String code) {
        Activity a = Robolectric.buildActivity(InvitationCodeActivity.class, new Intent(app(), InvitationCodeActivity.class)).setup().get();
        type(a, R.id.invite_et_code, code);
        click(a, R.id.invite_bt_start);
        return a;
    }

    @Test
    public void invitationCodeRules() throws Exception {
        // A fresh device id per run, because the invitation rule below is tied to the device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + newPhone());
        // An invitation code is "C" followed by the inviter's phone.
        String inviter = "C" + newUser(newPhone());
        // Spaces alone count as empty.
        invitationScreen("  ");
        assertEquals("邀请码不能为空", lastToast());
        // not logged in: the login screen opens
        Activity a = invitationScreen(inviter);
        // While logged out, the screen closes and the login screen opens.
        waitFor(a::isFinishing);
        assertEquals("登录信息失败", lastToast());
        assertTrue(startNext() instanceof LoginAndRegisterActivity);
        login(newUser(newPhone()), "123456");
        a = invitationScreen("C19900000000");
        waitToast("邀请码错误");
        assertFalse(a.isFinishing());
        a = invitationScreen(inviter);
        waitFor(a::isFinishing);
        waitToast("提交成功");
        // a second new user on the same device
        login(newUser(newPhone()), "123456");
        a = invitationScreen(inviter);
        // The same device cannot be invited twice, even for a different new user.
        waitToast("此设备已被推广");
        assertFalse(a.isFinishing());
    }
}
