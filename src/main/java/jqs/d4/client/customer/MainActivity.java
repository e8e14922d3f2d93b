/*
 * Main screen: on creation it starts an update check at most once per calendar day, attaches a
 * left sliding menu, adds the content and menu fragments, and starts the push service.
 * startScanCode remembers two text fields and opens the scanner. The scan result comes back in
 * onActivityResult, which fills the number field and asks a web service for the carrier code on a
 * pool thread. That code is matched against the company list held statically by SplashActivity,
 * and the name is posted to the company field on the main thread. onDestroy cancels
 * SplashActivity's pending token task and clears the order fragment cache.
 */
package jqs.d4.client.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.SearchExpressCodeBean;
import jqs.d4.client.customer.factory.OrderFragmentFactory;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.fragment.MainContentFragment;
import jqs.d4.client.customer.fragment.MainLeftMenuFragment;
import jqs.d4.client.customer.task.CheckUpdateTask;
import jqs.d4.client.customer.utils.DateUtils;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tags under which initFragment adds the two fragments.
     */
    public static final String FRAGMENT_MAIN_CONTENT = "fragment_main_content";
    public static final String FRAGMENT_MAIN_LEFTMENU = "fragment_main_leftmenu";
    private String mScanResult;
    private OkHttpClient mClient;
    private Gson mGson;
    /**
     * Both fields stay null until startScanCode supplies them, and onActivityResult writes to
     * them.
     */
    private EditText mScanResultNumber;
    private EditText mScanResultCompany;
    private SpUtils mSpUtils;
    /**
     * Created in initSlidingMenu; onBackPressed checks it to decide whether Back closes the menu
     * or counts towards exit.
     */
    public SlidingMenu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_content);
        init();
        initSlidingMenu();
        // This must run after initSlidingMenu, because the left menu container is only in the
        // layout that setMenu inflates.
        initFragment();
        initGeTui();
    }

    /**
     * 初始化个推
     */
    private void initGeTui() {
        PushManager.getInstance().initialize(getApplicationContext());
    }

    private void init() {
        // An empty default means no check date has been stored yet, so it is treated as the first
        // launch.
        String updateTime = MyApplication.getSpUtils().getString("Update_time", "");
        if (updateTime.length() == 0) {
            LogUtils.d(TAG, "第一次启动程序，进行检查更新，时间为：" + updateTime);
            // The date is saved before the task runs. A failed check is therefore not retried
            // until the stored date is no longer today.
            String formatTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            MyApplication.getSpUtils().putString("Update_time",formatTime);
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new CheckUpdateTask(this));
        } else {
            // For example, if the stored value is yesterday's date, isToday is false, the date is
            // overwritten and another CheckUpdateTask is submitted.
            boolean today = DateUtils.isToday(updateTime, "yyyy-MM-dd");
            if (!today) {
                LogUtils.d(TAG, "上次检查更新不是在今天，需要进行检查更新，时间为：" + updateTime);
                String formatTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                MyApplication.getSpUtils().putString("Update_time",formatTime);
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new CheckUpdateTask(this));
            }
        }
    }

    /**
     * 初始化左侧菜单
     */
    private void initSlidingMenu() {
        mMenu = new SlidingMenu(this);
        mMenu.setMenu(R.layout.main_leftmenu);
        mMenu.setMode(SlidingMenu.LEFT);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The offset, read from a dimension resource, is how much of the content stays visible
        // while the menu is open.
        mMenu.setBehindOffsetRes(R.dimen.left_menu_width_offset);// dp
        mMenu.setEnabled(true);
        // With a scale of 0.5, the menu behind moves at half the speed of the content above it.
        mMenu.setBehindScrollScale(0.5f);
        mMenu.setFitsSystemWindows(true);
        // SLIDING_CONTENT slides only the content area, not the whole window including the title.
        mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_main_content, new MainContentFragment(), FRAGMENT_MAIN_CONTENT);
        transaction.add(R.id.fragment_main_leftmenu, new MainLeftMenuFragment(), FRAGMENT_MAIN_LEFTMENU);
        transaction.commit();
    }

    public void onBackPressed() {
        if (mMenu.isMenuShowing()) {
            mMenu.toggle();
        } else {
            exitBy2Click();
        }
    }

    /**
     * This is static, so the flag is shared by every instance of the activity and survives one
     * being recreated.
     */
    private static Boolean isExit = false;

    /**
     * 双击返回键退出
     */
    private void exitBy2Click() {
        // A first press sets the flag and starts a 2000 ms timer that clears it. A second press
        // before then finishes the activity.
        if (!isExit) {
            isExit = true;
            ToastUtils.showShort("再按一次返回键退出点点递递");
            // A new Timer is made on each first press; cancelling it inside run ends the timer's
            // background thread.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 0 is the one startScanCode uses for the scanner.
            if (requestCode == 0) {
                //扫码回来的
                Bundle extras = data.getExtras();
                mScanResult = extras.getString("result");
                // The lookup runs asynchronously, so the number field is filled before the company
                // name arrives.
                performSearchCompanyCode(mScanResult);
                mScanResultNumber.setText(mScanResult);
                // This puts the cursor after the scanned number.
                mScanResultNumber.setSelection(mScanResult.length());
            }
        }
    }

    /**
     * 获取公司的字母代码
     *
     * @param scanResult 单号
     */
    private void performSearchCompanyCode(final String scanResult) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                mClient = new OkHttpClient();
                // Uri.encode escapes the scanned text so it can be placed safely in the query
                // string.
                String url = "http://www.kuaidi100.com/autonumber/autoComNum?text=" + Uri.encode(scanResult);
                Request request = new Request.Builder().get().url(url).build();
                try {
                    // execute blocks, which is only acceptable because this runs on a pool thread.
                    Response response = mClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String json = response.body().string();

                        //解析json
                        mGson = new Gson();
                        SearchExpressCodeBean searchExpressCodeBean = mGson.fromJson(json, SearchExpressCodeBean.class);
                        if (searchExpressCodeBean != null) {
                            // An empty candidate list means no carrier matched, and the company
                            // field is left unchanged.
                            if (searchExpressCodeBean.auto.size() == 0) {
                                return;
                            }
                            // Only the first candidate is used.
                            String comCode = searchExpressCodeBean.auto.get(0).comCode;
                            //匹配数据，显示对应公司的名字
                            processSearchExpressCode(comCode);
                        }
                    } else {
                        // On a non-success status the body is closed, and the toast depends on
                        // connectivity: with a network it reports a server error, otherwise it
                        // asks the user to check the network.
                        boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(MainActivity.this);
                        response.body().close();
                        if (netWorkAvailable) {
                            ToastUtils.showShortByUIThread("服务器出错");
                        } else {
                            ToastUtils.showShortByUIThread("请检查网络设置！");
                        }

                    }
                } catch (IOException e) {
                    // Network and read failures are only printed; the user sees no message.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 匹配公司的代码
     *
     * @param comCode
     */
    private void processSearchExpressCode(String comCode) {
        ExpressCompanyDataBean expressCompanyDataBean;
        // If SplashActivity has no loaded list, or the list is empty, no name is shown.
        if (SplashActivity.mExpressCompanyBean != null) {
            if (SplashActivity.mExpressCompanyBean.data.size() == 0) return;
            int size = SplashActivity.mExpressCompanyBean.data.size();
            for (int i = 0; i < size; i++) {
                expressCompanyDataBean = SplashActivity.mExpressCompanyBean.data.get(i);
                String code = expressCompanyDataBean.code;
                // Every entry whose code equals comCode posts an update, so with duplicate codes
                // the last match wins.
                if (comCode.equals(code)) {
                    final String name = expressCompanyDataBean.name;
                    // This method is called from the pool thread, so the field update is posted to
                    // the main thread.
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mScanResultCompany.setText(name);
                            mScanResultCompany.setSelection(name.length());

                        }
                    });
                }
            }
        }

    }


    /**
     * The fields are kept so onActivityResult can fill them when the scanner returns under request
     * code 0.
     */
    public void startScanCode(EditText searchEtNumber, EditText searchEtCompany) {
        this.mScanResultNumber = searchEtNumber;
        this.mScanResultCompany = searchEtCompany;
        Intent scan = new Intent(MainActivity.this, CaptureActivity.class);
        startActivityForResult(scan, 0);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the token task if it is running; a task that is already done
        // is left alone.
        if(SplashActivity.mScheduleTask != null && !SplashActivity.mScheduleTask.isDone()){
            boolean b = SplashActivity.mScheduleTask.cancel(true);
            LogUtils.d(TAG, "取消Token验证 == " +b );
        }
        // This clears the fragments cached by the factory so they are not reused after this
        // activity is gone.
        OrderFragmentFactory.clearFragment();
        super.onDestroy();
    }
}
