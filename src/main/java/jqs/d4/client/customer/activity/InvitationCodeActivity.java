/*
 * Lets the user type an invitation code and submit it to the server. Tapping the start button
 * trims the text and, when it is not empty, stores it in mInviteCode and queues a
 * SubmitInviteCodeTask on a shared thread pool. The task reads that field, builds a GET URL from
 * channel, code, hashed device id and phone, and sends it with token, channel and version headers.
 * It then maps the JSON status to a toast, possibly closing the screen or opening the login
 * screen. The back icon closes the screen.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.utils.DeviceUtils;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码
 */
public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = InvitationCodeActivity.class.getSimpleName();
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.invite_et_code)
    EditText mInviteEtCode;
    @InjectView(R.id.invite_bt_start)
    Button mInviteBtStart;
    /**
     * Written on the UI thread by submitInvitationCode just before the task is queued and read by
     * the task when it builds the query, so it carries the code from the latest tap.
     */
    private String mInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        // Must run before initData and initListener, which both use the injected fields.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("邀请码");
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        mInviteBtStart.setOnClickListener(this);
    }


    /**
     * Only the back icon and the start button register this listener, so no other id reaches the
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.invite_bt_start:
                submitInvitationCode();

                break;
        }
    }

    /**
     * 提交邀请码
     */
    private void submitInvitationCode() {
        // Trimming makes input of only spaces count as empty, e.g. "  " becomes "" and triggers
        // the empty-code toast.
        mInviteCode = mInviteEtCode.getText().toString().trim();

        if (!TextUtils.isEmpty(mInviteCode) && mInviteCode.length() != 0) {
            // The request runs off the UI thread; every tap queues a new task, so tapping twice
            // sends the code twice.
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new SubmitInviteCodeTask());
        } else {
            ToastUtils.showShort("邀请码不能为空");
        }
    }

    /**
     * 提交邀请码任务，联网操作
     */
    private class SubmitInviteCodeTask implements Runnable {

        @Override
        public void run() {
            //Channel--渠道名称
            String channelStr = MyApplication.CHANNEL_NAME;
            //uuid--设备唯一标识
            String imei = DeviceUtils.getDeviceId(UIUtils.getContext());
            // Only the MD5 digest of the device id is sent, under the uuid key.
            String uuid = Md5.getMessageDigest(imei);
            //token--用户唯一标识
            String token = MyApplication.getSpUtils().getString("Token", "");
            //tel--用户手机号
            String phone = MyApplication.getSpUtils().getString("Phone", "");
            OkHttpClient client = new OkHttpClient();

            Map<String, Object> param = new HashMap<>();
            param.put("channel", channelStr);
            param.put("pcode", mInviteCode);
            param.put("uuid", uuid);
            param.put("tel", phone);
            //推送目标
            param.put("pushtarget", 0);

            // 获取url中的参数
            String urlParam = HttpUtil.getUrlParamsByMap(param);

            // HttpUtil.getUrlParamsByMap turns the parameter map into the string appended here, so
            // every map key becomes a query parameter of the GET request.
            String url = Constants.URLS.INVITATION_CODE_URL + urlParam;

            LogUtils.d(TAG, "提交推广码：" + url);

            // Token and Phone come from stored preferences and fall back to an empty string, so a
            // request still goes out when either is absent; the token travels only as a header,
            // the phone only in the query.
            Request request = new Request.Builder()
                    // 由于构造Request请求需要传入url参数，所以这里使用拼接的url
                    .get().addHeader("Token", token)
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)
                    .addHeader("Vname", MyApplication.VERSION_NAME)
                    .url(url)
                    .build();
            try {
                // execute blocks this pool thread until a response arrives or an IOException is
                // thrown.
                Response response = client.newCall(request).execute();

                // 基于响应结果处理结果
                if (response.isSuccessful()) {

                    // 获取服务器返回的响应信息结果
                    String resultJsonString = response.body().string();
                    LogUtils.d(TAG, "初始获取用户请求结果：" + resultJsonString);

                    JSONObject jsonObject = new JSONObject(resultJsonString);
                    // optString gives an empty string when status is missing, which falls through
                    // to the final generic failure toast.
                    String status = jsonObject.optString("status");

                    // Status "1" closes the screen, "2" opens LoginAndRegisterActivity and closes
                    // this one, "3" and "4" only show a toast and keep the screen open so the code
                    // can be changed, and any other value shows a generic failure.
                    if ("1".equals(status)) {
                        ToastUtils.showShortByUIThread("提交成功");
                        finish();
                    } else if ("2".equals(status)) {
                        ToastUtils.showShortByUIThread("登录信息失败");
                        startActivity(new Intent(UIUtils.getContext(), LoginAndRegisterActivity.class));
                        finish();
                    } else if ("3".equals(status)) {
                        ToastUtils.showShortByUIThread("邀请码错误");
                    } else if ("4".equals(status)) {
                        ToastUtils.showShortByUIThread("此设备已被推广");
                    } else {
                        ToastUtils.showShortByUIThread("请求失败");
                    }

                } else {
                    // On a non-success HTTP code the body is closed unread; the network check then
                    // decides between a server-error message and a check-your-network message.
                    response.body().close();
                    //判断网络状态
                    boolean networkAvailable = HttpUtil.isNetWorkAvailable(UIUtils.getContext());
                    if (networkAvailable) {
                        ToastUtils.showLongByUIThread("服务器出错");
                    } else {
                        ToastUtils.showLongByUIThread("请检查网络设置");
                    }
                }
            } catch (IOException e) {
                // Network and parse failures are printed and shown as a failed request.
                e.printStackTrace();
                ToastUtils.showShortByUIThread("请求失败");
            } catch (JSONException e) {
                // Reached when the body is not a parsable JSON object.
                e.printStackTrace();
                ToastUtils.showShortByUIThread("请求失败");
            }

        }
    }
}
