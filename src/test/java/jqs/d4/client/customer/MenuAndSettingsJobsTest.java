/*
 * Robolectric tests cover the left menu of the main screen: the avatar and nickname in its header,
 * the promotion QR code, sharing the app, and the settings screen with cache, support call and
 * update. The main(phone) helper optionally logs in, waits for the header to show the phone, and
 * clears recorded starts. Each test then reads only the activities its own taps started. Dialog
 * taps and menu clicks are followed by advance(10). The picture and crop helpers write the files
 * that the gallery, camera or crop screen would return. Tests that publish a newer version on the
 * server put version 2, 1.2.1, back in a finally block.
 */
package jqs.d4.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import jqs.d4.client.customer.activity.InformCenterActivity;
import jqs.d4.client.customer.activity.LegalNoticesActivity;
import jqs.d4.client.customer.activity.LoginAndRegisterActivity;
import jqs.d4.client.customer.activity.SettingCenterActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.wxapi.WXEntryActivity;

import static jqs.d4.client.customer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Left-menu header, avatar and nickname; promotion QR code and sharing the app; settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsJobsTest {

    @After
    public void after() {
        // Runs after every test, pass or fail, so whatever tearDown resets does not carry over
        // into the next test.
        tearDown();
    }

    /** From the launcher to the main screen; logged in as phone (when given) with the header filled. */
    private static MainActivity main(String phone) {
        MainActivity main = mainScreen();
        if (phone != null) {
            login(phone, "123456");
            // Login finishes asynchronously; the header showing the phone is the sign it has
            // completed.
            waitFor(() -> phone.equals(text(main, R.id.menu_tv_username)));
        }
        // Starts recorded during launch and login are dropped, so startNext and the null checks
        // see only the test's own.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    private static void item(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.menu_lv_options)).performItemClick(null, position, position);
        // advance(10) follows the click so the work it posted runs before the test reads the
        // screen.
        advance(10);
    }

    private static Dialog dialog() {
        // The most recently created dialog, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        advance(10);
    }

    /** A picture as the gallery, the camera or the crop would write it. */
    private static File picture(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        // An all-black JPEG square of size by size pixels is enough for decoding and the width
        // checks.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Answers the crop the app asked for, writing a 150 px picture where it said. */
    private static void crop(MainActivity main, Uri source) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be asked for the very picture it was given. Its output is written 150
        // pixels wide, the width the header test measures.
        assertEquals(source, crop.intent.getData());
        picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 150);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected one of the given type. The update tests use this
        // to choose between an immediate download (Wi-Fi) and a confirmation first (mobile).
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Under the graphics mode that the start uses, where decoding a picture file takes the host's file-descriptor path. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerAvatarAndNickname() throws Exception {
        String phone = newUser("13900910001");
        MainActivity main = main(phone);
        assertEquals("VIP 0", text(main, R.id.menu_tv_vip));
        // The session token is used to read the account back from the server.
        String token = MyApplication.getSpUtils().getString("Token", "");

        // avatar from the gallery, cropped, uploaded to object storage and recorded by the server
        click(main, R.id.menu_civ_usericon);
        tap(dialog(), R.id.portrait_bt_photo);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 400-pixel gallery picture. After the crop, the header must hold a 150-pixel bitmap,
        // which shows the cropped file was shown, not the original.
        File photo = picture(new File(main.getExternalFilesDir(null), "gallery.jpg"), 400);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView icon = (ImageView) main.findViewById(R.id.menu_civ_usericon);
        // Kept so the swap can be detected by identity.
        Object before = icon.getDrawable();
        crop(main, Uri.fromFile(photo));
        waitFor(() -> icon.getDrawable() != before);
        assertEquals(150, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        String portrait = new JSONObject(get("customer/detail", token)).getJSONObject("data").getString("portrait");
        // The server's portrait field must hold a storage URL under customer/.
        assertTrue(portrait, portrait.startsWith("http://oss-image.example/customer/"));

        // nickname: an empty one is refused, a new one shows in the header and on the server
        click(main, R.id.menu_tv_username);
        Dialog nick = dialog();
        ((TextView) nick.findViewById(R.id.nickname_et_content)).setText("  ");
        // A nickname of only spaces counts as empty, and the dialog stays open for another try.
        tap(nick, R.id.nickname_bt_confirm);
        assertEquals("昵称不能为空", lastToast());
        assertTrue(nick.isShowing());
        ((TextView) nick.findViewById(R.id.nickname_et_content)).setText("小明");
        tap(nick, R.id.nickname_bt_confirm);
        waitFor(() -> "小明".equals(text(main, R.id.menu_tv_username)));
        assertEquals("修改昵称成功", lastToast());
        // The new name is read back from the server, not only from the header.
        assertEquals("小明", new JSONObject(get("customer/detail", token)).getJSONObject("data").getString("name"));
    }

    /** The camera branch, and what the server refuses once the session has ended. */
    @Test
    public void avatarAndNicknameErrors() throws Exception {
        String phone = newUser("13900910004");
        MainActivity main = main(phone);
        // With an invalid token the server refuses both the upload and the rename.
        MyApplication.getSpUtils().putString("Token", "expired");
        // without the camera permission only the notice shows
        android.content.pm.PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
        String[] granted = info.requestedPermissions;
        // With no requested permissions at all, the app's camera permission check fails.
        info.requestedPermissions = new String[0];
        click(main, R.id.menu_civ_usericon);
        tap(dialog(), R.id.portrait_bt_camera);
        assertEquals("没有拍照权限,请先在点点递递应用消息里打开拍照权限再使用", lastToast());
        // No capture request was started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        info.requestedPermissions = granted;
        click(main, R.id.menu_civ_usericon);
        tap(dialog(), R.id.portrait_bt_camera);
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app names the file for the shot in EXTRA_OUTPUT. A 600-pixel picture is written
        // there and an empty result intent returned, so the app must read the file it named.
        Uri file = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(file.getPath()), 600);
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // The crop is checked to have been asked for that same camera file.
        crop(main, file);
        waitFor(() -> "上传头像失败".equals(lastToast()));

        click(main, R.id.menu_tv_username);
        ((TextView) dialog().findViewById(R.id.nickname_et_content)).setText("小红");
        tap(dialog(), R.id.nickname_bt_confirm);
        waitFor(() -> "修改昵称失败".equals(lastToast()));
        // After the refused rename, the header still shows the phone.
        assertEquals(phone, text(main, R.id.menu_tv_username));
    }

    /** Avatar and nickname open the login screen (settings: the log-in test's way in), the QR code asks for a login. */
    @Test
    public void menuNeedsLogin() {
        MainActivity main = main(null);
        click(main, R.id.menu_civ_usericon);
        // Without a login, both the avatar and the name open the login screen.
        assertTrue(startNext() instanceof LoginAndRegisterActivity);
        click(main, R.id.menu_tv_username);
        assertTrue(startNext() instanceof LoginAndRegisterActivity);
        click(main, R.id.menu_iv_maxcard);
        assertEquals("请先登录", lastToast());
        // The QR tap starts nothing, only the toast.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void promotionQrCodeAndShare() throws Exception {
        String phone = newUser("13900910002");
        MainActivity main = main(phone);
        click(main, R.id.menu_iv_maxcard);
        Dialog qr = dialog();
        assertTrue(qr.isShowing());
        // The code's text is C followed by the phone.
        assertEquals("C" + phone, ((TextView) qr.findViewById(R.id.qrcode_tv_buildcode)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The bitmap's pixels, row by row, feed the luminance source for decoding.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // read as a pure code: finding it as if photographed fails for some server ports
        assertEquals(Constants.URLS.POPULARIZE_URL, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        qr.dismiss();

        // Menu position 5 opens the share dialog.
        item(main, 5);
        Dialog share = dialog();
        for (int id : new int[]{R.id.share_wechat, R.id.share_friend}) {
            // The result is reset before each tap, so each assertion sees only that share's
            // answer.
            WXEntryActivity.result = null;
            tap(share, id);
            assertEquals(WXEntryActivity.class, startNext().getClass());
            assertEquals("分享成功", WXEntryActivity.result);
        }
        tap(share, R.id.share_quxiao);
        assertFalse(share.isShowing());
    }

    @Test
    public void settings() throws Exception {
        MainActivity main = main(newUser("13900910003"));
        try (FileOutputStream junk = new FileOutputStream(new File(main.getCacheDir(), "junk.bin"))) {
            // 50000 bytes written to the cache folder are shown below as 50.00 kB, that is 1000
            // bytes per kB.
            junk.write(new byte[50000]);
        }
        item(main, 6);
        SettingCenterActivity settings = startNext();

        // clear cache: the size shown again
        assertEquals("50.00 kB", text(settings, R.id.setting_tv_cache));
        click(settings, R.id.setting_ll_clear);
        tap(dialog(), R.id.remove_bt_confirm);
        // After the confirm, the cache size is shown again as 0 B.
        assertEquals("0 B", text(settings, R.id.setting_tv_cache));

        // customer service: a number from the server, confirmed, then the call
        waitFor(() -> {
            // The tap is retried inside waitFor until the number has arrived from the server and
            // the dialog shows it.
            click(settings, R.id.setting_ll_contact);
            return dialog().isShowing() && dialog().findViewById(R.id.remove_tv_message) != null;
        });
        String message = ((TextView) dialog().findViewById(R.id.remove_tv_message)).getText().toString();
        // Either of two numbers is accepted.
        assertTrue(message, message.matches("拨打电话：400000000[12]"));
        tap(dialog(), R.id.remove_bt_confirm);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        // substring(5) drops the five characters of 拨打电话：, leaving the number for the tel: URI.
        assertEquals("tel:" + message.substring(5), call.getDataString());

        // check for update: none newer, then a newer one downloaded over Wi-Fi and handed to the installer
        click(settings, R.id.setting_tv_update);
        Dialog progress = dialog();
        // The first check finds no newer version, closes the progress dialog and shows the toast.
        waitFor(() -> !progress.isShowing() && "已经是最新版本".equals(lastToast()));
        // Version 3 is published on the server; the finally block restores version 2 so later
        // tests see no update.
        server().publishVersion(3, "1.3.0", "新增功能;修复问题");
        try {
            network(ConnectivityManager.TYPE_WIFI);
            click(settings, R.id.setting_tv_update);
            waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.update_tv_update) != null);
            // The second note of the ;-separated list must appear in the update dialog.
            assertTrue(texts(dialog().getWindow().getDecorView()).contains("修复问题"));
            tap(dialog(), R.id.update_tv_update);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // On Wi-Fi the file is downloaded without asking and handed to the installer as a
            // non-empty APK file.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server().publishVersion(2, "1.2.1", "修复已知问题;优化寄件流程");
        }

        // Menu position 4 opens the legal notices.
        item(main, 4);
        assertEquals(LegalNoticesActivity.class, startNext().getClass());
        // The notification centre is built directly and only its title is checked.
        Activity inform = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
        assertEquals("通知中心", text(inform, R.id.title_tv_content));
    }

    /** A download answered with an error closes the progress and hands nothing to the installer. */
    @Test
    public void updateDownloadFails() throws Exception {
        MainActivity main = main(newUser("13900910006"));
        item(main, 6);
        SettingCenterActivity settings = startNext();
        // SendParcelJobsTest.field reads the server's private version object so its download path
        // can be changed.
        com.google.gson.JsonObject version = (com.google.gson.JsonObject) SendParcelJobsTest.field(server(), "version");
        String path = version.get("path").getAsString();
        server().publishVersion(3, "1.3.0", "新增功能");
        network(ConnectivityManager.TYPE_WIFI);
        try {
            // The download is pointed at missing.apk on the local test server.
            version.addProperty("path", "http://127.0.0.1:" + server().port() + "/missing.apk");
            click(settings, R.id.setting_tv_update);
            waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.update_tv_update) != null);
            tap(dialog(), R.id.update_tv_update);
            Dialog progress = dialog();
            waitFor(() -> !progress.isShowing() && "下载失败".equals(lastToast()));
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            // The original path is restored before the version, so later tests download the real
            // file again.
            version.addProperty("path", path);
            server().publishVersion(2, "1.2.1", "修复已知问题;优化寄件流程");
        }
    }

    /** Nothing happens without the user's yes: the update ignored, the download on mobile data declined, the call cancelled. */
    @Test
    public void settingsDeclined() throws Exception {
        MainActivity main = main(newUser("13900910005"));
        item(main, 6);
        SettingCenterActivity settings = startNext();
        server().publishVersion(3, "1.3.0", "新增功能");
        try {
            click(settings, R.id.setting_tv_update);
            waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.update_tv_ignore) != null);
            tap(dialog(), R.id.update_tv_ignore);
            // Ignoring closes the update dialog.
            assertFalse(dialog().isShowing());
            network(ConnectivityManager.TYPE_MOBILE);
            click(settings, R.id.setting_tv_update);
            waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.update_tv_update) != null);
            tap(dialog(), R.id.update_tv_update);
            // On mobile data, the update tap asks first, and its cancel button reads 暂不下载.
            assertEquals("暂不下载", ((TextView) dialog().findViewById(R.id.remove_bt_cancel)).getText().toString());
            tap(dialog(), R.id.remove_bt_cancel);
        } finally {
            server().publishVersion(2, "1.2.1", "修复已知问题;优化寄件流程");
        }
        waitFor(() -> {
            click(settings, R.id.setting_ll_contact);
            return dialog().isShowing() && dialog().findViewById(R.id.remove_tv_message) != null;
        });
        tap(dialog(), R.id.remove_bt_cancel);
        assertFalse(dialog().isShowing());
        // After cancelling the call, no activity was started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
