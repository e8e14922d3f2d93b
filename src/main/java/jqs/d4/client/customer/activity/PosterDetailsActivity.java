/*
 * Shows one courier's details and position on an AMap map, next to the user's own location.
 * onCreate binds the views, registers a receiver for location broadcasts, sets up the map, reads
 * the courier id from the intent and fetches the courier's details on a thread pool. The result is
 * posted to the main thread handler, where performUpdateUI fills the texts and adds the courier
 * marker. Location fixes come from the shared client in MyApplication: the receiver hands each fix
 * to the map's location listener and moves the camera to show the user and the marker. The call
 * row opens a confirmation dialog whose buttons are routed back through onClick.
 */
package jqs.d4.client.customer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.PosterStateDetailsBean;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.views.AlertRemoveDialog;

/**
 * 快递员详情界面
 * 1.点击Marker弹出InfoWindow
 */
public class PosterDetailsActivity extends BaseActivity implements View.OnClickListener, 
        LocationSource, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener {
    private static final String TAG = PosterDetailsActivity.class.getSimpleName();

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.poster_tv_concern)
    TextView mPosterTvConcern;
    @InjectView(R.id.map)
    MapView mMapView;
    @InjectView(R.id.poster_details_civ_logo)
    CircleImageView mPosterDetailsCivLogo;
    @InjectView(R.id.poster_details_tv_pname)
    TextView mPosterDetailsTvPname;
    @InjectView(R.id.poster_details_tv_company)
    TextView mPosterDetailsTvCompany;
    @InjectView(R.id.poster_details_rb_star)
    RatingBar mPosterDetailsRbStar;
    @InjectView(R.id.poster_details_tv_service)
    TextView mPosterDetailsTvService;
    @InjectView(R.id.poster_details_tv_attention)
    TextView mPosterDetailsTvAttention;
    @InjectView(R.id.poster_details_tv_tel)
    TextView mPosterDetailsTvTel;
    @InjectView(R.id.poster_details_ll_call)
    LinearLayout mPosterDetailsLlCall;
    @InjectView(R.id.poster_details_ib_location)
    ImageButton mPosterDetailsIbLocation;

    /**
     * Created once in initMap. Every later map call and callback assumes it is already set.
     */
    private AMap aMap;
    private UiSettings mUiSettings;
    private LocationChangeReceiver mLocationChangeReceiver;
    /**
     * Set by activate and cleared by deactivate. The receiver forwards fixes only while it is
     * non-null.
     */
    private OnLocationChangedListener mOnLocationChangedListener;
    /**
     * Courier id from the intent. -1 means no id was passed, and then no request is made.
     */
    private int mPoster_id;
    private OrderProtocol mOrderProtocol;
    /**
     * Written on the worker thread and read on the main thread once performUpdateUI is posted.
     */
    private PosterStateDetailsBean mPosterStateDetailsBean;
    private AlertRemoveDialog mAlertRemoveDialog;
    /**
     * Added only when the company lookup succeeds. Whether it is null decides if the camera frames
     * both points or just the user.
     */
    private Marker mMarker;
    /**
     * The marker clicked last, kept so that a click on the map or on the info window can hide its
     * window.
     */
    private Marker currentMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_details);
        // Must follow setContentView, because the views are looked up in the layout it inflated.
        ButterKnife.inject(this);
        // Paired with unregisterReceiver in onDestroy.
        registerBroadCastReceiver();
        // The MapView needs onCreate with the saved state before initMap calls getMap.
        mMapView.onCreate(savedInstanceState); //显示地图
        initMap();  //初始化地图
        // Must come before initPosterData, which reads the mPoster_id set here.
        initData(); //初始化数据
        initPosterData(); //初始化请求数据
        initListener(); //设置监听器
    }

    /**
     *  初始化地图必须将MapView新建，并重写一系列活动周期
     */
    private void initMap() {
        // Guards against setting the map up twice.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.animateCamera(CameraUpdateFactory.zoomTo(19));
            // 自定义系统定位蓝点
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker)); //设置定位图标
            myLocationStyle.strokeColor(-16266875);
            myLocationStyle.radiusFillColor(856148357);//设置圆形的填充颜色
            myLocationStyle.strokeWidth(4.0F);//设置圆形的边框粗细
            aMap.setMyLocationStyle(myLocationStyle);
            initMapListener();
            setUpMap();
            mUiSettings.setCompassEnabled(false); //设置Compass维持隐藏状态
            mUiSettings.setScaleControlsEnabled(true); //显示地图上的默认比例尺控件
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        // Turning on the location layer makes AMap call activate with its listener, and activate
        // starts the shared location client.
        aMap.setMyLocationEnabled(true); //开启定位图层
        aMap.setMyLocationType(1); //设置当前定位模式
    }

    /**
     * 初始化地图监听
     */
    private void initMapListener() {
        aMap.setOnMapLoadedListener(this); //地图加载监听
        aMap.setOnMarkerClickListener(this);  //设置Marker的点击监听
        aMap.setOnInfoWindowClickListener(this);  //设置InfoWindow的点击监听
        aMap.setInfoWindowAdapter(this);  //设置InfoWindow的适配
        aMap.setOnMapClickListener(this);  //地图的点击监听
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTitleTvContent.setText("快递员详情");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which makes initPosterData skip the request.
            mPoster_id = intent.getIntExtra("POSTER_ID", -1);
            LogUtils.d(TAG, "快递员id = " + mPoster_id);
        }
    }

    /**
     * 注册广播接受者
     */
    private void registerBroadCastReceiver() {
        mLocationChangeReceiver = new LocationChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jiqingsong.intent.action.LOCATION_CHANGE");
        registerReceiver(mLocationChangeReceiver, filter);
    }


    /**
     * 初始化快递员数据
     */
    private void initPosterData() {
        if (mPoster_id != -1) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    // The protocol is created lazily on the worker thread, so
                    // obtainPosterStateDetails runs off the main thread.
                    if (mOrderProtocol == null) {
                        mOrderProtocol = new OrderProtocol(PosterDetailsActivity.this);
                    }
                    mPosterStateDetailsBean = mOrderProtocol.obtainPosterStateDetails(mPoster_id);
                    // With no bean or no data, nothing is posted and the views stay empty.
                    if (mPosterStateDetailsBean != null && mPosterStateDetailsBean.data != null) {
                        // Views and the map are touched on the main thread, so the update is
                        // posted to its handler.
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                performUpdateUI();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 初始化UI
     */
    private void performUpdateUI() {
        // Only reached from the posted runnable, which has already checked that the bean and its
        // data are non-null.
        ExpressCompanyDataBean expressCompanyData = getExpressCompanyData(mPosterStateDetailsBean.data.companyid);
        // With no company match, the logo, company name and marker are all skipped. mMarker then
        // stays null, so the location button and the receiver centre on the user alone.
        if(expressCompanyData != null){
            Picasso.with(this).load(expressCompanyData.logo).placeholder(R.mipmap.logo).error(R.mipmap.image_people).into(mPosterDetailsCivLogo);
            mPosterDetailsTvCompany.setText(expressCompanyData.name);
            MarkerOptions markerOption = new MarkerOptions();
            // LatLng takes latitude first, so laiti comes before lonti.
            markerOption.position(new LatLng(mPosterStateDetailsBean.data.laiti,mPosterStateDetailsBean.data.lonti));
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_poster));
            markerOption.title(mPosterStateDetailsBean.data.idname).snippet(expressCompanyData.name);
            markerOption.draggable(false);
            mMarker = aMap.addMarker(markerOption);
        }

        mPosterDetailsTvPname.setText(mPosterStateDetailsBean.data.idname);
        mPosterDetailsRbStar.setRating(mPosterStateDetailsBean.data.rank);
        // Concatenating with an empty string turns the numbers into text. Otherwise setText(int)
        // would be chosen, which treats the value as a resource id.
        mPosterDetailsTvService.setText(""+mPosterStateDetailsBean.data.total);
        mPosterDetailsTvAttention.setText(""+mPosterStateDetailsBean.data.mark);
        mPosterDetailsTvTel.setText(mPosterStateDetailsBean.data.tel);
    }

    /**
     * 匹配快递公司的信息
     * @param companyId 快递公司的id
     * @return ExpressCompanyDataBean
     */
    private ExpressCompanyDataBean getExpressCompanyData(int companyId) {
        // The company list is a static on SplashActivity. If it is not loaded yet, a load is
        // started and this call still returns null.
        if(SplashActivity.mExpressCompanyBean != null){
            List<ExpressCompanyDataBean> data = SplashActivity.mExpressCompanyBean.data;
            // A linear scan in which the first equal id wins. For example, companyid 3 against ids
            // [1, 3] returns the second entry.
            for(int i = 0; i < data.size(); i++){
                if(companyId == data.get(i).id){
                    return data.get(i);
                }
            }
        }else{
            SplashActivity.initExpressListData();
        }
        return null;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The dialog's buttons get this same listener in popupAlertMessage, so onClick handles ids
        // from both the screen and the dialog.
        mTitleIvBack.setOnClickListener(this);
        mPosterTvConcern.setOnClickListener(this);
        mPosterDetailsLlCall.setOnClickListener(this);
        mPosterDetailsIbLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remove_bt_cancel:
                if(mAlertRemoveDialog != null){
                    mAlertRemoveDialog.dismiss();
                }
                break;
            // Dismisses the dialog, then dials the number directly with ACTION_CALL.
            case R.id.remove_bt_confirm:
                if(mAlertRemoveDialog != null){
                    mAlertRemoveDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The bean is non-null here, because the dialog is only shown once the details
                // have loaded.
                intent.setData(Uri.parse("tel:" + mPosterStateDetailsBean.data.tel));
                startActivity(intent);
                break;
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.poster_details_ll_call:
                popupAlertMessage();
                break;
            case R.id.poster_details_ib_location:
                // With a marker, the camera fits both the user and the courier with 150 pixels of
                // padding. Without one, it moves to the user and zooms to 19. Either way a new fix
                // is requested, and it arrives through the receiver.
                if(mMarker != null) {
                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(new LatLng(MyApplication.mAMapLocation.getLatitude(), MyApplication.mAMapLocation.getLongitude()))
                            .include(mMarker.getPosition())
                            .build();
                    LogUtils.d(TAG, "包含所有坐标");
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,150));
                }else{
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.mAMapLocation.getLatitude(),MyApplication.mAMapLocation.getLongitude())));
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(19));
                }
                MyApplication.mLocationClient.startLocation();
                LogUtils.d(TAG, "开启定位");
                break;
        }
    }

    /**
     * 弹出拨打电话确认框
     */
    private void popupAlertMessage() {
        // Does nothing until the details have loaded. One dialog is reused across taps, and its
        // text and listeners are set again on each tap.
        if(mPosterStateDetailsBean != null && mPosterStateDetailsBean.data != null){
            if(mAlertRemoveDialog == null){
                mAlertRemoveDialog = new AlertRemoveDialog(this);
            }
            mAlertRemoveDialog.mAlertMessage.setText("拨打电话：" + mPosterStateDetailsBean.data.tel);
            mAlertRemoveDialog.mAlertCancel.setOnClickListener(this);
            mAlertRemoveDialog.mAlertConfirm.setOnClickListener(this);
            mAlertRemoveDialog.show();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(mLocationChangeReceiver);
        // AMap's MapView needs its lifecycle calls forwarded; onResume, onPause and
        // onSaveInstanceState below do the same.
        mMapView.onDestroy();
        if(mAlertRemoveDialog != null && mAlertRemoveDialog.isShowing()){
            mAlertRemoveDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        LogUtils.d(TAG, "激活定位");
        // Stored so that LocationChangeReceiver can push fixes to the map's location layer.
        mOnLocationChangedListener = onLocationChangedListener;
        MyApplication.mLocationClient.startLocation();

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        LogUtils.d(TAG, "停止定位");
        mOnLocationChangedListener = null;
    }


    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        LogUtils.d(TAG, "地图加载完毕");
        // Zooms again once the map has loaded and requests a fresh fix.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(19));
        MyApplication.mLocationClient.startLocation();
    }

    /**
     * 点击了Marker
     * @return false：没有拦截Marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembered so that onMapClick and onInfoWindowClick can hide this window later.
        currentMarker = marker;
        LogUtils.d(TAG, "点击了Marker");
        // Each click on the marker shows or hides its info window in turn.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // getInfoWindow and getInfoContents build the same view through render.
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_poster_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义Marker适配
     */
    private void render(Marker marker, View infoWindow) {
        // The title holds the courier's name and the snippet the company name, both set in
        // performUpdateUI.
        TextView infoPname = (TextView)infoWindow.findViewById(R.id.info_tv_pname);
        TextView infoCompany = (TextView)infoWindow.findViewById(R.id.info_tv_company);
        infoPname.setText(marker.getTitle());
        infoCompany.setText(marker.getSnippet());
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_poster_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 点击了地图
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides only the last clicked marker's window. It is null until a marker has been clicked.
        if(currentMarker != null){
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * 点击了自定义的InfoWindow
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        LogUtils.d(TAG, "点击了InfoWindow");
        if(currentMarker != null){
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * 接收定位成功广播，给自己画一个小蓝点
     */
    private class LocationChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "定位成功广播接收");
            // 定位可能已被停止，此时监听器为空
            if (mOnLocationChangedListener != null) {
                mOnLocationChangedListener.onLocationChanged(MyApplication.mAMapLocation);
            }
            // Frames the camera as the location button does, but when there is no marker it only
            // moves the camera and does not zoom. The fix is read from
            // MyApplication.mAMapLocation, not from the broadcast intent.
            if(mMarker != null) {
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(new LatLng(MyApplication.mAMapLocation.getLatitude(), MyApplication.mAMapLocation.getLongitude()))
                        .include(mMarker.getPosition())
                        .build();
                LogUtils.d(TAG, "包含所有坐标");
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,150));
            }else{
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(MyApplication.mAMapLocation.getLatitude(),MyApplication.mAMapLocation.getLongitude())));
            }
        }
    }
}
