/*
 * Sets up process-wide state when the application starts: WeChat and QQ SDK handles, a main-thread
 * Handler, a preferences helper, channel and version strings, an image cache directory and a
 * location request. Other classes read these through static fields and getters, so they hold
 * values only after onCreate has run initData. The location listener stores each fix that carries
 * error code 0 in mAMapLocation, broadcasts a location-change action and stops the client. Error
 * code 2 restarts the client, and error code 4 shows a toast when no network is available.
 */
package jqs.d4.client.customer.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import jqs.d4.client.customer.utils.ApkUtils;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 初始化操作在此类中进行
 */
public class MyApplication extends Application {
    // 获取context实例，应用程序的生命周期内的context，不会发生变化，所以可以在此类中获取context
    private static Context mContext;
    /**
     * These strings are set once in initData and stay null before onCreate.
     */
    public static String CHANNEL_NAME;
    public static String VERSION_NAME;
    public static String IMAGE_DIR;
    public static String EXPRESS_COMPANY_FILE;

    // 使用Handler让子线程运行到主线程
    private static Handler mMainThreadHandler;
    /**
     * QQ SDK instance, created in initData with the application context.
     */
    public static Tencent tencent;

    /**
     * Built on a separate thread in initData, so getSpUtils returns null until that thread has
     * assigned it.
     */
    private static SpUtils mSpUtils;

    /**
     * WeChat API handle, created and registered in initData.
     */
    public static IWXAPI api;
    /**
     * Holds the last fix that came with error code 0; it stays null until such a fix arrives.
     */
    public static AMapLocation mAMapLocation;

    /*
    * 启动一个应用程序的时候，会默认启动一个进程，进程默认有一个主线程
    * */
    @Override
    public void onCreate() {
        // initData must run first: initAMapLocation builds its client with getContext(), which
        // initData assigns, so the reverse order would pass null.
        initData();
        initAMapLocation();
        super.onCreate();
    }

    private void initData() {
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");//注册appId
        // Assigned before the QQ instance, the handler and initAMapLocation, all of which read it.
        mContext = getApplicationContext();

        //注册QQ相关参数
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",mContext);

        // Application onCreate runs on the main thread, so this no-argument Handler is bound to
        // the main looper, and getAppMainThreadHandler posts there.
        mMainThreadHandler = new Handler();
        //运行耗时操作，不建议在主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Constructing SpUtils is kept off the main thread; nothing waits for this thread
                // to finish.
                mSpUtils = new SpUtils(MyApplication.this);
            }
        }).start();

        // 获取用户手机信息，如渠道，版本等
        CHANNEL_NAME = ApkUtils.getAppMetaData(getApplicationContext(),"UMENG_CHANNEL");
        // The channel comes from an application meta-data key and the version name from the
        // installed package.
        VERSION_NAME = ApkUtils.getVersionName(getApplicationContext());
        LogUtils.d(TAG, "CHANNEL:" + CHANNEL_NAME + "    VERSION_NAME:" + VERSION_NAME);

        //创建缓存图片的文件夹
        IMAGE_DIR = getExternalCacheDir() + File.separator + "images";
        // mkdirs also creates any missing parent folders, and an existing folder is left as it is.
        LogUtils.e(TAG, "image dir:" + IMAGE_DIR);
        File dir = new File(IMAGE_DIR);
        if (!dir.exists()) {
            LogUtils.e(TAG, "create image dir:" + IMAGE_DIR);
            dir.mkdirs();
        }
        //本地缓存json数据的文件名
        EXPRESS_COMPANY_FILE = "companylist.json";
    }

    /**
     * 获取上下文环境
     *
     * @return 返回上下文环境
     */
    public static Context getContext() {
        // Returns the application context stored in initData; this is null before onCreate.
        return mContext;
    }

    /**
     * 获取主线程handler对象
     *
     * @return 主线程中handler对象
     */
    public static Handler getAppMainThreadHandler() {
        // Returns the Handler created in initData on the main looper; BaseLoadingPager posts its
        // UI refresh through it.
        return mMainThreadHandler;
    }

    public static SpUtils getSpUtils() {
        // May return null while the background thread in initData is still building the helper.
        return mSpUtils;
    }

    /**
     * As a static final field it is set when the class loads, so initData can use it even though
     * it is declared further down.
     */
    private static final String TAG = MyApplication.class.getSimpleName();   //用于日志输出用


    //声明AMapLocationClient类对象
    public static AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored, and an error code of 0 marks a usable fix.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LogUtils.d("amapLocation", amapLocation.toString());
                    // The broadcast below has no extras, so receivers read the new position from
                    // this static field.
                    mAMapLocation = amapLocation;
                    //发送定位变化广播
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.LOCATION_CHANGE");
                    sendBroadcast(intent);
                    // Stopping after each good fix means a new fix needs another startLocation
                    // call.
                    mLocationClient.stopLocation();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());

                    // Only codes 2 and 4 get handling; every other error code is just logged.
                    if(amapLocation.getErrorCode() == 2){
                        //定位失败, 重试
                        mLocationClient.startLocation();
                    } else if(amapLocation.getErrorCode() == 4){
                        // The toast appears only when no network is available; with a network
                        // present, code 4 is only logged.
                        boolean bConn = HttpUtil.isNetWorkAvailable(getApplicationContext());
                        if(!bConn){
                            ToastUtils.showShort("请检查网络设置");
                        }
                    }
                }
            }
        }
    };
    //声明AMapLocationClientOption对象
    public static AMapLocationClientOption mLocationOption = null;

    /**高德定位相关
     *
     */
    private void initAMapLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        // The configured option is applied to the client here, before startLocation sends the
        // first request.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
}
