package jqs.d4.client.customer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


import static jqs.d4.client.customer.TestHost.*;

/**
 * The start (README): the host's part only. Starts the replacement server, sets the settings, gives the device a
 * fix, launches the manifest's launcher activity and lets the app run as a user would, printing each screen's texts
 * and writing target/main-screen.png and target/main-menu.png. Not part of the plain test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        server();
        Activity splash = launch();
        giveLocation(22.5431, 114.0579);
        show("启动页 " + splash.getClass().getSimpleName(), splash);
        advance(3000);
        Activity next = startNext();
        show(next.getClass().getSimpleName(), next);
        if (!(next instanceof MainActivity)) {
            click(next, R.id.guide_bt_start);
            next = startNext();
        }
        final MainActivity main = (MainActivity) next;
        waitFor(() -> SplashActivityLoaded());
        show("首页 MainActivity", main);
        png(main.getWindow().getDecorView(), new File("target/main-screen.png"));
        main.mMenu.toggle();
        advance(500);
        System.out.println("== 左侧菜单: " + texts(main.findViewById(R.id.fragment_main_leftmenu)));
        png(main.getWindow().getDecorView(), new File("target/main-menu.png"));
        System.out.println("截图: " + new File("target/main-screen.png").getAbsolutePath());
    }

    private static boolean SplashActivityLoaded() {
        return jqs.d4.client.customer.activity.SplashActivity.mExpressCompanyBean != null;
    }

    private static void show(String name, Activity a) {
        System.out.println("== " + name + ": " + texts(a.getWindow().getDecorView()));
    }

    static void png(View v, File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
