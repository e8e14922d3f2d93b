/*
 * Shows a community-information item, passed in the intent as a CommContentBean, in a WebView with
 * share and like counters below it. onCreate binds the views, wires the clicks, loads the page and
 * like state, and copies the app-wide WeChat and QQ handles. A like goes through
 * CommProtocol.Likes, then Get refreshes the icon and isLike. Share opens a ShareDialog whose
 * buttons also land in onClick. A completed share is reported with CommProtocol.Share: on return
 * from WeChat in onRestart, using WXEntryActivity.result, or from QQ through onActivityResult and
 * BaseUiListener. These callbacks all share commContentBean, isLike and bitmap.
 */
package jqs.d4.client.customer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.protocol.CommProtocol;
import jqs.d4.client.customer.utils.BitmapHelper;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ShareUtil;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.ShareDialog;
import jqs.d4.client.customer.wxapi.WXEntryActivity;

import org.json.JSONObject;

/**
 * 便民信息连接网页
 */
public class CommLookActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.comm_look_wevview)
    WebView mWebview;
    @InjectView(R.id.comm_look_share)
    TextView share;
    @InjectView(R.id.comm_look_like)
    TextView like;
    @InjectView(R.id.comm_look_pb)
    ProgressBar progressBar;
    /**
     * Read from the intent extra "CommContentBean". An id of 0 marks an item without counters, and
     * several branches below test for it.
     */
    private CommContentBean commContentBean;
    private ShareDialog mDialog;
    private IWXAPI api;
    private Tencent tencent;
    /**
     * Filled by a background download started in initData. It stays null until that finishes, so a
     * WeChat share tapped earlier passes null to ShareWeb.
     */
    private Bitmap bitmap;
    /**
     * Set only by Get from the server's liked list. onClick uses it to refuse a second like.
     */
    private Boolean isLike = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_look_details);
        ButterKnife.inject(this);
        initListener();
        initData();
        initShare();
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        share.setOnClickListener(this);
        like.setOnClickListener(this);
    }

    /**
     * 加载链接
     */
    private void initData() {
        mTitleTvContent.setText("详情");
        commContentBean = (CommContentBean) getIntent().getSerializableExtra("CommContentBean");
        // With id 0 the share label shows the word "分享" and the like label is hidden. Otherwise
        // both labels show the numeric counts, which the share callbacks later parse as integers.
        if (commContentBean.id == 0){
            share.setText("分享");
            like.setVisibility(View.GONE);
        }else {
            like.setVisibility(View.VISIBLE);
            share.setText(commContentBean.share + "");
            like.setText(commContentBean.like + "");
        }
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setSupportZoom(true);
        // 激活webview对DOM的支持
        webSettings.setDomStorageEnabled(true);
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.supportMultipleWindows();
        // 缓存设置
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存，本地没有的从网络加载
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The page loads from targetUrl. With LOAD_CACHE_ELSE_NETWORK, a cached copy is used when
        // present, even if it has expired.
        mWebview.loadUrl(commContentBean.targetUrl);
        // Get fetches which items this user has liked, so the like icon and isLike match the
        // server.
        Get();
        mWebview.setWebViewClient(new WebViewClient() {

            // 每次点击链接都会触发的重写方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.e("URL", url);
                boolean flag = false;

                // Only links whose scheme is not http or https are handed to the system with
                // ACTION_VIEW; returning true then stops the WebView from loading them. If no app
                // can open the link, flag stays false and the WebView tries it itself. http and
                // https links always return false and load inside the WebView.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                        flag = true;
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用时仍交给网页处理
                        e.printStackTrace();
                    }
                }
                return flag;
            }
        });

        // 链接进度条
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and is never shown again, even on
                // later reloads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The preview image for WeChat sharing is downloaded on a plain thread, because network
        // access is not allowed on the main thread.
        new Thread() {
            @Override
            public void run() {
                bitmap = BitmapHelper.getHttpBitmap(commContentBean.pic);
            }
        }.start();
    }

    private void initShare() {
        api = MyApplication.api;
        tencent = MyApplication.tencent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the page every time the activity leaves the foreground, including when a share
        // hands off to another app.
        mWebview.reload();
    }

    //获取点赞信息
    private void Get() {
        CommProtocol.GetLike(new CommProtocol.ListCallBack() {
            @Override
            public void onSuccess(List<Integer> callback) {
                Drawable drawable;
                // The icon is chosen by whether this item's id is in the returned list of liked
                // ids; isLike is updated to match.
                if (callback.contains(commContentBean.id)) {
                    drawable = getResources().getDrawable(R.drawable.comm_like);
                    isLike = true;
                } else {
                    isLike = false;
                    drawable = getResources().getDrawable(R.drawable.comm_nolike);
                }
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The drawable is placed to the left of the count text.
                like.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //按下回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 响应点击返回键
        // The back key first steps back through the WebView's history, and only leaves the
        // activity when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) { // 是否有上个页面
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.comm_look_share:
                // The activity is passed as the dialog's click listener, so the dialog's
                // share_wechat, share_friend, share_qq, share_zone and share_quxiao buttons arrive
                // in this same switch.
                mDialog = new ShareDialog(this, this);
                mDialog.show();
                break;
            case R.id.comm_look_like://点赞
                // On success the local count is raised by one, for example from 7 to 8, and Get
                // runs again to switch the icon and set isLike to true.
                if(!isLike) {
                    CommProtocol.Likes(commContentBean.id + "", new CommProtocol.StringCallBack() {//给服务器点赞
                        @Override
                        public void onSuccess(String callback) {
                            ToastUtils.showShort("点赞成功！");
                            like.setText((++commContentBean.like) + "");
                            Get();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }else{
                    ToastUtils.showShort("你已经点赞！");
                }
                break;
            case R.id.share_wechat:
                ShareUtil.ShareWeb(api, commContentBean.targetUrl, commContentBean.remark, 0, bitmap);
                break;
            case R.id.share_friend:
                ShareUtil.ShareWeb(api, commContentBean.targetUrl, commContentBean.remark, 1, bitmap);
                break;
            case R.id.share_qq:
                ShareUtil.ShareQQ(this, commContentBean.targetUrl, commContentBean.remark, commContentBean.pic, tencent, new BaseUiListener());
                break;
            case R.id.share_zone:
                ShareUtil.ShareQzone(this, commContentBean.targetUrl, commContentBean.remark, commContentBean.pic, tencent, new BaseUiListener());
                break;
            case R.id.share_quxiao:
                // mDialog is only created by the share click, and share_quxiao is a button inside
                // that dialog, so the dialog exists whenever this case runs.
                mDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // WXEntryActivity.result is a static value shared with the WeChat callback screen. It is
        // cleared before reporting, so a later restart does not count the same share twice.
        if (WXEntryActivity.result != null && WXEntryActivity.result.equals("分享成功")) {
            WXEntryActivity.result = null;
            CommProtocol.Share(commContentBean.id + "", new CommProtocol.StringCallBack() {
                @Override
                public void onSuccess(String callback) {
                    ToastUtils.showShort(callback);
                    // 无编号的内容只显示"分享"，没有计数; 分享失败不计数
                    if (commContentBean.id == 0 || !"分享成功!".equals(callback)) return;
                    // Turns the displayed count into a number and adds one, so a label of "12"
                    // becomes "13". This is only reached for items whose label holds a number.
                    int sha = Integer.parseInt(share.getText().toString());
                    sha++;
                    share.setText(sha + "");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUiListener myListener = new BaseUiListener();
        // Passes the QQ result to the Tencent SDK with a fresh BaseUiListener, which calls
        // onComplete when the share succeeded.
        Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
    }

    /**
     * Handles QQ and Qzone share results. Only completion reports the share and updates the
     * counter; errors and cancels do nothing.
     */
    public class BaseUiListener implements IUiListener {
        protected void doComplete(JSONObject values) {
            CommProtocol.Share(commContentBean.id + "", new CommProtocol.StringCallBack() {
                @Override
                public void onSuccess(String callback) {
                    ToastUtils.showShort(callback);
                    // 无编号的内容只显示"分享"，没有计数; 分享失败不计数
                    if (commContentBean.id == 0 || !"分享成功!".equals(callback)) return;
                    int sha = Integer.parseInt(share.getText().toString());
                    sha++;
                    share.setText(sha + "");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }

        @Override
        public void onComplete(Object o) {
            // The result is cast to JSONObject, but doComplete does not read its values; it only
            // reports the share for this item.
            doComplete((JSONObject) o);
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }
}
