/*
 * Lets a user publish an ad made of content text, a target link, a cropped picture and a display
 * tier paid with points or balance. GetData fetches the tier prices from the server, fills beans
 * and the day and price labels, and GetDay copies the chosen tier's cost and show time into credit
 * or rmb and showTime. The picture comes from the camera (request 107) or the gallery (108),
 * passes through a crop (109) into mUploadFilePath and is decoded into mBitmap. Confirm checks the
 * inputs and funds, uploads the file on a pool thread, then Push posts the ad with the type and
 * costs last set by GetData and GetDay.
 */
package jqs.d4.client.customer.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExchangeRateBean;
import jqs.d4.client.customer.bean.UserBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.task.PicOOSUploadingTask;
import jqs.d4.client.customer.utils.BitmapHelper;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.utils.UriUtil;
import jqs.d4.client.customer.views.PortraitUploadDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要发布Activity
 */
public class NeedReleaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = NeedReleaseActivity.class.getSimpleName();

    /**
     * Tier type of the latest GetData request, also sent as "type" by Push; the spinners choose 2
     * or 3 when paying with points and 4 or 5 when paying with balance.
     */
    private int type;

    /**
     * Payment kind: 1 means points (credit), 2 means balance (rmb); decides which cost GetDay
     * fills, which label unit is shown and which cost Push sends.
     */
    private int isyue;

    /**
     * 返回键
     */
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    /**
     * 标题
     */
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    /**
     * 确定按钮
     */
    @InjectView(R.id.need_release_bt_ok)
    Button okbt;
    /**
     * 内容
     */
    @InjectView(R.id.need_release_et_content)
    EditText etContent;
    /**
     * 时间档次 1
     */
    @InjectView(R.id.need_release_ib_one)
    ImageButton one;
    /**
     * 时间档次 2
     */
    @InjectView(R.id.need_release_ib_two)
    ImageButton two;
    /**
     * 时间档次 3
     */
    @InjectView(R.id.need_release_ib_three)
    ImageButton three;

    /**
     * 展示天数 1
     */
    @InjectView(R.id.need_release_tv_day_one)
    TextView dayOne;
    /**
     * 展示天数 2
     */
    @InjectView(R.id.need_release_tv_day_two)
    TextView dayTwo;
    /**
     * 展示天数 3
     */
    @InjectView(R.id.need_release_tv_day_three)
    TextView dayThree;
    /**
     * 标价 1
     */
    @InjectView(R.id.need_release_tv_integral_one)
    TextView integralOne;
    /**
     * 标价 2
     */
    @InjectView(R.id.need_release_tv_integral_two)
    TextView integralTwo;
    /**
     * 标价 3
     */
    @InjectView(R.id.need_release_tv_integral_three)
    TextView integralThree;

    /**
     * 图片
     */
    @InjectView(R.id.need_release_iv_picture)
    ImageView picture;

    /**
     * URL
     */
    @InjectView(R.id.need_release_et_url)
    EditText url;

    /**
     * Show-time choice: position 2 requests the type 3 or 5 tiers and the wider crop, any other
     * position requests type 2 or 4 and the narrower crop.
     */
    @InjectView(R.id.need_release_sp_xuanze)
    Spinner spinner;
    /**
     * 余额/积分
     */
    @InjectView(R.id.need_release_sp_yue)
    Spinner yue;

    /**
     * Tiers from the latest accepted response, in server order; index 0 is compared against the
     * user's funds and Select indexes into it.
     */
    private List<ExchangeRateBean> beans = new ArrayList<>();

    /**
     * Cropped picture decoded from mUploadFilePath; null until a crop succeeds, and confirm
     * refuses to publish while it is null.
     */
    private Bitmap mBitmap;
    /**
     * Index 0 to 2 of the chosen tier; kept across tier reloads so GetDay reapplies the same
     * position to the new prices.
     */
    private int Select;
    /**
     * Balance price in hundredths of a yuan, since the label shows rmb / 100; compared against the
     * user's account before publishing.
     */
    private int rmb;
    private int credit;
    private int showTime;
    /**
     * Crop shape selector written by the show-time spinner: 2 gives the 2.6:2 crop at 200x150, any
     * other value the 4.8:2 crop at 720x300.
     */
    private int SeDay;
    /**
     * One file serves as camera output, crop output and upload source, so each new capture or crop
     * replaces the previous picture.
     */
    private String mUploadFilePath;
    /**
     * Created on the first picture tap and reused; it gets this activity as click listener, so its
     * camera, photo and cancel buttons land in onClick.
     */
    private PortraitUploadDialog mPortraitUploadDialog;
    /**
     * User passed in the "UserBean" extra; its credit and account are the funds compared with tier
     * costs.
     */
    private UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_release);
        // Must follow setContentView so the ids can be found, and precede initListener, which
        // dereferences the injected fields.
        ButterKnife.inject(this);
        initListener();
        initData();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        okbt.setOnClickListener(this);
        picture.setOnClickListener(this);
        // One shared handler serves all three tier buttons and tells them apart by view id.
        IvOnClick ionclick = new IvOnClick();
        one.setOnClickListener(ionclick);
        two.setOnClickListener(ionclick);
        three.setOnClickListener(ionclick);
        spinner.setOnItemSelectedListener(this);
        // Switching payment kind maps the current type to the matching tier set: choosing position
        // 2 turns type 2 into 4 and any other type into 5; any other position turns type 5 into 3
        // and any other type into 2.
        yue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 2) {
                    LogUtils.e("onItemSelected", "" + position);
                    isyue = 2;
                    if (isyue == 2 && type == 2)
                        GetData(4, isyue);
                    else
                        GetData(5, isyue);
                } else {
                    isyue = 1;
                    if (isyue == 1 && type == 5)
                        GetData(3, isyue);
                    else
                        GetData(2, isyue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * 初始化
     */
    private void initData() {

        // Builds a per-user path under the app image directory from the stored "Phone" string, for
        // example avatar_ followed by that string and .jpg.
        mUploadFilePath = MyApplication.IMAGE_DIR + File.separator + "avatar_" + MyApplication.getSpUtils().getString("Phone", "") + ".jpg";
        mTitleTvContent.setText("我要发布");
        bean = (UserBean) getIntent().getSerializableExtra("UserBean");
        // Defaults match the first tier button and the narrower crop shape before the user touches
        // anything.
        Select = 0;
        SeDay = 2;
        // The spinners also report their first selection once laid out, which requests tiers
        // again. Only a response to the latest type and payment kind fills beans.
        GetData(2, 1);
    }

    /**
     * Sends the tier type and a one-hot credit/rmb flag to the exchange-rate endpoint and handles
     * the reply asynchronously. The parameters shadow the fields, so the callback compares its own
     * arguments with the fields to detect a newer request.
     */
    private void GetData(int type, int isyue) {

        // Stored before sending, so a reply to any earlier request already in flight no longer
        // matches and is dropped.
        this.type = type;
        this.isyue = isyue;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("type", "" + type);
        // Points ask for credit=1, rmb=0; balance asks for credit=0, rmb=1.
        if (isyue == 1) {
            params.addBodyParameter("credit", "1");
            params.addBodyParameter("rmb", "0");
        } else {
            params.addBodyParameter("credit", "0");
            params.addBodyParameter("rmb", "1");
        }

        utils.send(HttpRequest.HttpMethod.POST,
                Constants.URLS.CUSTOMER_EXCHANGRATE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 只用最后一次请求的档位, 先发出的请求可能后返回
                        if (type != NeedReleaseActivity.this.type || isyue != NeedReleaseActivity.this.isyue) return;
                        JSONObject object;
                        try {
                            object = new JSONObject(responseInfo.result);
                            // Any status other than 1 only shows a toast, leaving beans and the
                            // labels from the previous reply untouched.
                            int codes = object.getInt("status");
                            if (codes == 1) {

                                // Emptied before refilling so tiers of the previous type never mix
                                // with the new ones.
                                if (beans.size() > 0) beans.clear();

                                JSONArray array = object.getJSONArray("data");
                                LogUtils.e("array", array.toString());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject rs = array.getJSONObject(i);
                                    // This local bean shadows the user field only inside the loop;
                                    // after the loop, bean again means the user.
                                    ExchangeRateBean bean = new ExchangeRateBean();
                                    bean.adShowTime = rs.getInt("adShowTime");
                                    bean.creditNeed = rs.getInt("creditNeed");
                                    bean.id = rs.getInt("id");
                                    bean.index = rs.getInt("index");
                                    bean.rmb = rs.getInt("rmb");
                                    bean.type = rs.getInt("type");
                                    beans.add(bean);
                                }
                                // Reads indexes 0 to 2 directly, so the reply has to carry at
                                // least three tiers.
                                dayOne.setText(beans.get(0).adShowTime + "");
                                dayTwo.setText(beans.get(1).adShowTime + "");
                                dayThree.setText(beans.get(2).adShowTime + "");
                                if (isyue == 1) {
                                    integralOne
                                            .setText(beans.get(0).creditNeed + "积分");
                                    integralTwo
                                            .setText(beans.get(1).creditNeed + "积分");
                                    integralThree
                                            .setText(beans.get(2).creditNeed
                                                    + "积分");
                                } else {
                                    // Integer division drops the remainder, e.g. rmb 1250 is shown
                                    // as "12元".
                                    integralOne
                                            .setText(beans.get(0).rmb / 100
                                                    + "元");
                                    integralTwo
                                            .setText(beans.get(1).rmb / 100
                                                    + "元");
                                    integralThree
                                            .setText(beans.get(2).rmb / 100
                                                    + "元");
                                }


                                // Prompts only when the user can afford neither tier 0's points
                                // nor its balance price, whichever payment kind is selected; e.g.
                                // credit 50 and account 0 against creditNeed 100 and rmb 500 opens
                                // the dialog.
                                if (bean.credit < beans.get(0).creditNeed
                                        && bean.account < beans.get(0).rmb) {
                                    dialog("积分或余额不足");
                                }
                                // Reapplies the current tier position so credit, rmb and showTime
                                // follow the prices just loaded.
                                GetDay(Select);
                            } else {
                                ToastUtils.showShort("获取积分档次失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silent and leaves the previously loaded tiers in
                    // effect.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Fills only the cost for the current payment kind; the other cost keeps its old value, which
     * is harmless because the funds checks and Push read only the matching one. Requires beans to
     * already hold the given index.
     */
    private void GetDay(int Select) {
        if (isyue == 1) {
            credit = beans.get(Select).creditNeed;
        } else {
            rmb = beans.get(Select).rmb;
        }

        showTime = beans.get(Select).adShowTime;
        LogUtils.e("GetDay", credit + ":" + showTime + ":" +
                mBitmap);
    }

    // 积分或余额不足时提示前往充值
    protected void dialog(String content) {
        // Both buttons finish this screen and the dialog cannot be dismissed by back or an outside
        // tap, so the user must pick one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content + "是否前往充值？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        startActivity(new Intent(NeedReleaseActivity.this,
                                RechargeActivity.class));
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                        dialog.dismiss();
                    }
                });
        AlertDialog build = builder.create();
        build.setCancelable(false);
        build.setCanceledOnTouchOutside(false);
        build.show();
    }

    @Override
    public void onClick(View v) {

        // Receives clicks from the back icon, the confirm button, the picture and the three
        // buttons of the upload dialog, which was given this activity as its listener.
        switch (v.getId()) {

            case R.id.need_release_iv_picture: {
                if (mPortraitUploadDialog == null) {
                    mPortraitUploadDialog = new PortraitUploadDialog(this, this);
                }
                mPortraitUploadDialog.show();
                break;
            }
            case R.id.need_release_bt_ok: {

                // Checks run in order content, link, picture, then funds; the first failing check
                // shows its own toast and nothing is uploaded.
                if (etContent.getText() != null && !etContent.getText().toString().isEmpty()) {
                    if (url.getText() != null && !url.getText().toString().isEmpty()) {
                        if (mBitmap == null) {
                            ToastUtils.showLong("图片不能为空");
                            return;
                        }
                        // Compares the user's funds with the selected tier's cost in the chosen
                        // payment kind only, e.g. isyue 1 with credit 80 against a cost of 100
                        // stops here.
                        if (isyue == 1 && bean.credit < credit) {
                            ToastUtils.showLong("积分不足");
                            return;
                        }
                        if (isyue == 2 && bean.account < rmb) {
                            ToastUtils.showLong("余额不足");
                            return;
                        }

                        // Uploads the file first; the ad itself is posted from the upload
                        // callback.
                        performSyncUploadPortrait();
                    } else {
                        ToastUtils.showLong("连接地址不能为空");
                    }
                } else {
                    ToastUtils.showLong("内容主题不能为空");
                }
                break;
            }
            case R.id.portrait_bt_camera: {
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                PackageManager pm = getPackageManager();
                // Asks PackageManager whether this package holds the camera permission and gives
                // up with a toast if it does not.
                boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", UIUtils.getPackageName()));
                if (!permission) {
                    ToastUtils.showShort("没有拍照权限,请先在点点递递应用消息里打开拍照权限再使用");
                    break;
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full picture to mUploadFilePath, which the 107 result
                // branch reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUploadFilePath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 107);
                break;
            }
            case R.id.portrait_bt_photo: {
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 108);
                break;
            }
            case R.id.portrait_bt_cancel: {
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                break;
            }
            case R.id.title_iv_back:
                finish();
                break;
        }
    }


    /**
     * Changes the tier set while keeping the payment kind: position 2 requests type 3 for points
     * or 5 for balance, others 2 or 4. SeDay changes right away but only shapes the next crop.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        LogUtils.e("onItemSelected", "" + position);
        if (position == 2) {
            if (isyue == 1) {
                GetData(3, isyue);
            } else {
                GetData(5, isyue);
            }
            SeDay = 3;
        } else {
            if (isyue == 1) {
                GetData(2, isyue);
            } else {
                GetData(4, isyue);
            }
            SeDay = 2;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fills the crop intent extras; both shapes write the crop to mUploadFilePath as JPEG, which
     * the 109 branch decodes. SeDay 2 asks for a 2.6:2 ratio scaled to 200x150, any other value
     * for 4.8:2 at 720x300.
     */
    private void setIntentParams(Intent intent) {
        if (SeDay == 2) {
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 2.6);
            intent.putExtra("aspectY", 2);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 150);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scale", true);// 是否保留比例
            intent.putExtra("return-data", true);
            File picFile = new File(mUploadFilePath);
            Uri photoUri = Uri.fromFile(picFile);
            intent.putExtra("output", photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 4.8);
            intent.putExtra("aspectY", 2);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 300);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scale", true);// 是否保留比例
            intent.putExtra("return-data", true);
            File picFile = new File(mUploadFilePath);
            Uri photoUri = Uri.fromFile(picFile);
            intent.putExtra("output", photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
    }

    /**
     * Replaces any existing file at picName with a JPEG at quality 80; a missing directory is only
     * logged and other I/O errors are printed, so callers are not told of failure.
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
     * Chains three results: a camera shot (107) is normalised and sent to crop, a gallery pick
     * (108) goes straight to crop, and the crop result (109) becomes mBitmap and the preview. A
     * result other than RESULT_OK ends the chain at that step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 107: {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    Bitmap bitmap;
                    try {
                        // Passes the shot through BitmapHelper with the bounds 480 and 800,
                        // rotates it by the degree BitmapHelper reads from the file when that is
                        // above zero, and saves it back over the same path so the crop starts from
                        // that version.
                        bitmap = BitmapHelper.compressBitmap(new FileInputStream(new File(mUploadFilePath)),
                                480,
                                800);
                        int degree = BitmapHelper.readPictureDegree(mUploadFilePath);
                        Log.d(TAG, "Image rorate:" + degree);
                        if (degree > 0) {
                            bitmap = BitmapHelper.rotate(bitmap, degree);
                        }
                        saveBitmap(bitmap, mUploadFilePath);

                    } catch (Exception e) {
                        Log.e(TAG, "Progress image failed." + e.toString(), e);
                        ToastUtils.showShort("加载图片失败");
                        break;
                    }

                    if (bitmap == null) {
                        ToastUtils.showShort("加载图片失败");
                    }

                    File file = new File(mUploadFilePath);
                    if (!file.exists()) {
                        ToastUtils.showShort("图片不存在");
                        break;
                    }
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    setIntentParams(intent);
                    startActivityForResult(intent, 109);
                }
                break;
            }
            case 108: {
                if (resultCode == RESULT_OK) {
                    // The picked content Uri is resolved to a file path; the crop reads that file
                    // but writes to mUploadFilePath, leaving the picked original as it was.
                    Uri uri = data.getData();
                    String filePath = UriUtil.getImageAbsolutePath(this, uri);
                    if (!BitmapHelper.isImage(filePath)) {
                        ToastUtils.showShort("您选择的不是有效图片");
                        Log.e(TAG, "The selected file is not a valid image.");
                        break;
                    }

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                    setIntentParams(intent);
                    startActivityForResult(intent, 109);
                }
                break;
            }
            case 109: {
                if (RESULT_OK == resultCode) {
                    Log.e(TAG, "response...");
                    // Reads the crop output from the file rather than from the result intent; if
                    // decoding yields null, mBitmap stays null and confirm refuses.
                    Uri photoUri = Uri.fromFile(new File(mUploadFilePath));
                    ContentResolver cr = this.getContentResolver();
                    try {
                        mBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
                        picture.setImageBitmap(mBitmap);
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "Can not find file:" + mUploadFilePath, e);
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts the ad with the type, the uploaded picture value, the content, link and showTime, plus
     * only the cost matching isyue, with the stored token as a header. Status 1 shows success and
     * closes the screen; other statuses show a failure toast, and network failure is silent.
     */
    private void Push(String picpath) {
        String token = MyApplication.getSpUtils().getString("Token", "");
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("pic", picpath);
        params.addBodyParameter("remark", etContent.getText().toString());
        params.addBodyParameter("targetUrl", url.getText().toString());
        params.addBodyParameter("showTime", "" + showTime);
        if (isyue == 1) {
            params.addBodyParameter("credit", "" + credit);
        } else {
            params.addBodyParameter("rmb", "" + rmb);
        }
        params.addHeader("token", token);
        utils.send(HttpRequest.HttpMethod.POST,
                Constants.URLS.CUSTOMER_PUBLISH, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("push", responseInfo.result);
                        JSONObject json;
                        try {
                            json = new JSONObject(responseInfo.result);
                            int codes = json.getInt("status");
                            if (codes == 1) {
                                ToastUtils.showLong("发送成功");
                                finish();
                            } else {
                                ToastUtils.showLong("发送失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    private void performSyncUploadPortrait() {
        // The upload runs on the shared pool, and the string its callback delivers is passed to
        // Push as the "pic" value.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new PicOOSUploadingTask(this, mUploadFilePath, new PicOOSUploadingTask.StringCallBack() {
            @Override
            public void CallBack(String callback) {
                LogUtils.e("callback", callback);
                Push(callback);
            }
        }));
    }


    /**
     * Resets all three tier buttons to unselected before highlighting the tapped one, so exactly
     * one shows selected, then records its index and applies that tier's cost and time.
     */
    private class IvOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            one.setImageResource(R.drawable.deposit_nosele);
            two.setImageResource(R.drawable.deposit_nosele);
            three.setImageResource(R.drawable.deposit_nosele);
            switch (v.getId()) {
                case R.id.need_release_ib_one:
                    one.setImageResource(R.drawable.deposit_sele);
                    Select = 0;
                    GetDay(0);
                    break;
                case R.id.need_release_ib_two:
                    two.setImageResource(R.drawable.deposit_sele);
                    Select = 1;
                    GetDay(1);
                    break;
                case R.id.need_release_ib_three:
                    three.setImageResource(R.drawable.deposit_sele);
                    Select = 2;
                    GetDay(2);
                    break;
            }
        }
    }
}
