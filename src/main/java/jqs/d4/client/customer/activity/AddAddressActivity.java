/*
 * Screen for entering a delivery address, either a new one or an edit of an existing one, chosen
 * by the ACTION_FLAG intent extra. initData fills the form in edit mode. The contacts button fills
 * the phone from a picked contact, and the locate button opens a region dialog whose confirm
 * stores province, city and district in fields. On save, checkAddressData validates and caches the
 * trimmed form text. A pooled background task then builds a GET URL from those cached fields and
 * sends it with the stored token; on status "1" it sets RESULT_OK and finishes.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import jqs.d4.client.customer.bean.AddressDataEntityBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.proxy.ThreadPoolProxy;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.ValidatorUtils;
import jqs.d4.client.customer.views.AddressSelectorDialog;
import jqs.d4.client.customer.views.CityPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.add_tv_cancel)
    TextView  mAddTvCancel;
    @InjectView(R.id.add_tv_save)
    TextView  mAddTvSave;
    @InjectView(R.id.add_et_consignee)
    EditText  mAddEtConsignee;
    @InjectView(R.id.add_et_tel)
    EditText  mAddEtTel;
    @InjectView(R.id.add_ib_contacts)
    ImageButton mAddIbContacts;
    @InjectView(R.id.add_et_area)
    EditText  mAddEtArea;
    @InjectView(R.id.add_ib_locate)
    ImageButton mAddIbLocate;
    @InjectView(R.id.add_et_address)
    EditText  mAddEtAddress;
    @InjectView(R.id.add_et_postcode)
    EditText  mAddEtPostcode;
    @InjectView(R.id.add_tv_title)
    TextView  mAddTvTitle;
    /**
     * 地址选择对话框
     */
    private AddressSelectorDialog mAddressSelectorDialog ;
    /**
     * Views inside the region dialog, looked up once when the dialog is first built and reused on
     * every later show.
     */
    private Button                mSelectCancel;
    private Button                mSelectConfirm;
    private CityPicker            mSelectCityPicker;
    private TextView              mSelectTitle;
    /**
     * Obtained lazily on the first save and reused by both save paths.
     */
    private ThreadPoolProxy       mNormalThreadPoolProxy;
    /**
     * Trimmed form text cached by checkAddressData and later read by getJointParamsUrl on a worker
     * thread.
     */
    private String mConsignee;
    private String mArea;
    private String mDetails;
    private String mPostCode;
    /**
     * Shared by both save tasks and created on first use inside whichever task runs first.
     */
    private OkHttpClient                   mClient;
    /**
     * Values of the ACTION_FLAG extra. Only ALTER_ADDRESS_FLAG is tested, so any other value, or a
     * missing extra, means add mode.
     */
    public static final int   ADD_ADDRESS_FLAG = 0;
    public static final int   ALTER_ADDRESS_FLAG = 1;
    private Intent             mIntent;
    private int                        mFlag;
    private AddressDataEntityBean      mAddressDataEntityBean; // 修改地址的数据实体类
    /**
     * Region parts sent on save: set from the edited bean in initData and replaced whenever the
     * region dialog is confirmed.
     */
    private String                     mProcince;
    private String                     mCityName;
    private String                     mCouny;
    private String                     mTel;

    private static final String TAG = AddAddressActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Injection must come before initData and initListener, which both use the bound views.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mIntent = getIntent();
        if (mIntent != null) {
            // Defaults to add mode when the extra is absent.
            mFlag = mIntent.getIntExtra("ACTION_FLAG", ADD_ADDRESS_FLAG);
            mAddressDataEntityBean = (AddressDataEntityBean) mIntent.getSerializableExtra("DATA");
        }

        // Edit mode reads the bean directly, so the DATA extra must accompany ALTER_ADDRESS_FLAG.
        // The region parts are copied so that saving without reopening the dialog still sends
        // them.
        if (mFlag == ALTER_ADDRESS_FLAG) {
            mAddTvTitle.setText("修改地址");
            mProcince = mAddressDataEntityBean.province;
            mCityName = mAddressDataEntityBean.city;
            mCouny = mAddressDataEntityBean.district;
            // 设置值
            mAddEtConsignee.setText(mAddressDataEntityBean.name);
            mAddEtTel.setText(mAddressDataEntityBean.tel);
            // The area field shows the three parts joined with no separator, e.g. parts A, B and C
            // display as ABC.
            mAddEtArea.setText(mProcince+mCityName+mCouny);
            mAddEtAddress.setText(mAddressDataEntityBean.detail);
            // A zipcode holding the literal text "null" is shown as an empty field instead.
            if ("null".equals(mAddressDataEntityBean.zipcode)) {
                mAddressDataEntityBean.zipcode = "";
            }
            mAddEtPostcode.setText(mAddressDataEntityBean.zipcode);

        }else {
            mAddTvTitle.setText("新增地址");
        }
    }

    private void initListener() {
        mAddTvCancel.setOnClickListener(this);
        mAddTvSave.setOnClickListener(this);
        mAddIbContacts.setOnClickListener(this);
        mAddIbLocate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the form's buttons and also the region dialog's two buttons, which
        // showSelectorAddress registers with this same listener.
        switch (v.getId()) {
            case R.id.add_tv_cancel:
                finish();
                break;
            case R.id.add_tv_save:
                // Both branches validate first and differ only in the task, and so the endpoint,
                // they submit.
                if (mFlag == ALTER_ADDRESS_FLAG) {
                    saveAlterAddressData(); // 保存修改的地址内容
                }else {
                    saveAddressData(); // 保存新增的地址内容
                }
                break;
            case R.id.add_ib_contacts:
                // 跳转到系统通讯录，选择联系人
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 106 is matched in onActivityResult.
                startActivityForResult(intent, 106);
                break;
            case R.id.add_ib_locate:
                showSelectorAddress();
                break;
            // Dialog中的条目
            case R.id.select_address_cancel:
                if (mAddressSelectorDialog != null) {
                    mAddressSelectorDialog.dismiss();
                }
                break;
            case R.id.select_address_comfirm:
                if (mAddressSelectorDialog != null) {
                    /**
                     * 1.把城市名字，显示在地址条目上
                     */
                    // 1.1 获取三个数据
                    comfirmSelectedAddress();
                    // 1.2 关闭
                    mAddressSelectorDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 106:
                // Only a successful pick is handled. The contact row is read at the cursor's first
                // position, and its number replaces the tel text, or clears it when
                // getContactPhone finds none.
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // 查询联系人的电话，并显示到电话号码上
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String num = getContactPhone(cursor);
                    mAddEtTel.setText(num);
                }
                break;
        }
    }

    /**
     * Reads HAS_PHONE_NUMBER from the contact row and, when it is positive, queries the phone
     * table for that contact id. It walks every returned row, so the result is the number on the
     * last row. It returns an empty string when the contact has no number or the query yields no
     * rows.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人的电话号码的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,null,null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    result = phone.getString(index);
                }
            }
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return result;
    }

    /**
     * The dialog and its views are built only on the first call and then kept. Every call resets
     * the title, shows the dialog and registers the two button listeners on this activity again.
     */
    private void showSelectorAddress() {
        // 弹出对话框，选择地址。
        if (mAddressSelectorDialog == null) {
            mAddressSelectorDialog = new AddressSelectorDialog(this);
            mSelectCancel = (Button) mAddressSelectorDialog.findViewById(R.id.select_address_cancel);
            mSelectConfirm = (Button) mAddressSelectorDialog.findViewById(R.id.select_address_comfirm);
            mSelectCityPicker = (CityPicker) mAddressSelectorDialog.findViewById(R.id.select_address_citypicker);
            mSelectTitle = (TextView) mAddressSelectorDialog.findViewById(R.id.select_address_title);
        }

        mSelectTitle.setText("选择地区");
        //显示
        mAddressSelectorDialog.show();

        //2.设置点击事件
        mSelectCancel.setOnClickListener(this);
        mSelectConfirm.setOnClickListener(this);
    }
    /**
     * Copies the picker's three region parts into the fields sent on save. It shows the picker's
     * combined text in the area field and moves the cursor to the end of that text.
     */
    private void comfirmSelectedAddress() {
        mCityName = mSelectCityPicker.getCityName();
        mCouny = mSelectCityPicker.getCouny();
        mProcince = mSelectCityPicker.getProcince();
        String city_string = mSelectCityPicker.getCity_string();
        mAddEtArea.setText(city_string);
        mAddEtArea.setSelection(city_string.length());
    }

    private void saveAddressData() {
        // Nothing is submitted unless validation passes, which also caches the trimmed values the
        // task reads.
        if (checkAddressData()) {
            // 子线程保存数据
            if (mNormalThreadPoolProxy == null) {
                mNormalThreadPoolProxy = ThreadPoolProxyFactory.getNormalThreadPoolProxy();
            }
            mNormalThreadPoolProxy.submit(new SavaAddressTask());
        }
    }
    private void saveAlterAddressData() {
        if (checkAddressData()) {
            // 子线程保存数据
            if (mNormalThreadPoolProxy == null) {
                mNormalThreadPoolProxy = ThreadPoolProxyFactory.getNormalThreadPoolProxy();
            }
            mNormalThreadPoolProxy.submit(new SavaAlterAddressTask());
        }
    }
    /**
     * Trims and caches all five fields, then checks them in order and toasts only the first
     * failure. The order is consignee; tel present and exactly 11 characters; area; detail;
     * postcode present and accepted by ValidatorUtils.isPostCode. For example, a tel of "
     * 1380013800 " trims to 10 characters and is rejected before the area is checked.
     */
    private boolean checkAddressData() {
        boolean isFlag = false;
        mConsignee = mAddEtConsignee.getText().toString().trim();
        mTel = mAddEtTel.getText().toString().trim();
        mArea = mAddEtArea.getText().toString().trim();
        mDetails = mAddEtAddress.getText().toString().trim();
        mPostCode = mAddEtPostcode.getText().toString().trim();

        if(TextUtils.isEmpty(mConsignee) || mConsignee.length() == 0){
            ToastUtils.showShort("收货人不能为空");
        }else if(TextUtils.isEmpty(mTel) || mTel.length() == 0){
            ToastUtils.showShort("手机号码不能为空");
        }else if(mTel.length() != 11){
            ToastUtils.showShort("请输入正确的手机号码");
        }else if(TextUtils.isEmpty(mArea) || mArea.length() == 0){
            ToastUtils.showShort("地区不能为空");
        }else if(TextUtils.isEmpty(mDetails) || mDetails.length() == 0){
            ToastUtils.showShort("详细地址不能为空");
        }else if(TextUtils.isEmpty(mPostCode) || mPostCode.length() == 0){
            ToastUtils.showShort("邮政编码不能为空");
        }else if(!ValidatorUtils.isPostCode(mPostCode)){
            ToastUtils.showShort("请输入正确的邮政编码");
        }else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * Reads only the cached fields, so it must run after checkAddressData has filled them. The
     * region goes out as its three parts, not the text in the area field. An edit resends the
     * stored id and choice; a new address always sends choice 0. The typed name and detail are
     * encoded, so a '#' or '&' in them stays in its value.
     */
    public String getJointParamsUrl() {
        Map<String, Object> map = new HashMap<>();
        map.put("province",mProcince);
        map.put("city",mCityName);
        map.put("district",mCouny);
        map.put("detail",Uri.encode(mDetails));
        map.put("tel",mTel);
        map.put("name",Uri.encode(mConsignee));
        map.put("zipcode",mPostCode);
        if (mFlag == ALTER_ADDRESS_FLAG) {
            map.put("id",mAddressDataEntityBean.id);
            map.put("choice",mAddressDataEntityBean.choice);
        }else {
            map.put("choice",0);
        }

        // HttpUtil turns the map into query text, which each task appends directly after its
        // endpoint constant.
        return HttpUtil.getUrlParamsByMap(map);
    }
    /**
     * Runs on a pool thread and sends the edit as a GET with the stored Token plus channel and
     * version headers. Only a JSON status of "1" counts as success, which sets RESULT_OK and
     * finishes the screen. Other statuses and unsuccessful responses show a toast through the
     * UI-thread helper; network and JSON errors are only printed.
     */
    private class SavaAlterAddressTask implements Runnable {
        @Override
        public void run() {
            if (mClient == null) {
                mClient = new OkHttpClient();
            }
            String url = Constants.URLS.ALTER_ADDRESS_URL +getJointParamsUrl() ;
            LogUtils.d(TAG,"修改地址的URL:"+url);
            // A missing stored token is sent as an empty header value.
            String token = MyApplication.getSpUtils().getString("Token", "");
            Request request = new Request.Builder()
                    .get()
                    .addHeader("Token", token)
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)
                    .addHeader("Vname", MyApplication.VERSION_NAME)
                    .url(url)
                    .build();
            try {
                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    LogUtils.d(TAG,"修改地址的status："+status);
                    if ("1".equals(status)) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }else
                    ToastUtils.showShortByUIThread("修改地址失败，请稍后再试");
                }else {
                    // The unread body is closed on failure so the connection can be released.
                    response.body().close();
                    ToastUtils.showShortByUIThread("操作失败，请稍后再试");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as the edit task against the add endpoint, adding a Content-Type
     * header. Its failure toasts differ only in wording.
     */
    private class SavaAddressTask implements Runnable {
        @Override
        public void run() {
            if (mClient == null) {
                mClient = new OkHttpClient();
            }
            String addAddressUrl = Constants.URLS.ADD_ADDRESS_URL + getJointParamsUrl();
            LogUtils.d(TAG, "新增地址的路径：" + addAddressUrl);
            String token = MyApplication.getSpUtils().getString("Token", "");
            Request request = new Request.Builder()
                    .get()
                    .addHeader("Token", token)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8")
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)
                    .addHeader("Vname", MyApplication.VERSION_NAME)
                    .url(addAddressUrl)
                    .build();
            try {
                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    LogUtils.d(TAG, "保存地址的status：" + status);
                    // Success needs both a successful HTTP response and a status field equal to
                    // "1"; a missing status reads as an empty string and counts as failure.
                    if ("1".equals(status)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShortByUIThread("保存失败");
                    }
                } else {
                    ToastUtils.showShortByUIThread("操作失败，请稍后再试");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
