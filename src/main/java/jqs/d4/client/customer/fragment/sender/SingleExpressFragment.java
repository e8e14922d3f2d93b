/*
 * Single-parcel ordering screen: the user fills a departure, a destination and a parcel type,
 * picks a courier from an embedded nearby list, and submits the order. Submission and cancellation
 * run on a pool thread and post their results to the main-thread handler, which drives the
 * progress, alert and success dialogs. Login state and order progress are read and written through
 * MyApplication.getSpUtils() under "IsLogin" and "Order_State", and order outcomes are announced
 * to other screens by broadcasts. A registered receiver refreshes the departure on location
 * updates and the courier list on login or logout. onDestroy unregisters that receiver and drops
 * pending poll messages.
 */
package jqs.d4.client.customer.fragment.sender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.LoginAndRegisterActivity;
import jqs.d4.client.customer.activity.MyAddressActivity;
import jqs.d4.client.customer.activity.PosterDetailsActivity;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.base.BaseFragment;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.AddressDataEntityBean;
import jqs.d4.client.customer.bean.ExpressItemInfo;
import jqs.d4.client.customer.bean.SubmitOrderBackDataBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.controller.sender.NearbyExpressListController;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.AlidayuSmsProtocol;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.service.OrderService;
import jqs.d4.client.customer.service.PollingOrderStateService;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.views.AddressSelectorDialog;
import jqs.d4.client.customer.views.AlertMessageDialog;
import jqs.d4.client.customer.views.AlertRemoveDialog;
import jqs.d4.client.customer.views.CityPicker;
import jqs.d4.client.customer.views.NetWorkingProgressDialog;
import jqs.d4.client.customer.views.NoLoginDialog;
import jqs.d4.client.customer.views.ParcelTypeSelectDialog;
import jqs.d4.client.customer.views.SubmitOrderSuccessDialog;

/**
 * One onClick switch serves the fragment's own buttons and the dialog buttons that get this
 * fragment as listener, so each view id must be distinct across the layout and those dialogs.
 * onCheckedChanged takes the parcel-type choice, and onCancel takes cancellation of the success
 * dialog.
 */
public class SingleExpressFragment extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,DialogInterface.OnCancelListener{
	private static final String TAG = SingleExpressFragment.class.getSimpleName();

	@InjectView(R.id.sender_single_depart)
	EditText mSenderSingleDepart;
	@InjectView(R.id.sender_single_moredepart)
	ImageButton mSenderSingleMoredepart;

	@InjectView(R.id.sender_single_bourn)
	EditText mSenderSingleBourn;
	@InjectView(R.id.sender_single_morebourn)
	ImageButton mSenderSingleMorebourn;

	@InjectView(R.id.sender_single_type)
	EditText mSenderSingleType;
	@InjectView(R.id.sender_single_moretype)
	ImageButton mSenderSingleMoretype;

	@InjectView(R.id.sender_single_orders)
	Button mSenderSingleOrders;

	@InjectView(R.id.sender_single_selected)
	ImageView mSenderSingleSelected;

	@InjectView(R.id.sender_single_fl_container)
	FrameLayout mSenderFlContainer;

	/**
	 * Courier list view added into mSenderFlContainer in initData. Its selected index, where -1
	 * means nothing is selected, decides which courier an order goes to.
	 */
	private NearbyExpressListController mNearbyExpressList;
	private AddressSelectorDialog mAddressSelectorDialog;
	NoLoginDialog myDialog;
	private CityPicker mSelectCityPicker;
	private Button mSelectCancel;
	private Button mSelectConfirm;
	private ParcelTypeSelectDialog mParcelTypeSelectDialog;
	private String mSelectType;
	private AddressDataEntityBean mAddressDataEntityBean;
	private LocationChangeReceiver mLocationChangeReceiver;
	/**
	 * Set to true once an address comes back from MyAddressActivity. After that, location
	 * broadcasts no longer overwrite the departure field.
	 */
	private  boolean isSelectAddress = false;
	private NetWorkingProgressDialog mNetWorkingProgressDialog;
	private OrderProtocol mOrderProtocol;
	private AlertMessageDialog mAlertMessageDialog;
	private SubmitOrderSuccessDialog mSubmitOrderSuccessDialog;
	/**
	 * Result of the last submit, written on a pool thread and read on the main thread. It stays
	 * null when a submit fails, and its orderid feeds both cancelling and polling.
	 */
	private SubmitOrderBackDataBean mSubmitOrderBackDataBean;
	private AlidayuSmsProtocol mAlidayuSmsProtocol;
	/**
	 * Limits the accepted-order broadcast, Order_State 2 and the prompt to the first poll that
	 * reports state 1. Later state-1 polls only reschedule.
	 */
	private boolean isFirstOrder = true;
	/**
	 * Province taken from the city picker when a destination is confirmed; it stays null until
	 * then. The destination TextWatcher and initData hand it on to the courier list.
	 */
	private String mProcince;
	/**
	 * Courier chosen at submit time, kept so the accepted-order prompt can open that courier's
	 * details by poster id.
	 */
	private ExpressItemInfo mItemInfoFromSelected;

	@Override
	public View initView() {
		View rootView = View.inflate(getContext(), R.layout.layout_sender_single,null);
		ButterKnife.inject(this,rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin();
	}

	/**
	 * Runs on every resume, so coming back from the login screen closes the prompt. The "IsLogin"
	 * flag defaults to false, so a missing value counts as logged out.
	 */
	private void isLogin() {
		boolean IsLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);
		Log.e("SUMN",IsLogin+"");
		if(!IsLogin){
			// One dialog is created and shown again on each resume while logged out, so it can be
			// dismissed after login.
			if(myDialog == null){
				myDialog = new NoLoginDialog(getActivity(), this);
			}
			myDialog.show();
		}else{
			if (myDialog != null) {
				myDialog.dismiss();
			}
		}
	}
	/**
	 * The controller must exist before performTriggerLoadData, which does nothing while it is
	 * null, and before setProvince. The departure is prefilled only when MyApplication already
	 * holds a location.
	 */
	@Override
	public void initData() {
		registerBroadCastReceiver();
		mNearbyExpressList = new NearbyExpressListController(getContext(),mSenderSingleSelected);
		mSenderFlContainer.addView(mNearbyExpressList);
		performTriggerLoadData();
		if(MyApplication.mAMapLocation != null){
			// The parts are joined with no separators: city, district, street and POI name form
			// one string. The cursor is then placed after its last character.
			String address = MyApplication.mAMapLocation.getCity() + MyApplication.mAMapLocation.getDistrict() + MyApplication.mAMapLocation.getStreet() + MyApplication.mAMapLocation.getPoiName();
			mSenderSingleDepart.setText(address);
			mSenderSingleDepart.setSelection(address.length());
		}
		if (mProcince != null) {
			mNearbyExpressList.setProvince(mProcince);
		}
		LogUtils.d(TAG, "initData");
		mNearbyExpressList.setSenderCount(1);
	}

	/**
	 * Registers at most once per receiver field. The receiver is tied to the activity, and
	 * onDestroy unregisters it and nulls the field.
	 */
	private void registerBroadCastReceiver() {
		if(mLocationChangeReceiver == null){
			mLocationChangeReceiver = new LocationChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("jiqingsong.intent.action.LOCATION_CHANGE");
			filter.addAction("jiqingsong.intent.action.LOG_OUT");
			filter.addAction("jiqingsong.intent.action.LOG_IN");
			getActivity().registerReceiver(mLocationChangeReceiver,filter);
		}
	}
	/**
	 * 触发加载附近快递列表数据，在用户登录成功、退出登录回调方法中
	 */
	public void performTriggerLoadData(){
		// Calls that arrive before initData has built the controller are ignored.
		if(mNearbyExpressList != null){
			LogUtils.d(TAG,"触发加载附近快递");
			mNearbyExpressList.triggerLoadData();
		}
	}
	@Override
	public void initListener() {
		mSenderSingleMoredepart.setOnClickListener(this);
		mSenderSingleMorebourn.setOnClickListener(this);
		mSenderSingleMoretype.setOnClickListener(this);
		// Each destination edit re-applies mProcince to the courier list. If the adapter and
		// SplashActivity's company data are ready, the adapter gets the province and redraws;
		// otherwise the province goes to the controller. Nothing happens while mProcince is null.
		mSenderSingleBourn.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mProcince != null && mNearbyExpressList.getNearbyExpressLvAdapter() != null && SplashActivity.mExpressCompanyBean != null) {
					mNearbyExpressList.getNearbyExpressLvAdapter().setProvince(mProcince);
					mNearbyExpressList.getNearbyExpressLvAdapter().notifyDataSetChanged();
				} else if (mProcince != null && mNearbyExpressList != null) {
					mNearbyExpressList.setProvince(mProcince);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		mSenderSingleOrders.setOnClickListener(this);
	}

	/**
	 * Dispatches on the id of the clicked view; ids that no case matches are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The next four cases are dialog buttons. The address selector's buttons get this
			// listener in showSelectorAddress. Confirm copies the picker's choice into the
			// destination field before closing the dialog.
			case R.id.select_address_cancel:
				if(mAddressSelectorDialog != null){
					mAddressSelectorDialog.dismiss();
				}
				break;
			case R.id.select_address_comfirm:
				if(mAddressSelectorDialog != null){
					getSelectedAddress();
					mAddressSelectorDialog.dismiss();
				}
				break;
			case R.id.success_order_ib_close:	//关闭订单提交成功对话框
				if(mSubmitOrderSuccessDialog != null){
					mSubmitOrderSuccessDialog.dismiss();
					skipToOrderPager(1);
				}
				break;
			// Cancels using the orderid of the last submit. The success dialog is created only
			// after a submit returned data.
			case R.id.success_order_btn_cancel:	//取消订单
				if(mSubmitOrderSuccessDialog != null){
					mSubmitOrderSuccessDialog.dismiss();
					performCancelOrder(mSubmitOrderBackDataBean.orderid);
				}
				break;
			case R.id.sender_single_moredepart:
				// Picking a saved departure address needs a login. A logged-out user is sent to
				// the login screen and no address screen is opened.
				boolean IsLogin = MyApplication.getSpUtils().getBoolean("IsLogin",
						false);
				if(!IsLogin){
					startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
					return;
				}
				Intent intent = new Intent(getContext(), MyAddressActivity.class);
				intent.putExtra("FLAG", 1);
				// onActivityResult handles request code 101; FLAG 1 is handed to MyAddressActivity
				// unchanged.
				this.startActivityForResult(intent, 101);
				break;
			case R.id.sender_single_morebourn:
				showSelectorAddress();
				break;
			case R.id.sender_single_moretype:
				showSelectorParcelType();
				break;
			case R.id.sender_single_orders:
				performCheckOrdersData();
				break;
			// These two cases are the login prompt's choices: close the prompt, or open the login
			// screen. After a login, isLogin dismisses the prompt on the next resume.
			case R.id.menu_surrender:
				myDialog.dismiss();
				break;
			case R.id.menu_accept:
				startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
				break;
		}
	}
	/**
	 * A new dialog is built on each request, so no earlier choice is preselected. The user's pick
	 * arrives in onCheckedChanged.
	 */
	private void showSelectorParcelType() {
		mParcelTypeSelectDialog = new ParcelTypeSelectDialog(getContext(),this);
		mParcelTypeSelectDialog.show();

	}


	/**
	 * The dialog and its picker are built once and reused, so the picker keeps the last choice.
	 * The two button listeners are set again on every show.
	 */
	private void showSelectorAddress() {
		if(mAddressSelectorDialog == null){
			mAddressSelectorDialog = new AddressSelectorDialog(getActivity());
			mSelectCancel = (Button) mAddressSelectorDialog.findViewById(R.id.select_address_cancel);
			mSelectConfirm = (Button) mAddressSelectorDialog.findViewById(R.id.select_address_comfirm);
			mSelectCityPicker = (CityPicker) mAddressSelectorDialog.findViewById(R.id.select_address_citypicker);
		}
		mAddressSelectorDialog.show();
		mSelectCancel.setOnClickListener(this);
		mSelectConfirm.setOnClickListener(this);
	}

	/**
	 * mProcince must be assigned before setText. setText fires the destination TextWatcher, which
	 * reads mProcince, so reversing the order would push the previous province.
	 */
	private void getSelectedAddress(){
		mSelectCityPicker.getCityName();
		mSelectCityPicker.getCouny();
		mProcince = mSelectCityPicker.getProcince();
		String city_string = mSelectCityPicker.getCity_string();
		mSenderSingleBourn.setText(city_string);
		mSenderSingleBourn.setSelection(city_string.length());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 101 changes anything. A cancelled address pick leaves the
		// departure and isSelectAddress as they were.
		if(resultCode == getActivity().RESULT_OK){
			switch (requestCode) {
				//从MyAddressActivity返回
				case 101:
					mAddressDataEntityBean = (AddressDataEntityBean) data.getSerializableExtra("DATA");
					isSelectAddress = true;
					String province = mAddressDataEntityBean.province;
					String deststr;
					// When the province contains one of the four listed municipality names, the
					// text is province + city + district + detail. For any other province it
					// starts at the city: city + district + detail.
					if(province.contains("北京市") || province.contains("上海市") || province.contains("天津市") || province.contains("重庆市")){
						deststr = mAddressDataEntityBean.province + mAddressDataEntityBean.city + mAddressDataEntityBean.district + mAddressDataEntityBean.detail;
					}else{
						deststr = mAddressDataEntityBean.city  + mAddressDataEntityBean.district + mAddressDataEntityBean.detail;
					}
					mSenderSingleDepart.setText(deststr);
					mSenderSingleDepart.setSelection(deststr.length());
					break;
			}
		}
	}

	//单选按钮选中变化监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The dialog closes on any check. Only the six known ids set mSelectType and the type
		// field; any other id leaves both unchanged.
		if(mParcelTypeSelectDialog != null){
			mParcelTypeSelectDialog.dismiss();
		}
		switch (checkedId) {
			case R.id.parcel_rb_commodity:	//日用品
				mSelectType = "日用品";
				mSenderSingleType.setText(mSelectType);
				break;
			case R.id.parcel_rb_document:		//文件
				mSelectType = "文件";
				mSenderSingleType.setText(mSelectType);
				break;
			case R.id.parcel_rb_digital:		//数码产品
				mSelectType = "数码产品";
				mSenderSingleType.setText(mSelectType);
				break;
			case R.id.parcel_rb_clothing:		//衣物
				mSelectType = "衣物";
				mSenderSingleType.setText(mSelectType);
				break;
			case R.id.parcel_rb_food:		//食品
				mSelectType = "食品";
				mSenderSingleType.setText(mSelectType);
				break;
			case R.id.parcel_rb_other:		//其他
				mSelectType = "其他";
				mSenderSingleType.setText(mSelectType);
				break;
		}
	}

	/**
	 * Stops at the first failed check and shows a toast. The checks run in this order: login, then
	 * non-blank departure, destination and type after trimming, then a selected courier. The order
	 * is submitted only when every check passes.
	 */
	private void performCheckOrdersData(){
		boolean IsLogin_1 = MyApplication.getSpUtils().getBoolean("IsLogin", false);
		if (!IsLogin_1) {
			ToastUtils.showShort("请先登录");
			startActivity(new Intent(getContext(),LoginAndRegisterActivity.class));
		}else {
			String sDepart = mSenderSingleDepart.getText().toString().trim();
			if(TextUtils.isEmpty(sDepart)){
				ToastUtils.showShort("出发地不能为空");
				return;
			}
			String sBourn = mSenderSingleBourn.getText().toString().trim();
			if(TextUtils.isEmpty(sBourn)){
				ToastUtils.showShort("目的地不能为空");
				return;
			}
			String sType = mSenderSingleType.getText().toString().trim();
			if(TextUtils.isEmpty(sType)){
				ToastUtils.showShort("类型不能为空");
				return;
			}
			int currentSelectedItem = mNearbyExpressList.getCurrentSelectedItem();
			if(currentSelectedItem == -1){
				ToastUtils.showShort("您还未选择快递");
				return;
			}
			// Kept in a field so the accepted-order prompt can later open this courier's details.
			mItemInfoFromSelected = mNearbyExpressList.getNearbyExpressLvAdapter().getItemInfoFromSelected(currentSelectedItem);
			LogUtils.d(TAG,"currentSelectedItem == " + currentSelectedItem + " +  " + mItemInfoFromSelected.toString());
			performaSubmitOrder(mItemInfoFromSelected,sDepart,sType);
		}
		
	}

	/**
	 * Shows the progress dialog, runs the blocking submitOrder on a pool thread, then posts the
	 * outcome to the main thread, where all dialog and view calls happen. The progress dialog is
	 * shared with performCancelOrder; only its text changes.
	 */
	private void performaSubmitOrder(final ExpressItemInfo itemInfoFromSelected, final String sDepart, final String sType) {
		if(mNetWorkingProgressDialog == null){
			mNetWorkingProgressDialog = new NetWorkingProgressDialog(getActivity());
		}
		mNetWorkingProgressDialog.setTvMessage("正在提交订单...");
		mNetWorkingProgressDialog.show();
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
			@Override
			public void run() {
				if(mOrderProtocol == null){
					mOrderProtocol = new OrderProtocol(getContext());
				}
				// mOrderProtocol is created lazily here, and performCancelOrder relies on it
				// already existing.
				mSubmitOrderBackDataBean = mOrderProtocol.submitOrder(itemInfoFromSelected, sDepart, sType,0, 1, 1);
				MyApplication.getAppMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						mNetWorkingProgressDialog.dismiss();
						if(mSubmitOrderBackDataBean != null){
							// Order_State 1 marks a submitted order. Polling moves it to 2 on
							// acceptance; expiry, rejection or a successful cancel set it to 0.
							MyApplication.getSpUtils().putInt("Order_State",1);
							// The SMS and the voice-call request both run asynchronously. Their
							// results are only logged and do not affect the order flow.
							performSendSmsToPoster(mSubmitOrderBackDataBean);
							performCallPhoneToPoster(mSubmitOrderBackDataBean);
							// The screen may be gone by now: the order is still tracked, only the
							// dialogs are left out.
							if(isAdded()){
								popupSubmitSuccessDialog();
							}

							// Uses the context from UIUtils instead of getActivity(), which
							// returns null once the fragment is detached.
							Intent intent = new Intent(UIUtils.getContext(), PollingOrderStateService.class);
							intent.putExtra("ORDER_ID",mSubmitOrderBackDataBean.orderid);
							UIUtils.getContext().startService(intent);
						}else if(isAdded()){
							if(mAlertMessageDialog == null){
								mAlertMessageDialog = new AlertMessageDialog(getActivity());
							}
							// A status of "2" selects the courier-full message; any other failed
							// submit shows the generic failure text.
							if("2".equals(mOrderProtocol.getSubmitOrderStatus())){
								//快递员达到上限
								mAlertMessageDialog.setTvMessage("快递员满载，请重新选择快递员");
							}else{
								mAlertMessageDialog.setTvMessage("提交订单失败");
							}
							mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mAlertMessageDialog.dismiss();
								}
							});
							mAlertMessageDialog.show();
						}
					}
				});
			}
		});
	}
	/**
	 * 根据快递员手机号，提交短信通知
	 * @param submitOrderBackDataBean
	 */
	private void performSendSmsToPoster(final SubmitOrderBackDataBean submitOrderBackDataBean) {
		// Runs the synchronous SMS send on a pool thread. The protocol objects are created lazily
		// on that thread, and the boolean result is only logged.
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
			@Override
			public void run() {
				if(mOrderProtocol == null){
					mOrderProtocol = new OrderProtocol(getContext());
				}
				if(mAlidayuSmsProtocol == null){
					mAlidayuSmsProtocol = new AlidayuSmsProtocol(getContext());
				}
				boolean isSuccess = mAlidayuSmsProtocol.sendSmsByAlidayu("name", submitOrderBackDataBean.pname, submitOrderBackDataBean.ptel, "SMS_15115042", "hmac");
				LogUtils.d(TAG,"阿里大于下单成功发送短信结果  ====  " + isSuccess);
			}
		});
	}
	/**
	 * 根据快递员手机号，提交电话通知
	 * @param submitOrderBackDataBean
	 */
	private void performCallPhoneToPoster(SubmitOrderBackDataBean submitOrderBackDataBean) {
		// Posts the courier's phone number with type "1" to the voice-notice URL. xUtils calls
		// back asynchronously; success is logged and failure is ignored.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("phoneNumber", submitOrderBackDataBean.ptel);
		//请求网络
		http.send(HttpRequest.HttpMethod.POST,
				Constants.URLS.CUSTOMER_VOICENOTICE,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(TAG,"电话通知结果  ====  " + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	/**
	 * Counts poll attempts for logging only. It is incremented on pool threads.
	 */
	private int count = 0;
	/**
	 * 开始轮询订单状态
	 */
	private void performPollingOrderTask() {
		// Requires a submitted order, because it reads orderid from the last submit result.
		PollingOrderTask pollingOrderTask = new PollingOrderTask(mSubmitOrderBackDataBean.orderid);
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(pollingOrderTask);
	}

	/**
	 * Performs one poll of the order state on a pool thread. States -1, 0 and 1 schedule another
	 * poll through mHandler after 30,000 ms. States 3, 4 and 6 schedule nothing, which ends the
	 * loop.
	 */
	private class PollingOrderTask implements Runnable{
		private int orderId;

		public PollingOrderTask(int orderId) {
			this.orderId = orderId;
		}
		@Override
		public void run() {
			LogUtils.d(TAG,"轮询次数" + count++);
			final int pollingOrderState = mOrderProtocol.pollingOrderState(orderId);
			// -1 and 0 fall to the final else and are retried. Inside this branch, any state other
			// than 1, 3, 4 or 6 ends polling with no action.
			if (pollingOrderState != -1 && pollingOrderState != 0) {
				if (pollingOrderState == 1)//已接单
				{
					// Example: the first state-1 poll closes the success dialog, broadcasts
					// RECEIVED_ORDER, stores Order_State 2, posts the prompt and clears
					// isFirstOrder. The next state-1 poll, 30 s later, skips all of that and only
					// reschedules.
					if(isFirstOrder){
						if(mSubmitOrderSuccessDialog != null && mSubmitOrderSuccessDialog.isShowing()){
							mSubmitOrderSuccessDialog.dismiss();
						}
						Intent intent = new Intent();
						intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
						getContext().sendBroadcast(intent);
						MyApplication.getSpUtils().putInt("Order_State",2);

						// The prompt is posted to the main thread because this code runs on a pool
						// thread.
						MyApplication.getAppMainThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								final AlertRemoveDialog alertRemoveDialog = new AlertRemoveDialog(getActivity());
								alertRemoveDialog.mAlertMessage.setText("快递员已接单，是否立即前往查看快递员详情");
								alertRemoveDialog.mAlertCancel.setText("稍后再说");
								alertRemoveDialog.mAlertConfirm.setText("立即查看");
								//设置点击弹出框相应的UI不消失
								alertRemoveDialog.setCanceledOnTouchOutside(false);
								//设置点击返回键相应的UI不消失
								alertRemoveDialog.setCancelable(false);

								// Both buttons switch to order page 1. Confirm also opens the
								// details screen for the courier chosen at submit.
								alertRemoveDialog.mAlertCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertRemoveDialog.dismiss();
										skipToOrderPager(1);
									}
								});

								alertRemoveDialog.mAlertConfirm.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertRemoveDialog.dismiss();
										skipToOrderPager(1);
										Intent intent = new Intent();
										intent.putExtra("POSTER_ID",mItemInfoFromSelected.getPosterId());
										intent.setClass(getContext(),PosterDetailsActivity.class);
										LogUtils.d(TAG,"启动快递员详情页面");
										startActivity(intent);
									}
								});

								alertRemoveDialog.show();
							}
						});
						isFirstOrder = false;
					}
					// State 1 is rescheduled as well, so polling continues after the courier
					// accepts.
					Message message = mHandler.obtainMessage();
					message.what = pollingOrderState;
					mHandler.sendMessageDelayed(message,30*1000);
				} else if (pollingOrderState == 3 || pollingOrderState == 4) //已过期未接单 已拒单
				{
					if(mSubmitOrderSuccessDialog != null && mSubmitOrderSuccessDialog.isShowing()){
						mSubmitOrderSuccessDialog.dismiss();
					}
					// Order_State 0 means the order is already closed, for example by a successful
					// cancel or an earlier expiry or rejection. In that case the broadcast and the
					// alert are skipped.
					if (MyApplication.getSpUtils().getInt("Order_State", -1) == 0) {
						return; 
					}
					Intent intent = new Intent();
					intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
					getContext().sendBroadcast(intent);
					MyApplication.getSpUtils().putInt("Order_State",0);
					MyApplication.getAppMainThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							if(mAlertMessageDialog == null){
								mAlertMessageDialog = new AlertMessageDialog(getActivity());
							}
							if(pollingOrderState == 3){
								mAlertMessageDialog.setTvMessage("您的订单已超时失效，请重新选择快递员下单");
							}else{
								mAlertMessageDialog.setTvMessage("您的订单被拒接，请重新选择快递员下单");
							}
							mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mAlertMessageDialog.dismiss();
								}
							});
							mAlertMessageDialog.show();
						}
					});
				} else if (pollingOrderState == 6) //取件成功
				{
					// Pickup success is announced by broadcast only, and no further poll is
					// scheduled.
					Intent intent = new Intent();
					intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
					intent.setAction("jiqingsong.intent.action.RECEIVED_PKG_SUCCESS");
					getContext().sendBroadcast(intent);
				}
			} else {
				Message message = mHandler.obtainMessage();
				message.what = pollingOrderState;
				mHandler.sendMessageDelayed(message,30*1000);
			}
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment. It turns delayed state messages into new polls; only -1, 0 and 1 restart one,
	 * matching the states PollingOrderTask reschedules.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
				case 0:
				case 1:
					LogUtils.d(TAG,"轮询结果=-1");
					performPollingOrderTask();
					break;
			}
		}
	};

		/**
		 * 下单成功后弹出提交成功对话框
		 * 可以立即取消订单
		 */
		private void popupSubmitSuccessDialog() {
			// A new success dialog is built for each order, with this fragment as its listeners.
			// OrderService is started alongside it, and the dialog closes itself after 5,000 ms.
			mSubmitOrderSuccessDialog = new SubmitOrderSuccessDialog(getActivity(),this,this);
			mSubmitOrderSuccessDialog.show();
		 	Intent intent_service = new Intent();
		 	intent_service.setClass(getActivity(), OrderService.class);
		 	getActivity().startService(intent_service);
			// Counts down 5,000 ms in 1,000 ms steps; only onFinish does anything.
			TimeCount time = new TimeCount(5000,1000);
		 	time.start();
		}

		class TimeCount extends CountDownTimer {

			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
			}

			/**
			 * Fires after 5 s even if the user already closed the dialog. dismiss on a dialog that
			 * is not showing does nothing.
			 */
			@Override
			public void onFinish() {//计时完毕时触发
				mSubmitOrderSuccessDialog.dismiss();
			}

			@Override
			public void onTick(long millisUntilFinished){//计时过程显示
			}
		}



	/**
	 * 点击提交成功对话框空白处关闭对话框
	 * @param dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the success dialog leads to order page 1, the same as its close button.
		if(mSubmitOrderSuccessDialog != null){
			mSubmitOrderSuccessDialog.dismiss();
			skipToOrderPager(1);
		}
	}
	/**
	 * 根据传回的订单ID取消订单
	 * @param orderId
	 */
	private void performCancelOrder(final int orderId) {
		// Relies on mOrderProtocol having been created by a submit. That holds because cancelling
		// is offered only from the success dialog, which appears after a successful submit.
		if(mNetWorkingProgressDialog == null){
			mNetWorkingProgressDialog = new NetWorkingProgressDialog(getActivity());
		}
		mNetWorkingProgressDialog.setTvMessage("正在取消订单...");
		mNetWorkingProgressDialog.show();
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
			@Override
			public void run() {
				// The status decides the message, the Order_State written and the page opened on
				// confirm. 1 means cancelled: Order_State 0 and confirm only closes the dialog. 0
				// or -1 means the cancel failed: confirm opens page 1. 2 means the courier has
				// already accepted: Order_State 2 and confirm opens page 2.
				final int status = mOrderProtocol.cancelOrderByOrderId(orderId);
				MyApplication.getAppMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						mNetWorkingProgressDialog.dismiss();
						if(mAlertMessageDialog == null){
							mAlertMessageDialog = new AlertMessageDialog(getActivity());
						}
						if(status == 1){
							mAlertMessageDialog.setTvMessage("订单已成功取消");
							MyApplication.getSpUtils().putInt("Order_State", 0);
						}else if(status == 0 || status == -1){
							mAlertMessageDialog.setTvMessage("订单取消失败，点击确定前往未接订单页面");
						}else if(status == 2){
							mAlertMessageDialog.setTvMessage("快递员已接单，不可取消订单，点击确定前往未付款订单页面");
							MyApplication.getSpUtils().putInt("Order_State", 2);
						}
						mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(status == 1){
									mAlertMessageDialog.dismiss();
								}else if(status == 0 || status == -1){
									mAlertMessageDialog.dismiss();
									skipToOrderPager(1);
								}else if(status == 2){
									mAlertMessageDialog.dismiss();
									skipToOrderPager(2);
								}
							}
						});
						mAlertMessageDialog.show();
					}
				});
			}
		});
	}

	/**
	 * 发送广播跳转订单显示页面
	 */
	private void skipToOrderPager(int orderStatus){
		// The order list is switched by broadcast, and receivers read the page from
		// "Order_Status". This needs an attached fragment because it sends through getActivity().
		Intent intent = new Intent();
		intent.setAction("jiqingsong.intent.action.SUBMIT_ORDER_SUCCESS");
		intent.putExtra("Order_Status",orderStatus);
		getActivity().sendBroadcast(intent);
	}


	/**
	 * Handles the three actions registered in registerBroadCastReceiver. It runs on the main
	 * thread, so it updates views directly.
	 */
	private class LocationChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent != null){
				String action = intent.getAction();
				if("jiqingsong.intent.action.LOCATION_CHANGE".equals(action)){
					// A saved address picked by the user takes priority over location updates.
					// Municipalities get the province prefix, as in onActivityResult.
					if (!isSelectAddress) {
						String province = MyApplication.mAMapLocation.getProvince();
						String address;
						if (province.contains("北京市") || province.contains("上海市") || province.contains("天津市") || province.contains("重庆市")) {
							address = province + MyApplication.mAMapLocation.getCity() + MyApplication.mAMapLocation.getDistrict()
									+ MyApplication.mAMapLocation.getStreet() + MyApplication.mAMapLocation.getPoiName();
						} else {
							address = MyApplication.mAMapLocation.getCity() + MyApplication.mAMapLocation.getDistrict()
									+ MyApplication.mAMapLocation.getStreet() + MyApplication.mAMapLocation.getPoiName();
						}
						mSenderSingleDepart.setText(address);
						mSenderSingleDepart.setSelection(address.length());
					}
				}else if("jiqingsong.intent.action.LOG_OUT".equals(action) || "jiqingsong.intent.action.LOG_IN".equals(action)){
					// Only the page visible to the user reloads the courier list on login or
					// logout.
					if(getUserVisibleHint()){
						LogUtils.d(TAG, "接收到退出登录广播，对附近快递列表刷新");
						performTriggerLoadData();
					}
				}
			}
			

		}
	}

	/**
	 * Unregistering the receiver stops view updates after destroy. Removing all handler messages
	 * stops a pending 30 s poll from starting another round.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLocationChangeReceiver != null){
			getActivity().unregisterReceiver(mLocationChangeReceiver);
			mLocationChangeReceiver = null;
		}
		if(mSubmitOrderSuccessDialog != null){
			mSubmitOrderSuccessDialog.dismiss();
		}
		if(mNetWorkingProgressDialog != null){
			mNetWorkingProgressDialog.dismiss();
		}
		if(mAlertMessageDialog != null){
			mAlertMessageDialog.dismiss();
		}
		mHandler.removeCallbacksAndMessages(null);
	}
}
