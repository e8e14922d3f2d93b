package jqs.d4.client.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import d4stub.ReplacementServer;
import jqs.d4.client.customer.base.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the start and the tests: the replacement server, the settings, a location fix, launching activities. */
public final class TestHost {
    private static ReplacementServer server;

    /**
     * Starts the replacement server once and points the app's settings at it (before any app class reads them). Each
     * Robolectric sandbox (one per graphics mode) holds its own server, so the JVM-wide settings are set at every call.
     */
    public static synchronized ReplacementServer server() {
        if (server == null) server = ReplacementServer.start();
        System.setProperty("d4.server", server.root());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a fix with its address, as its GPS and geocoder would. */
    public static void giveLocation(double lat, double lon) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技园路");
        address.setFeatureName("1号");
        Field f = MyApplication.mLocationClient.getClass().getDeclaredField("mGeocoder");
        f.setAccessible(true);
        shadowOf((Geocoder) f.get(MyApplication.mLocationClient)).setFromLocation(Collections.singletonList(address));
    }

    /** Runs what is due on the main thread and lets background threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the app asked for last (or fails), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() {
        server();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        shadowOf(app()).getNextStartedActivity();
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return startNext();
    }

    /** From the launcher, past the splash (and the guide on a first run), to the main screen with the company list. */
    public static MainActivity mainScreen() {
        launch();
        advance(3000);
        Activity next = startNext();
        if (!(next instanceof MainActivity)) {
            click(next, R.id.guide_bt_start);
            next = startNext();
        }
        waitFor(() -> jqs.d4.client.customer.activity.SplashActivity.mExpressCompanyBean != null);
        return (MainActivity) next;
    }

    /** The texts the screen shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Registers a new user with password 123456 on the server, as the register screen would; returns the phone. */
    public static String newUser(String phone) throws Exception {
        String code = new org.json.JSONObject(get("customer/smscode?tel=" + phone, "")).getString("code");
        get("customer/register?smsCode=" + code + "&tel=" + phone + "&password=e10adc3949ba59abbe56e057f20f883e", "");
        return phone;
    }

    /** A recharge of 100 yuan by the logged-in user, reported paid: 105 yuan of balance and 150 credit points. */
    public static void recharge(String outTradeNo) throws Exception {
        json("pay/alisign?type=2&accountid=0&outtradeno=" + outTradeNo + "&price=100.00");
        server().paid(outTradeNo);
    }

    /** A GET to the app's server with the logged-in user's token, as the app sends it; returns the reply. */
    public static org.json.JSONObject json(String path) throws Exception {
        return new org.json.JSONObject(get(path, MyApplication.getSpUtils().getString("Token", "")));
    }

    /** A GET to the app's server with a token, as the app sends it; returns the body. */
    public static String get(String path, String token) throws Exception {
        return http(server().root() + path, null, token);
    }

    /** A form POST to the app's server with a token (or none); returns the body. */
    public static String post(String path, String form, String token) throws Exception {
        return http(server().root() + path, form, token);
    }

    /** A request to any address (outside hosts through the proxy), a POST when a form is given; returns the body. */
    public static String http(String url, String form, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (token != null) c.setRequestProperty("Token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Logs in through the app's own login screen, as a user would; returns that screen. */
    public static Activity login(String phone, String password) {
        server();
        Activity a = Robolectric.buildActivity(jqs.d4.client.customer.activity.LoginAndRegisterActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_et_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.login_et_password)).setText(password);
        click(a, R.id.login_bt_login);
        waitFor(() -> MyApplication.getSpUtils().getBoolean("IsLogin", false) && a.isFinishing());
        // the "登录成功" toast and the user details were posted before the screen closed: let them land now
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Ends what a test leaves running in the app's static state (the token polling, the order pages' fragment cache, the default EventBus) and the billing switches. */
    public static void tearDown() {
        // a main-thread event still pending when the test ends goes with the main looper's queue, and the default
        // EventBus would wait for it for good, delivering no later main-thread event: the next test gets a new bus
        try {
            Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (jqs.d4.client.customer.activity.SplashActivity.mScheduleTask != null) {
            jqs.d4.client.customer.activity.SplashActivity.mScheduleTask.cancel(true);
        }
        jqs.d4.client.customer.factory.OrderFragmentFactory.clearFragment();
        com.alipay.sdk.app.PayTask.answer = "6001";
        com.tencent.mm.sdk.openapi.WXAPIFactory.payAnswer = com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Whether the next activity the app asked for, not yet started, is this one. */
    public static boolean started(Class<?> c) {
        Intent i = shadowOf(app()).peekNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
