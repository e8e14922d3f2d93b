// Stand-in for the AMap location client (a device): each start takes the newest fix from Android's
// LocationManager and its address from android.location.Geocoder, or reports an error code, and
// hands the result to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context mContext;
    private final Geocoder mGeocoder;
    private AMapLocationListener mListener;
    private volatile boolean mStarted;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mGeocoder = new Geocoder(mContext, Locale.CHINA);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** The options change nothing: each start answers once with the newest fix. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mStarted = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final AMapLocation location = locate();
            main.post(() -> {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(location);
                }
            });
        }).start();
    }

    public void stopLocation() {
        mStarted = false;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            // Here a missing location permission gives error code 1, while the AMap SDK reports it
            // as 12 (AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) and keeps 1 for invalid
            // parameters.
            return error(1, "缺少定位权限");
        }
        if (fix == null) {
            NetworkInfo network = ((ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return network == null || !network.isConnected()
                    ? error(4, "网络连接异常") : error(1, "没有可用的定位信息");
        }
        AMapLocation location = new AMapLocation(fix.getProvider());
        location.set(fix);
        try {
            List<Address> addresses = mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.province = text(address.getAdminArea());
                location.city = text(address.getLocality());
                location.district = text(address.getSubLocality());
                location.street = text(address.getThoroughfare());
                location.poiName = text(address.getFeatureName());
            }
        } catch (IOException e) {
            // 逆地理编码失败时只有坐标，地址字段为空
        }
        return location;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
