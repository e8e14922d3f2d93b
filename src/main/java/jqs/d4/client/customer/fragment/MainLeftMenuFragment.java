/*
 * Runs the app's left slide menu: a header with the customer's portrait, name and VIP level, an
 * image that opens a QR-code promotion dialog, and a list of seven entries. initView inflates and
 * binds the layout and registers with EventBus. initData then reads the saved login flag, fetches
 * customer details on a worker thread and posts the parsed bean back through EventBus, where
 * onEventMainThread fills the header. A portrait change goes through camera or gallery, then a
 * crop step, and ends at one avatar file path that is handed to an upload task. A broadcast
 * receiver resets or reloads the header on logout and login, and onDestroy undoes both
 * registrations.
 */
package jqs.d4.client.customer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.LegalNoticesActivity;
import jqs.d4.client.customer.activity.LoginAndRegisterActivity;
import jqs.d4.client.customer.activity.MineWalletActivity;
import jqs.d4.client.customer.activity.MyAddressActivity;
import jqs.d4.client.customer.activity.SettingCenterActivity;
import jqs.d4.client.customer.adapter.MenuOptionsListAapter;
import jqs.d4.client.customer.base.BaseFragment;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CustomerDetailsBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.AccountProtocol;
import jqs.d4.client.customer.task.UploadPortraitTask;
import jqs.d4.client.customer.utils.BitmapHelper;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ShareUtil;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.utils.UnitConvertUtils;
import jqs.d4.client.customer.utils.UriUtil;
import jqs.d4.client.customer.views.AlterNickNameDialog;
import jqs.d4.client.customer.views.ExpectAlertDialog;
import jqs.d4.client.customer.views.LogoutAlertDialog;
import jqs.d4.client.customer.views.PortraitUploadDialog;
import jqs.d4.client.customer.views.QRCodePopularizeDialog;
import jqs.d4.client.customer.views.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：左侧菜单Fragment
 */
public class MainLeftMenuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MainLeftMenuFragment.class.getSimpleName();
    @InjectView(R.id.menu_civ_usericon)
    CircleImageView mMenuCIVUserIcon;
    @InjectView(R.id.menu_tv_username)
    TextView        mMenuTvUsername;
    @InjectView(R.id.menu_tv_vip)
    TextView        mMenuTvVip;
    @InjectView(R.id.menu_iv_maxcard)
    ImageView       mMenuIvMaxcard;
    @InjectView(R.id.menu_lv_options)
    ListView        mMenuLvOptions;
    private String[] mItemNames;
    private int[]    mIcons;
    private SpUtils  mSpUtils;
    private boolean  mIsLogin;
    private OkHttpClient           mClient;
    /**
     * Static, so the last loaded details are visible through the class, not just this instance;
     * logout sets it to null, and a null value makes the login broadcast fetch the details again.
     */
    public static CustomerDetailsBean         mCustomerDetailsBean;
    /**
     * Avatar file path built once in initData; the camera writes here, the crop is told to write
     * back here, and both the crop result and the upload task read from here.
     */
    private String                 mUploadFilePath;
    /**
     * Cropped portrait decoded when the crop returns; setCostomerPortrait shows it in this menu
     * and on the main content fragment.
     */
    private Bitmap                 mBitmap;
    private IWXAPI                 api;
    private View                   mRootView;
    private ShareDialog            mDialog;
    /**
     * Registered on the host activity in initData and unregistered from it in onDestroy.
     */
    private LogoutReceiver         mLogoutReceiver;
    private Tencent                tencent;
    private QRCodePopularizeDialog mQrCodePopularizeDialog;
    /**
     * Created on first portrait click and reused; this fragment is its click listener, so its
     * buttons arrive in onClick.
     */
    private PortraitUploadDialog   mPortraitUploadDialog;
    private AlterNickNameDialog    mAlterNickNameDialog;
    private String                 mNickName;
    private AccountProtocol        mAccountProtocol;
    private ExpectAlertDialog mExpectAlertDialog;

    /**
     * Inflates the menu layout, binds the annotated fields through ButterKnife and registers with
     * EventBus so onEventMainThread receives CustomerDetailsBean posts. The bound list view is
     * used by initData, so this must have run first.
     */
    @Override
    public View initView() {
        //inflate菜单的布局
        mRootView = View.inflate(UIUtils.getContext(), R.layout.layout_leftmenu, null);
        //将此控件注入当前Fragment中
        ButterKnife.inject(this, mRootView);
        EventBus.getDefault().register(this);

        return mRootView;
    }

    @Override
    public void initData() {
        api = MyApplication.api;
        tencent = MyApplication.tencent;
        // The file name embeds the stored phone number, e.g. phone 12345 gives
        // IMAGE_DIR/avatar_12345.jpg, and with no phone stored yet it is avatar_.jpg; the phone is
        // saved only when details load, so the path picks it up the next time initData runs.
        mUploadFilePath = MyApplication.IMAGE_DIR + File.separator + "avatar_" + MyApplication.getSpUtils()
                .getString("Phone","") + ".jpg";
        LogUtils.d(TAG, "头像的的保存路径：" + mUploadFilePath);
        registerBroadCastReceiver();
        //初始化用户初始信息
        if (mSpUtils == null) {
            mSpUtils = MyApplication.getSpUtils();
        }
        // Details are fetched only for a logged-in user, and on the worker pool because
        // initCustomerDetails blocks on a network call; the result reaches the views later through
        // EventBus.
        boolean isLogin = mSpUtils.getBoolean("IsLogin", false);
        if (isLogin) {
            //获取用户信息
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    initCustomerDetails();
                }
            });
        }
        // This is only a snapshot; every click handler reads the flag again because login state
        // can change while the menu is alive.
        mIsLogin = mSpUtils.getBoolean("IsLogin", false);
        // Names and icons are paired by index, and onItemClick dispatches on the same positions 0
        // to 6, so all three must keep one order.
        mItemNames = new String[]{"通知中心", "我的钱包", "我的地址", "客服", "法律声明", "分享给好友", "设置"};
        mIcons = new int[]{R.mipmap.message_icon, R.mipmap.wallet_iccon, R.mipmap.position_icon,R.mipmap.service_icon,R
                .mipmap.law_icon, R.mipmap.share_icon, R.mipmap.settings_icon};
        //去除listview的分割线
        mMenuLvOptions.setDividerHeight(0);
        //去除被选中的状态
        mMenuLvOptions.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //去除缓存颜色
        mMenuLvOptions.setCacheColorHint(Color.TRANSPARENT);
        MenuOptionsListAapter adapter = new MenuOptionsListAapter(UIUtils.getContext(), mItemNames, mIcons, 0);
        mMenuLvOptions.setAdapter(adapter);
    }

    /**
     * Listens for the app's own logout and login actions on the host activity, which is why
     * onDestroy unregisters from getActivity() as well.
     */
    private void registerBroadCastReceiver() {
        mLogoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jiqingsong.intent.action.LOG_OUT");
        filter.addAction("jiqingsong.intent.action.LOG_IN");
        getActivity().registerReceiver(mLogoutReceiver, filter);
    }

    /**
     * The header views route to onClick and the list to onItemClick; the portrait and share
     * dialogs also get this fragment as listener, so onClick serves their buttons too.
     */
    @Override
    public void initListener() {
        // 用户头像点击事件
        mMenuCIVUserIcon.setOnClickListener(this);
        mMenuLvOptions.setOnItemClickListener(this);
        mMenuIvMaxcard.setOnClickListener(this);
        mMenuTvUsername.setOnClickListener(this);
    }

    /**
     * One switch serves the menu header views and the buttons of the portrait and share dialogs;
     * ids from any other view fall to the default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait_bt_camera:
                // 1.判断是否有权限
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }

                // The camera permission is checked for this package through PackageManager; when
                // not granted a toast is shown and no camera activity starts.
                PackageManager pm = getActivity().getPackageManager();
                boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                        "android.permission.CAMERA", UIUtils.getPackageName()));
                if (!permission) {
                    ToastUtils.showShort("没有拍照权限,请先在点点递递应用消息里打开拍照权限再使用");
                    break;
                }
                // 调用相机拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo straight into mUploadFilePath, so the
                // camera-result branch of onActivityResult reads it from that file rather than
                // from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUploadFilePath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 107 selects the camera branch in onActivityResult.
                startActivityForResult(intent, 107);
                break;
            case R.id.portrait_bt_photo:
                // 选择图片
                if(mPortraitUploadDialog != null){
                    mPortraitUploadDialog.dismiss();
                }
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 108 selects the gallery branch, where the returned content URI is
                // resolved to a file path.
                startActivityForResult(i, 108);
                break;
            case R.id.portrait_bt_cancel:
                // 取消
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                break;
            case R.id.share_wechat:
                // Same link, title and thumbnail as share_friend; only the fourth argument
                // differs, 0 here and 1 there.
                ShareUtil.ShareWeb(api, Constants.URLS.POPULARIZE_URL, "快来和我一起玩转点点递递吧", 0, BitmapFactory
                        .decodeResource(getResources(), R.drawable.push));
                break;
            case R.id.share_friend:
                ShareUtil.ShareWeb(api, Constants.URLS.POPULARIZE_URL, "快来和我一起玩转点点递递吧", 1, BitmapFactory
                        .decodeResource(getResources(), R.drawable.push));
                break;
            case R.id.share_qq:
                // ShareQQ and ShareQzone take the same link and title plus a remote thumbnail
                // address; their listener callbacks are empty, so nothing happens in this fragment
                // after sharing.
                ShareUtil.ShareQQ(getActivity(), Constants.URLS.POPULARIZE_URL, "快来和我一起玩转点点递递吧",
                                  "http://oss-image.example" +
                          "/customer/c18126d0c650c2b3cee4f3ceb8aa3e641478772028624.jpg", tencent, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.share_zone:
                ShareUtil.ShareQzone(getActivity(), Constants.URLS.POPULARIZE_URL, "快来和我一起玩转点点递递吧",
                                     "http://oss-image" +
                        ".example/customer/c18126d0c650c2b3cee4f3ceb8aa3e641478772028624.jpg", tencent, new
                        IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.share_quxiao:
                // mDialog is assigned when the share entry is picked in onItemClick, and this
                // button only exists on that dialog.
                mDialog.dismiss();
                break;
            case R.id.menu_civ_usericon:
                // Login state is read at click time; logged-in users get the reusable portrait
                // dialog, others are sent to the login screen.
                mIsLogin = mSpUtils.getBoolean("IsLogin", false);
                if (mIsLogin) {
                    // 修改头像
                    if (mPortraitUploadDialog == null) {
                        mPortraitUploadDialog = new PortraitUploadDialog(getActivity(), this);
                    }
                    mPortraitUploadDialog.show();
                } else {
                    //先登录
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                }
                break;
            case R.id.menu_tv_username:
                //如果已经登录了，点击可修改用户名称
                mIsLogin = mSpUtils.getBoolean("IsLogin", false);
                if (mIsLogin) {
                    //修改昵称对话框
                    popupAlterNickNameDialog();
                } else {
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                }
                break;
            case R.id.menu_iv_maxcard:
                mIsLogin = mSpUtils.getBoolean("IsLogin", false);
                if (mIsLogin) {
                    // The promotion dialog is built from the loaded customer details; without
                    // login only a toast is shown.
                    showPopularizeDialog();
                } else {
                    ToastUtils.showShort("请先登录");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused, but both button listeners are set again on each call,
     * replacing the earlier ones.
     */
    private void popupAlterNickNameDialog() {
        //创建修改昵称对话框
        if (mAlterNickNameDialog == null) {
            mAlterNickNameDialog = new AlterNickNameDialog(getActivity());
        }
        mAlterNickNameDialog.mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlterNickNameDialog.dismiss();
            }
        });
        mAlterNickNameDialog.mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAlterNickName();
            }
        });
        mAlterNickNameDialog.show();
    }

    /**
     * Reads and trims the typed name; a blank name shows a toast and leaves the dialog open.
     * Otherwise the dialog closes, the blocking alterNickName call runs on the worker pool, and
     * its result is posted to the main thread, where only success writes the new name into the
     * header.
     */
    private void performAlterNickName() {
        mNickName = mAlterNickNameDialog.mEtNickName.getText().toString().trim();
        // Input made only of spaces is empty after trim and is rejected here.
        if (TextUtils.isEmpty(mNickName) || mNickName.length() == 0) {
            ToastUtils.showShort("昵称不能为空");
            return;
        }
        mAlterNickNameDialog.dismiss();
        //提交昵称
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mAccountProtocol == null) {
                    mAccountProtocol = new AccountProtocol(getContext());
                }
                final boolean isAlterSuccess = mAccountProtocol.alterNickName(mNickName);

                //更新界面
                MyApplication.getAppMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlterSuccess) {
                            mMenuTvUsername.setText(mNickName);
                            ToastUtils.showShort("修改昵称成功");
                        } else {
                            ToastUtils.showShort("修改昵称失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * A new dialog is built on each call; its code text is "C" plus the customer's phone, e.g. tel
     * 12345 shows C12345, and is empty while no details are loaded.
     */
    private void showPopularizeDialog() {

        mQrCodePopularizeDialog = new QRCodePopularizeDialog(getActivity());
        String pcode = "";
        if(mCustomerDetailsBean != null){
            pcode = "C"+mCustomerDetailsBean.data.tel;
        }
        processDialogData(pcode);
    }


    /**
     * Blocking GET to BUILD_CODE_URL with the stored token, channel and version headers, so it
     * must run off the main thread. A status of "1" posts the returned pcode to the main thread to
     * fill the promotion dialog, which must already exist; another status gives a failure toast.
     */
    private void performGainBuildCode() {

        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        String token = mSpUtils.getString("Token", "");
        String buildCodeUrl = Constants.URLS.BUILD_CODE_URL;
        LogUtils.d(TAG, "获取推广码URL :" + buildCodeUrl);

        Request request = new Request.Builder().get().addHeader("Token", token).addHeader("Channel", MyApplication
                .CHANNEL_NAME).addHeader("Vname", MyApplication.VERSION_NAME).url(buildCodeUrl).build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "获取推广码结果 :" + result);
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");
                if ("1".equals(status)) {
                    final String pcode = json.optString("pcode");
                    MyApplication.getAppMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            processDialogData(pcode);
                        }
                    });
                } else {
                    // The UI-thread toast variants are used because this method runs on a worker
                    // thread.
                    ToastUtils.showShortByUIThread("获取推广码失败");
                }

            } else {
                // A failed HTTP status is shown as a server error when the network is up and as a
                // network prompt otherwise.
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(getContext());
                if (netWorkAvailable) {
                    ToastUtils.showShortByUIThread("服务器出错");
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置！");
                }
            }
        } catch (IOException e) {
            // Network and JSON errors are only printed, so the user sees no message for them.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes pcode only as the visible text; the QR image always encodes the constant
     * POPULARIZE_URL at 230 dp square converted to pixels. mQrCodePopularizeDialog must be set
     * before this call.
     */
    private void processDialogData(String pcode) {
        mQrCodePopularizeDialog.mTvBuildCode.setText(pcode);
        // 二维码尺寸
        int QR_WIDTH = UnitConvertUtils.dip2px(getContext(), 230);
        int QR_HEIGHT = UnitConvertUtils.dip2px(getContext(), 230);
        Bitmap qrCode = EncodingUtils.createQRCode(Constants.URLS.POPULARIZE_URL, QR_WIDTH, QR_HEIGHT, null);
        mQrCodePopularizeDialog.mIvQRCode.setImageBitmap(qrCode);
        mQrCodePopularizeDialog.show();
    }

    /**
     * Positions follow the order of mItemNames; entries 0, 1, 2 and 6 open the login screen when
     * not logged in, while 3, 4 and 5 work either way.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //在监听器中获取用户的登录状态
        mIsLogin = mSpUtils.getBoolean("IsLogin", false);
        switch (position) {
            case 0:
                //通知中心
                if (!mIsLogin) {
                    //未登录
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                } else {
                    showExpectAlertDialog();
                }
                break;
            case 1:
                //我的钱包
                if (!mIsLogin) {
                    //未登录
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MineWalletActivity.class));
                }
                break;
            case 2:
                //我的地址
                if (!mIsLogin) {
                    //未登录
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MyAddressActivity.class));
                }
                break;
            case 3:
                //客户服务
                showExpectAlertDialog();
                break;
            case 4:
                //法律声明
                startActivity(new Intent(getContext(), LegalNoticesActivity.class));
                break;
            case 5:
                //分享给好友
                mDialog = new ShareDialog(getActivity(), this);
                mDialog.show();
                break;
            case 6:
                //设置中心
                //未登录
                if (!mIsLogin) {
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                } else {
                    startActivity(new Intent(getContext(), SettingCenterActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void showExpectAlertDialog() {
        mExpectAlertDialog = new ExpectAlertDialog(getActivity());
        mExpectAlertDialog.show();
    }

    /**
     * Blocking GET to CUSTOMER_DETAIL_URL, called only from worker threads in initData and the
     * login broadcast. A successful body goes to processCustomerDetails; a failed status shows a
     * toast chosen by network availability; an IOException is only printed and the header keeps
     * its old content.
     */
    private void initCustomerDetails() {
        String token = mSpUtils.getString("Token", "");
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        String url = Constants.URLS.CUSTOMER_DETAIL_URL;
        LogUtils.d(TAG, "获取用户信息的URL:" + url);
        Request request = new Request.Builder().get().addHeader("Token", token).addHeader("Channel", MyApplication
                .CHANNEL_NAME).addHeader("Vname", MyApplication.VERSION_NAME).url(url).build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String resultJsonString = response.body().string();
                LogUtils.d(TAG, "初始获取用户请求结果：" + resultJsonString);
                processCustomerDetails(resultJsonString);

            } else {
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(getContext());
                if (netWorkAvailable) {
                    ToastUtils.showLongByUIThread("服务器出错，加载用户信息失败");
                } else {
                    ToastUtils.showLongByUIThread("请检查网络设置");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a status of "1" is mapped by Gson into CustomerDetailsBean and posted; any other
     * status, or JSON that fails to parse, posts nothing.
     */
    private void processCustomerDetails(String resultJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(resultJsonString);
            String status = jsonObject.optString("status");
            if ("1".equals(status)) {
                Gson gson = new Gson();
                CustomerDetailsBean customerDetailsBean = gson.fromJson(resultJsonString, CustomerDetailsBean.class);

                LogUtils.d(TAG, "gson转换用户信息：" + customerDetailsBean.toString());
                //更新页面信息
                EventBus.getDefault().post(customerDetailsBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted CustomerDetailsBean. It stores the
     * bean in the static field, saves the phone for the avatar path, loads a non-empty portrait
     * URL with Picasso using the logo as placeholder and error image, copies that URL to the main
     * content fragment found by its tag, and writes name and VIP level into the header.
     */
    public void onEventMainThread(CustomerDetailsBean customerDetailsBean) {
        mCustomerDetailsBean = customerDetailsBean;
        MyApplication.getSpUtils().putString("Phone",customerDetailsBean.data.tel);
        String portraitUrl = mCustomerDetailsBean.data.portrait;
        if(!TextUtils.isEmpty(portraitUrl)){
            Picasso.with(getActivity()).load(portraitUrl).placeholder(R.mipmap.logo).error(R.mipmap.logo).into
                    (mMenuCIVUserIcon);
            //更新首页Fragemnet的头像
            MainContentFragment mainContentFragment = (MainContentFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("fragment_main_content");
            mainContentFragment.mSearchTabController.setCustomerPortrait(portraitUrl);
        }

        LogUtils.d(TAG, "onEventMainThread");
        mMenuTvUsername.setText(mCustomerDetailsBean.data.name);
        // The level is appended to a fixed prefix, e.g. vip 3 shows "VIP 3"; logout puts back "VIP
        // 0".
        mMenuTvVip.setText("VIP " + mCustomerDetailsBean.data.vip);
        mRootView.invalidate();
    }

    /**
     * Undoes the EventBus registration from initView and the receiver registration from initData,
     * and dismisses any dialog still held so none stays on screen after the fragment goes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //取消注册广播接收者
        getActivity().unregisterReceiver(mLogoutReceiver);
        if (mExpectAlertDialog != null) {
            mExpectAlertDialog.dismiss();
        }
        if (mQrCodePopularizeDialog != null) {
            mQrCodePopularizeDialog.dismiss();
        }
        if(mPortraitUploadDialog != null){
            mPortraitUploadDialog.dismiss();
        }
    }

    /**
     * Three steps share one switch: 107 is the camera photo, 108 the gallery pick, 109 the crop
     * result. The first two both lead to a crop launched with 109, which then decodes the cropped
     * file and starts the upload; results other than RESULT_OK do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    Bitmap bitmap;
                    try {
                        //加载图片
                        bitmap = BitmapHelper.compressBitmap(new FileInputStream(new File(mUploadFilePath)),
                                480, 800);
                        //获取旋转角度值
                        int degree = BitmapHelper.readPictureDegree(mUploadFilePath);
                        Log.d(TAG, "Image rorate:" + degree);
                        //旋转相片
                        if (degree > 0) {
                            bitmap = BitmapHelper.rotate(bitmap, degree);
                        }
                        saveBitmap(bitmap, mUploadFilePath);
                    } catch (Exception e) {
                        Log.e(TAG, "Progress image failed." + e.toString(), e);
                        ToastUtils.showShort("加载图片失败");
                        // Any failure while loading, turning or saving ends this branch with a
                        // toast, and no crop is started.
                        break;
                    }
                    if (bitmap == null) {
                        ToastUtils.showShort("加载图片失败");
                    }
                    File imgFile = new File(mUploadFilePath);
                    // The crop starts only when the avatar file exists at mUploadFilePath.
                    if (imgFile.exists()) {
                        intent.setDataAndType(Uri.fromFile(imgFile), "image/*");

                        setIntentParams(intent);

                        startActivityForResult(intent, 109);
                    } else {
                        ToastUtils.showShort("图片不存在");
                    }
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String filePath = UriUtil.getImageAbsolutePath(getActivity(), uri);
                    // 判断原图是否是有效图片
                    if (!BitmapHelper.isImage(filePath)) {
                        ToastUtils.showShort("您选择的不是有效图片");
                        Log.e(TAG, "The selected file is not a valid image.");
                        break;
                    }

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // The crop reads the picked file, but setIntentParams sets its output to
                    // mUploadFilePath, so gallery and camera both end with the image at that one
                    // path.
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                    setIntentParams(intent);
                    startActivityForResult(intent, 109);
                }
                break;

            case 109:
                if (Activity.RESULT_OK == resultCode) {
                    Log.e(TAG, "response...");
                    // The cropped image is read from mUploadFilePath, where the crop was told to
                    // write, not from the returned data intent.
                    Uri photoUri = Uri.fromFile(new File(mUploadFilePath));
                    ContentResolver cr = this.getContext().getContentResolver();
                    try {
                        mBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
                        //头像上传到服务端
                        performSyncUploadPortrait();
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "Can not find file:" + mUploadFilePath, e);
                    }

                }
                break;
        }
    }

    /**
     * Removes any existing file, then writes the bitmap as JPEG at quality 80 on the 0 to 100
     * scale; file and I/O errors are only logged.
     */
    public void saveBitmap(Bitmap bm, String picName) {
        LogUtils.d("", "保存图片");
        try {
            File f = new File(picName);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            LogUtils.d("", "已经保存");
        } catch (FileNotFoundException e) {
            LogUtils.d("FileUtils", "文件未找到");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the extras the crop activity reads: crop on, a 2 by 2 aspect ratio so the area is
     * square, 150 by 150 output, scaling on, and JPEG output to mUploadFilePath. Both the camera
     * and gallery branches use it, so every crop result lands in the file the 109 branch reads.
     */
    private void setIntentParams(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        File picFile = new File(mUploadFilePath);
        Uri photoUri = Uri.fromFile(picFile);
        intent.putExtra("output", photoUri);
        // optional parameters
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Shown only when the logout broadcast carries ALERT true; confirm closes the dialog and opens
     * the login screen, cancel only closes it.
     */
    private void alertCoutomer() {
        //设置弹出对话框
        final LogoutAlertDialog logoutAlertDialog = new LogoutAlertDialog(getContext());
        logoutAlertDialog.mDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAlertDialog.dismiss();
            }
        });
        logoutAlertDialog.mDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新登录
                logoutAlertDialog.dismiss();
                startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
            }
        });
        logoutAlertDialog.show();
    }

    /**
     * Runs UploadPortraitTask on the worker pool with the avatar path and this fragment.
     */
    private void performSyncUploadPortrait() {

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new UploadPortraitTask(getContext(), mUploadFilePath, this));

    }

    /**
     * Shows mBitmap in the menu and passes it to the main content fragment's search tab
     * controller; it touches views, so it must be called on the main thread.
     */
    public void setCostomerPortrait() {
        //更新侧边栏Fragment头像
        mMenuCIVUserIcon.setImageBitmap(mBitmap);
        //更新首页Fragemnet的头像
        MainContentFragment mainContentFragment = (MainContentFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("fragment_main_content");
        mainContentFragment.mSearchTabController.setCustomerPortrait(mBitmap);
    }

    /**
     * Logout with ALERT true first shows the re-login dialog, then every logout resets the header
     * to its logged-out text and image, clears the main content portrait and drops the static
     * details. Login refetches details only while they are null.
     */
    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jiqingsong.intent.action.LOG_OUT")) {
                boolean alert = intent.getBooleanExtra("ALERT", false);

                if (alert) {
                    alertCoutomer();
                }
                mMenuTvUsername.setText("未登录");
                mMenuTvVip.setText("VIP 0");
                mMenuCIVUserIcon.setImageResource(R.mipmap.mask);
                //重置首页用户头像
                MainContentFragment mainContentFragment = (MainContentFragment) getActivity()
                        .getSupportFragmentManager().findFragmentByTag("fragment_main_content");
                mainContentFragment.mSearchTabController.setCustomerPortrait("");
                //重置全局用户信息
                mCustomerDetailsBean = null;
            } else if (intent.getAction().equals("jiqingsong.intent.action.LOG_IN")) {
                //登录成功后，若全局用户信息为空则重新获取
                if (mCustomerDetailsBean == null) {
                    //获取用户信息
                    ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                        @Override
                        public void run() {
                            initCustomerDetails();
                        }
                    });
                }
            }
            // After either action the slide menu on MainActivity is closed if it is showing.
            if (((MainActivity) getActivity()).mMenu.isMenuShowing()) {
                ((MainActivity) getActivity()).mMenu.toggle();
            }
        }
    }
}
