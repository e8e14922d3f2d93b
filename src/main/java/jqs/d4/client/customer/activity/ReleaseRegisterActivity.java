/*
 * Screen where a user types a name and an ID number, picks one image by camera or gallery,
 * switches a toggle on, and posts everything to the CUSTOMER_AUTHENTICATE endpoint. onClick drives
 * the flow: both image buttons open a shared PortraitUploadDialog, and the dialog's camera,
 * gallery and cancel ids come back to the same onClick, which starts an activity for result with
 * request code 107 or 108. onActivityResult decodes the chosen file into mBitmap and the people
 * preview, and it records in mUploadFilePath which file to send. The ok button validates the form
 * and hands mUploadFilePath to PicOOSUploadingTask on a thread pool. push then POSTs the string
 * the task returns, together with the form fields.
 */
package jqs.d4.client.customer.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布需求认证
 */
public class ReleaseRegisterActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.release_register_et_name)
    EditText name;
    @InjectView(R.id.release_register_et_card)
    EditText card;
    @InjectView(R.id.release_register_rl_chek)
    LinearLayout chek;
    @InjectView(R.id.release_register_iv_ischek)
    ImageView isChek;
    @InjectView(R.id.release_register_bt_ok)
    Button ok;
    @InjectView(R.id.release_register_iv_people)
    ImageView people;
    @InjectView(R.id.release_register_iv_card)
    ImageView cards;
    /**
     * Created on first use by either image button and reused afterwards; the activity is passed as
     * both its context and its click listener.
     */
    private PortraitUploadDialog mPortraitUploadDialog;
    /**
     * Path of the image to upload. It starts as avatar_<stored phone>.jpg under
     * MyApplication.IMAGE_DIR. A photo sets it back to mCameraFilePath, and a gallery pick replaces
     * it with the picked file's path.
     */
    private String mUploadFilePath;
    /**
     * The app's own file, avatar_<stored phone>.jpg, that the camera writes to, so a photo never
     * overwrites a picked gallery image.
     */
    private String mCameraFilePath;
    /**
     * Decoded preview of the chosen image; the ok button refuses to upload while this is null, and
     * it is only assigned after a decode succeeds.
     */
    private Bitmap mBitmap;
    private static final String TAG = ReleaseRegisterActivity.class.getSimpleName();
    /**
     * Flipped by the chek row and true while isChek is visible; the ok button starts the upload
     * only when it is true.
     */
    private Boolean mian=false;
    /**
     * Taken from the starting Intent's UserBean extra and forwarded unchanged to
     * NeedReleaseActivity after a successful submit.
     */
    private UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_register);
        // Must come after setContentView so the injector can find the views, and before
        // initListener, which dereferences them.
        ButterKnife.inject(this);
        initListener();
        initData();
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        ok.setOnClickListener(this);
        chek.setOnClickListener(this);
        cards.setOnClickListener(this);
        people.setOnClickListener(this);
    }

    private void initData() {
        mTitleTvContent.setText("我要发布");
        // Reads the Phone value from preferences once, so the camera file name stays fixed for the
        // life of this activity.
        mUploadFilePath = mCameraFilePath = MyApplication.IMAGE_DIR + File.separator + "avatar_"
                + MyApplication.getSpUtils().getString("Phone", "") + ".jpg";
        bean=(UserBean) getIntent().getSerializableExtra("UserBean");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            // Both image buttons open the same dialog, and any result is shown in people; cards
            // never receives a bitmap.
            case R.id.release_register_iv_people:
                if(mPortraitUploadDialog==null){
                    mPortraitUploadDialog=new PortraitUploadDialog(this,this);
                }
                mPortraitUploadDialog.show();
                break;
            case R.id.release_register_iv_card:
                if(mPortraitUploadDialog==null){
                    mPortraitUploadDialog=new PortraitUploadDialog(this,this);
                }
                mPortraitUploadDialog.show();
                break;
            case R.id.release_register_rl_chek:
                // Each click flips isChek's visibility and mian together, so the two stay in step.
                if(mian==false){
                    isChek.setVisibility(View.VISIBLE);
                    mian=true;
                }else {
                    isChek.setVisibility(View.GONE);
                    mian=false;
                }
                break;
            case R.id.release_register_bt_ok:
                // Checks run in the order name, ID number, image, toggle, and the first failure
                // shows its toast and stops. For example, a filled name with an empty ID shows the
                // ID toast and uploads nothing. The upload starts only when all four checks pass.
                if(name.getText()!=null&&!name.getText().toString().isEmpty()) {
                    if(card.getText()!=null&&!card.getText().toString().isEmpty()) {
                        if(mBitmap==null){
                            ToastUtils.showLong("图片不能为空");
                        }else {
                            if (mian == false) {
                                ToastUtils.showLong("请同意免责条款");
                            } else {
                                performSyncUploadPortrait();
                            }
                        }
                    }else {
                        ToastUtils.showLong("身份证不能为空");
                    }
                }else {
                    ToastUtils.showLong("姓名不能为空");
                }
                break;
            case R.id.portrait_bt_camera:
                // The dialog is dismissed first, so it is closed even when the permission check
                // below stops here.
                if(mPortraitUploadDialog != null){
                    mPortraitUploadDialog.dismiss();
                }
                boolean hasCreemaPermission = false;//有没有拍照权限
                PackageManager pm = this.getPackageManager();
                // Asks PackageManager whether this package holds CAMERA; if it does not, a toast
                // explains the setting and the break skips launching the camera.
                hasCreemaPermission = (pm.checkPermission(
                        Manifest.permission.CAMERA,
                        UIUtils.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                if (!hasCreemaPermission) {
                    ToastUtils.showShort("没有拍照权限,请先在点点递递应用消息里打开拍照权限再使用");
                    break;
                }
                Intent  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to mCameraFilePath. Case 107
                // in onActivityResult reads it from there, not from the result Intent.
                Uri imageUri = Uri.fromFile(new File(mCameraFilePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 107 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 107);
                break;
            case R.id.portrait_bt_photo:
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i, 108);
                break;
            case R.id.portrait_bt_cancel:
                if (mPortraitUploadDialog != null) {
                    mPortraitUploadDialog.dismiss();
                }
                break;
        }
    }
    /**
     * 上传图片
     */
    private void performSyncUploadPortrait() {

        // Runs the upload on the shared normal pool, off the UI thread. The file sent is whatever
        // mUploadFilePath names at submit time, and the task's callback string goes straight to
        // push, so the form is posted only after the upload reports back.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit( new PicOOSUploadingTask(
                        ReleaseRegisterActivity.this, mUploadFilePath,
                        new PicOOSUploadingTask.StringCallBack() {
                            @Override
                            public void CallBack(String callback) {
                                LogUtils.e("callback",callback);
                                push(callback);
                            }
                        }
                )
        );
    }

    /**
     * 提交
     */
    private void push(String callback) {
        // The token comes from preferences and is sent as the token header, not as a body field.
        String token=MyApplication.getSpUtils().getString("Token","");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The name and ID fields are read when push runs, after the upload, not when ok was
        // clicked.
        params.addBodyParameter("idno",card.getText().toString());
        params.addBodyParameter("name", name.getText().toString());
        // The string returned by the upload task is sent as idCardPhoto.
        params.addBodyParameter("idCardPhoto", callback);
        params.addHeader("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.URLS.CUSTOMER_AUTHENTICATE,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only status 1 counts as success: it opens NeedReleaseActivity with
                            // the same UserBean and finishes this screen. Any other status shows a
                            // failure toast and keeps the form. A body that is not JSON, or lacks
                            // an int status, only prints a stack trace.
                            if (jsonObject.getInt("status")==1) {
                                Intent intent=new Intent(ReleaseRegisterActivity.this,NeedReleaseActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("UserBean",bean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                ToastUtils.showLong("提交成功,请耐心等待审核!");
                                finish();
                            } else {
                                ToastUtils.showLong("提交失败");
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

    /**
     * Deletes any existing file at picName, then writes bm there as JPEG at quality 80, so the
     * path afterwards holds the processed image. A FileNotFoundException only logs, and other
     * IOExceptions only print a stack trace; the caller gets no result either way.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 107: {
                if (resultCode == RESULT_OK) {
                    // A photo always resets the upload path to the camera file, replacing any
                    // earlier gallery pick.
                    mUploadFilePath = mCameraFilePath;
                    Intent smallInnerIntent = new Intent("com.android.camera.action.CROP");
                    Bitmap bitmap;
                    try {
                        // The photo is loaded through BitmapHelper.compressBitmap with the bounds
                        // 480 and 800. It is rotated by the degree readPictureDegree reports when
                        // that is above 0, then saved back over the same file. The upload
                        // therefore sends this processed copy rather than the camera's own output.
                        bitmap = BitmapHelper.compressBitmap(new FileInputStream(new File(mUploadFilePath)),480, 800);
                        int degree = BitmapHelper.readPictureDegree(mUploadFilePath);
                        Log.d(TAG, "Image rorate:" + degree);
                        if (degree > 0) bitmap = BitmapHelper.rotate(bitmap, degree);
                        saveBitmap(bitmap,mUploadFilePath);
                    } catch (Exception e) {
                        Log.e(TAG, "Progress image failed." + e.toString(), e);
                        ToastUtils.showShort("加载图片失败");
                        // Any exception while processing leaves the switch here, so mBitmap and
                        // the preview keep their previous image.
                        break;
                    }
                    if(bitmap==null){
                        ToastUtils.showShort("加载图片失败");
                    }
                    File file = new File(mUploadFilePath);
                    if (!file.exists()) {
                        ToastUtils.showShort("图片不存在");
                    } else {
                        Uri photoUri = Uri.fromFile(file);
                        ContentResolver cr = getContentResolver();
                        try {
                            // The preview is decoded again from the saved file through the
                            // ContentResolver, so it matches the file that will be uploaded; the
                            // toast shows that path.
                            mBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
                            ToastUtils.showLong(mUploadFilePath);
                            people.setImageBitmap(mBitmap);
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "Can not find file:" + mUploadFilePath, e);
                        }
                    }
                }
            }
                break;
            case 108: {
                if (resultCode == RESULT_OK) {
                    // UriUtil turns the returned Uri into a file path, and BitmapHelper.isImage
                    // must accept it before anything changes; a rejected pick keeps the previous
                    // path and bitmap.
                    Uri uri = data.getData();
                    String filePath = UriUtil.getImageAbsolutePath(this, uri);
                    if (!BitmapHelper.isImage(filePath)) {
                        ToastUtils.showShort("您选择的不是有效图片");
                        Log.e(TAG, "The selected file is not a valid image.");
                    } else {
                        // A gallery pick uploads the picked file in place; nothing is copied into
                        // the camera file.
                        mUploadFilePath = filePath;
                        Uri photoUri = Uri.fromFile(new File(mUploadFilePath));
                        ContentResolver cr = getContentResolver();
                        try {
                            mBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
                            people.setImageBitmap(mBitmap);
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "Can not find file:" + mUploadFilePath, e);
                        }


                    }
                }

                break;
            }
            // Request code 109 decodes whatever file mUploadFilePath names into mBitmap and the
            // preview.
            case 109:{
                if (RESULT_OK == resultCode) {
                    Log.e(TAG, "response...");
                    Uri photoUri = Uri.fromFile(new File(mUploadFilePath));
                    ContentResolver cr = getContentResolver();
                    try {
                        mBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
                        people.setImageBitmap(mBitmap);
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "Can not find file:" + mUploadFilePath, e);
                    }
                }
            }
        }
    }
}
