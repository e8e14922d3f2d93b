/*
 * Fragment screen where a logged-in user sends several parcels in one order. It fills the
 * departure address from the current location or from a picked address, keeps a parcel count,
 * shows a list of nearby couriers and submits the order. Input checks in performCheckOrdersData
 * lead to performSubmitOrder, which calls OrderProtocol on a pool thread and posts the outcome
 * back to the main thread to show dialogs, start the order services and message the courier.
 * Acceptance is then tracked by a loop: PollingOrderTask queries the order state off the main
 * thread, and for states -1, 0 and 1 it sends mHandler a message delayed by 30 seconds whose
 * handling submits a fresh task. The shared preference Order_State holds 1 after submit, 2 once
 * accepted and 0 after cancel, timeout or refusal, and switches of the order page are requested by
 * broadcast.
 */
package jqs.d4.client.customer.fragment.sender;

import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import jqs.d4.client.customer.controller.sender.NearbyExpressListController;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.AlidayuSmsProtocol;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.service.OrderService;
import jqs.d4.client.customer.service.PollingOrderStateService;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.views.AlertMessageDialog;
import jqs.d4.client.customer.views.AlertRemoveDialog;
import jqs.d4.client.customer.views.NetWorkingProgressDialog;
import jqs.d4.client.customer.views.SubmitOrderSuccessDialog;

/**
 * Serves as the click listener for its own widgets and for the success dialog's buttons, and as
 * that dialog's cancel listener, so onClick and onCancel receive ids and events from both.
 */
public class MultiExpressFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = MultiExpressFragment.class.getSimpleName();
    @InjectView(R.id.sender_multi_depart)
    EditText mSenderMultiDepart;
    @InjectView(R.id.sender_multi_moredepart)
    ImageButton mSenderMultiMoredepart;
    @InjectView(R.id.sender_multi_subtract)
    TextView mSenderMultiSubtract;
    @InjectView(R.id.sender_multi_number)
    EditText mSenderMultiNumber;
    @InjectView(R.id.sender_multi_remark)
    EditText mSenderMultiRemark;
    @InjectView(R.id.sender_multi_selected)
    ImageView mSenderMultiSelected;
    @InjectView(R.id.sender_multi_orders)
    Button mSenderMultiOrders;
    @InjectView(R.id.sender_multi_add)
    TextView mSenderMultiAdd;
    @InjectView(R.id.sender_multi_fl_container)
    FrameLayout mSenderMultiFlContainer;
    /**
     * Set once the user returns an address from MyAddressActivity. From then on, location
     * broadcasts no longer overwrite the departure field, and the chosen province drives the
     * courier list.
     */
    private boolean isSelectAddress = false;
    private NearbyExpressListController mNearbyExpressList;
    /**
     * Address returned by the picker; it is non-null whenever isSelectAddress is true.
     */
    private AddressDataEntityBean mAddressDataEntityBean;
    /**
     * Parcel count driven by the plus and minus buttons and the typed count. It starts at 2, and
     * the minus button never lowers it below 2.
     */
    private int count = 2;
    private LocationChangeReceiver mLocationChangeReceiver;
    /**
     * Last text read from the parcel-count field.
     */
    private String mSum;
    /**
     * Result of the last successful submit; its orderid feeds cancelling, polling and the polling
     * service.
     */
    private SubmitOrderBackDataBean mSubmitOrderBackDataBean;
    private SubmitOrderSuccessDialog mSubmitOrderSuccessDialog;
    private NetWorkingProgressDialog mNetWorkingProgressDialog;
    private OrderProtocol mOrderProtocol;
    private AlertMessageDialog mAlertMessageDialog;
    /**
     * Courier item chosen at submit time; its poster id is opened from the acceptance dialog.
     */
    private ExpressItemInfo mItemInfoFromSelected;
    /**
     * Makes the acceptance broadcast, the preference update and the acceptance dialog happen only
     * on the first status-1 poll of this fragment instance.
     */
    private boolean isFirstOrder = true;
    private AlidayuSmsProtocol mAlidayuSmsProtocol;
    /**
     * Created on the thread that builds the fragment, so the delayed messages that
     * PollingOrderTask sends from a pool thread are handled there. Each handled message submits
     * the next poll, and states that send no message end the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1://接单状态为-1
                case 0://接单状态为0
                case 1://接单状态为1
                    LogUtils.d(TAG, "轮询结果=-1");
                    //开始轮询
                    performPollingOrderTask();
                    break;
            }
        }
    };

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.layout_sender_multi, null);
        // Binds the @InjectView fields, which stay null until this runs.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void initData() {

        //注册广播接收者
        registerBroadCastReceiver();

        //加载
        mNearbyExpressList = new NearbyExpressListController(getContext(), mSenderMultiSelected);
        // The controller receives the selected-marker image view and is itself a view added to the
        // container. triggerLoadData starts loading the nearby couriers.
        mSenderMultiFlContainer.addView(mNearbyExpressList);
        mNearbyExpressList.triggerLoadData();
        // Departure text from the last known location is city, district, street and place name,
        // with the cursor moved to the end. Without a location, the field keeps the text from its
        // layout.
        if (MyApplication.mAMapLocation != null) {
            String mDepart = MyApplication.mAMapLocation.getCity() + MyApplication.mAMapLocation.getDistrict() + MyApplication.mAMapLocation.getStreet() + MyApplication.mAMapLocation.getPoiName();
            mSenderMultiDepart.setText(mDepart);
            mSenderMultiDepart.setSelection(mDepart.length());

            mNearbyExpressList.setProvince(MyApplication.mAMapLocation.getProvince());
        }
        // The count field's current text is passed to the controller so the list starts with the
        // same parcel count.
        mSum = mSenderMultiNumber.getText().toString();
        if (!TextUtils.isEmpty(mSum)) {
            mNearbyExpressList.setSenderCount(Integer.parseInt(mSum));
        }
        LogUtils.d(TAG, "isSelectAddress = " + isSelectAddress);
        // An address picked earlier overrides the province taken from the location.
        if (isSelectAddress && mAddressDataEntityBean != null) {
            mNearbyExpressList.setProvince(mAddressDataEntityBean.province);
        }

    }

    /**
     * 注册广播接收者
     */
    private void registerBroadCastReceiver() {
        // Registers only once. onDestroy unregisters and nulls the field, so a later initData
        // registers again. The receiver is registered on the host activity, not on the fragment.
        if (mLocationChangeReceiver == null) {
            mLocationChangeReceiver = new LocationChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("jiqingsong.intent.action.LOCATION_CHANGE");
            intentFilter.addAction("jiqingsong.intent.action.LOG_OUT");
            intentFilter.addAction("jiqingsong.intent.action.LOG_IN");
            getActivity().registerReceiver(mLocationChangeReceiver, intentFilter);

        }
    }

    @Override
    public void initListener() {
        // All clicks go to onClick, which switches on the view id.
        mSenderMultiSubtract.setOnClickListener(this);
        mSenderMultiAdd.setOnClickListener(this);
        // 选择出发地址
        mSenderMultiMoredepart.setOnClickListener(this);
        // 出发地改变时刷新
        mSenderMultiDepart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Only after an address has been picked does a departure edit push that address's
                // province to the list adapter and redraw the list. Without a picked address,
                // edits leave the province alone.
                if (mNearbyExpressList.getNearbyExpressLvAdapter() != null && SplashActivity.mExpressCompanyBean != null && isSelectAddress) {
                    mNearbyExpressList.getNearbyExpressLvAdapter().setProvince(mAddressDataEntityBean.province);
                    mNearbyExpressList.getNearbyExpressLvAdapter().notifyDataSetChanged();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSenderMultiNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Ignored until both the adapter and SplashActivity's company data exist. Empty
                // text is skipped, so count and the adapter keep their previous value. This
                // watcher also fires for the setText calls of the plus and minus buttons, which is
                // how those reach the adapter. Example: typing 5 sets count to 5 and the adapter's
                // sender count to 5.
                if (mNearbyExpressList.getNearbyExpressLvAdapter() != null && SplashActivity.mExpressCompanyBean != null) {
                    mSum = mSenderMultiNumber.getText().toString();
                    if (!TextUtils.isEmpty(mSum)) {
                        // The plus and minus buttons go on from the typed count.
                        MultiExpressFragment.this.count = Integer.parseInt(mSum);
                        mNearbyExpressList.getNearbyExpressLvAdapter().setSenderCount(Integer.parseInt(mSum));
                        mNearbyExpressList.getNearbyExpressLvAdapter().notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSenderMultiOrders.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close button of the success dialog: it dismisses the dialog and asks the order page
            // to show pager 1.
            case R.id.success_order_ib_close:
                if (mSubmitOrderSuccessDialog != null) {
                    mSubmitOrderSuccessDialog.dismiss();
                    //跳转到订单页面
                    skipToOrderPager(1);
                }
                break;
            // Cancel button of the success dialog. mSubmitOrderBackDataBean is set at this point
            // because the dialog only appears after a successful submit.
            case R.id.success_order_btn_cancel:
                if (mSubmitOrderSuccessDialog != null) {

                    mSubmitOrderSuccessDialog.dismiss();
                    //执行取消订单编号为$(order_id)的接口
                    performCancelOrder(mSubmitOrderBackDataBean.orderid);
                }
                break;
            case R.id.sender_multi_moredepart:
                // Picking an address requires login.
                boolean isLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);
                if (!isLogin) {
                    startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
                    return;
                }
                Intent intent = new Intent(getContext(), MyAddressActivity.class);
                intent.putExtra("FLAG", 1);
                // Request code 102 is matched in onActivityResult; FLAG 1 is passed to the address
                // screen.
                startActivityForResult(intent, 102);

                break;
            case R.id.sender_multi_subtract:
                // Example: a count of 3 becomes 2, while a count of 2 stays 2 but the field is
                // still rewritten. Writing the field fires its watcher, which parses the text back
                // into count and updates the adapter.
                if (count > 2) {
                    count--;
                }
                mSenderMultiNumber.setText(count + "");
                break;
            case R.id.sender_multi_add:
                // There is no upper bound; for example, 2 becomes 3.
                count++;
                mSenderMultiNumber.setText(count + "");
                break;
            case R.id.sender_multi_orders:
                performCheckOrdersData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's OK result is handled; a cancelled pick leaves the field and
        // isSelectAddress unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            mAddressDataEntityBean = (AddressDataEntityBean) data.getSerializableExtra("DATA");
            isSelectAddress = true;
            String province = mAddressDataEntityBean.province;
            String fullAddress;
            // When the province contains one of the four names tested here, the province is put in
            // front; otherwise the text starts at the city. Example: a province matching the first
            // name gives province + city + district + detail.
            if (province.contains("北京市") || province.contains("上海市") || province.contains("天津市") || province
                    .contains("重庆市")) {
                fullAddress = mAddressDataEntityBean.province + mAddressDataEntityBean.city + mAddressDataEntityBean.district
                        +
                        mAddressDataEntityBean.detail;
            } else {
                fullAddress = mAddressDataEntityBean.city + mAddressDataEntityBean.district + mAddressDataEntityBean.detail;

            }
            // Setting the text fires the departure watcher, which now sees isSelectAddress as true
            // and pushes this province to the adapter.
            mSenderMultiDepart.setText(fullAddress);
            mSenderMultiDepart.setSelection(fullAddress.length());

        }
    }


    /**
     * 执行上传订单的校验操作
     */
    private void performCheckOrdersData() {
        // Checks run in this order, and the first failure shows a toast and stops: login,
        // non-empty departure, a count that is neither empty nor exactly "0", a non-empty remark,
        // and a selected courier. Text is trimmed first, so input made only of whitespace counts
        // as empty.
        boolean isLogin = MyApplication.getSpUtils().getBoolean("IsLogin", false);
        if (!isLogin) {
            ToastUtils.showShort("请先登录");
            startActivity(new Intent(getContext(), LoginAndRegisterActivity.class));
            return;
        }

        String depart = mSenderMultiDepart.getText().toString().trim();
        //获取发件人地址的文本:
        if (TextUtils.isEmpty(depart)) {
            ToastUtils.showShort("出发地不能为空");
            return;
        }
        String pkgCount = mSenderMultiNumber.getText().toString().trim();
        if (TextUtils.isEmpty(pkgCount) || "0".equals(pkgCount)) {
            ToastUtils.showShort("数量不能为0");
            return;
        }
        String pkgRemark = mSenderMultiRemark.getText().toString().trim();
        if (TextUtils.isEmpty(pkgRemark)) {
            ToastUtils.showShort("备注不能为空");
            return;
        }
        // -1 means that no row of the list is selected.
        int currentSelectedItem = mNearbyExpressList.getCurrentSelectedItem();

        if (currentSelectedItem == -1) {
            ToastUtils.showShort("您还未选择快递");

            return;
        }

        // The selected row's data goes to the submit together with the trimmed departure, remark
        // and count text.
        mItemInfoFromSelected = mNearbyExpressList.getNearbyExpressLvAdapter().getItemInfoFromSelected
                (currentSelectedItem);

        LogUtils.d(TAG, "currentSelectedItem == " + currentSelectedItem + " +  " +
                mItemInfoFromSelected
                        .toString());
        //提交接口
        performSubmitOrder(mItemInfoFromSelected, depart, pkgRemark, pkgCount);

    }


    /**
     * 提交订单
     *
     * @param itemInfoFromSelected
     * @param depart
     * @param pkgRemark
     */
    private void performSubmitOrder(final ExpressItemInfo itemInfoFromSelected, final String depart,
                                    final
                                    String
                                            pkgRemark, final String pkgCount) {
        // The progress dialog is created once and shared by submit and cancel, each of which sets
        // its own message.
        if (mNetWorkingProgressDialog == null) {
            mNetWorkingProgressDialog = new NetWorkingProgressDialog(getActivity());
        }
        mNetWorkingProgressDialog.setTvMessage("正在提交订单...");
        mNetWorkingProgressDialog.show();
        //执行网络请求
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // Created lazily on the pool thread. performCancelOrder and PollingOrderTask use
                // it without creating it, so they rely on a submit having run first.
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(getContext());
                }
                // The count text has already passed the non-empty and not-"0" checks before
                // reaching here.
                int pkgSum = Integer.parseInt(pkgCount);
                final int serviceType = 1;//代表多件

                // 提交订单
                mSubmitOrderBackDataBean = mOrderProtocol.submitOrder
                        (itemInfoFromSelected, depart, pkgRemark, serviceType, pkgSum, 1);
                // A null result means the submit failed. The outcome is handled on the main thread
                // because it touches dialogs.
                MyApplication.getAppMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mNetWorkingProgressDialog.dismiss();
                        if (mSubmitOrderBackDataBean != null) {
                            // Order_State 1 marks an order waiting for acceptance. The courier SMS
                            // is sent from a separate pool task, so this post does not wait for
                            // it.
                            MyApplication.getSpUtils().putInt("Order_State", 1);

                            performSendSmsToPoster(mSubmitOrderBackDataBean);
                            //弹出提交成功dialog,并开启轮询订单状态的服务
                            // The screen may be gone by now: the order is still tracked, only
                            // the dialogs are left out.
                            if (isAdded()) {
                                popupSubmitSuccessDialog();
                            }
                            // The polling service is started through the application context and
                            // receives the new order id. This step runs whether or not the
                            // fragment is still attached.
                            Intent intent = new Intent(UIUtils.getContext(), PollingOrderStateService.class);
                            intent.putExtra("ORDER_ID", mSubmitOrderBackDataBean.orderid);
                            UIUtils.getContext().startService(intent);
                        } else if (isAdded()) {
                            if (mAlertMessageDialog == null) {
                                mAlertMessageDialog = new AlertMessageDialog(getActivity());
                            }
                            if ("2".equals(mOrderProtocol.getSubmitOrderStatus())) {
                                mAlertMessageDialog.setTvMessage("快递员满载，请重新选择快递员");
                            } else {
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
     * 短信通知快递员,您被寄件人呼叫请骑行前来
     *
     * @param mSubmitOrderBackDataBean
     */
    private void performSendSmsToPoster(final SubmitOrderBackDataBean mSubmitOrderBackDataBean) {
        // Runs on a pool thread and uses the poster name and phone from the submit result. The
        // boolean result is only logged, so a failed message does not change the order flow.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mOrderProtocol == null) {
                    mOrderProtocol = new OrderProtocol(getContext());
                }
                if (mAlidayuSmsProtocol == null) {
                    mAlidayuSmsProtocol = new AlidayuSmsProtocol(getContext());
                }
                boolean sendSmsByAlidayu = mAlidayuSmsProtocol.sendSmsByAlidayu("name", mSubmitOrderBackDataBean
                                .pname, mSubmitOrderBackDataBean.ptel,
                        "SMS_15115042", "hmac");
                LogUtils.d(TAG, "阿里大于下单成功发送短信结果  ====  " + sendSmsByAlidayu);

            }
        });


    }

    /**
     * 弹出提交订单成功dialog
     */
    private void popupSubmitSuccessDialog() {
        // A new success dialog is built each time, with this fragment as its click and cancel
        // listener, so onClick and onCancel handle its buttons.
        mSubmitOrderSuccessDialog = new SubmitOrderSuccessDialog(getActivity(), this, this);
        mSubmitOrderSuccessDialog.show();
        //开启订单服务,并在5秒后关闭提交成功dialog
        Intent intent = new Intent();
        // OrderService is started together with the dialog.
        intent.setClass(getActivity(), OrderService.class);
        getActivity().startService(intent);
        // 5000 ms in total with 1000 ms ticks. onTick does nothing, and after five seconds
        // onFinish dismisses the success dialog.
        TimeCount time = new TimeCount(5000L, 1000);// 构造CountDownTimer对象
        time.start();
    }

    /**
     * Count-down whose only effect is dismissing whatever dialog mSubmitOrderSuccessDialog holds
     * when the count-down ends.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSubmitOrderSuccessDialog.dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }

    }

    /**
     * 执行轮询操作
     */
    private void performPollingOrderTask() {
        //1.开启一个子线程:
        PollingOrderTask pollingOrderTask = new PollingOrderTask(mSubmitOrderBackDataBean.orderid);
        // Each poll is a new task that reads the order id from the last submit result.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(pollingOrderTask);
    }

    /**
     * 轮询线程任务
     */
    private class PollingOrderTask implements Runnable {


        /**
         * Order whose state this task queries once.
         */
        private int orderId;
        private int count = 0;

        public PollingOrderTask(int data) {
            this.orderId = data;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "轮询次数" + (count++));
            // One state query per task. The states handled below are -1 and 0 (not taken yet), 1
            // (accepted), 3 (timed out), 4 (refused) and 6 (delivered); any other value schedules
            // nothing.
            final int status = mOrderProtocol.pollingOrderState(orderId);
            switch (status) {
                case -1:
                case 0:
                    //订单尚未被处理,30秒后继续轮询
                    Message retryMsg = mHandler.obtainMessage();
                    // The delayed message carries the state, and mHandler handles -1, 0 and 1 by
                    // submitting a new task after 30 seconds.
                    retryMsg.what = status;
                    mHandler.sendMessageDelayed(retryMsg, 30 * 1000);
                    break;
                case 1://快递员已接单
                    //如果是第一次进入,向订单中心广播刷新数据
                    if (isFirstOrder) {
                        // Only on the first accepted poll: closes the success dialog, asks the
                        // order centre to refresh, stores Order_State 2 and shows the acceptance
                        // dialog on the main thread.
                        if (mSubmitOrderSuccessDialog != null && mSubmitOrderSuccessDialog.isShowing()) {
                            mSubmitOrderSuccessDialog.dismiss();
                        }
                        //向订单中心发送广播,接受到广播刷新数据
                        Intent intent = new Intent();
                        intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
                        getContext().sendBroadcast(intent);
                        MyApplication.getSpUtils().putInt("Order_State", 2);
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                final AlertRemoveDialog alertRemoveDialog = new AlertRemoveDialog(getActivity());
                                alertRemoveDialog.mAlertMessage.setText("快递员已接单，是否立即前往查看快递员详情");
                                alertRemoveDialog.mAlertCancel.setText("稍后再说");
                                alertRemoveDialog.mAlertConfirm.setText("立即查看");
                                // The dialog can only be left through its two buttons. Both switch
                                // the order page to pager 1, and the confirm button also opens the
                                // courier details for the selected item's poster id.
                                alertRemoveDialog.setCanceledOnTouchOutside(false);
                                alertRemoveDialog.setCancelable(false);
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
                                        intent.putExtra("POSTER_ID", mItemInfoFromSelected
                                                .getPosterId());
                                        intent.setClass(getContext(), PosterDetailsActivity.class);
                                        LogUtils.d(TAG, "启动快递员详情页面");
                                        startActivity(intent);
                                    }
                                });
                                alertRemoveDialog.show();

                            }
                        });
                        // Cleared after the first acceptance, so later polls in state 1 only
                        // reschedule.
                        isFirstOrder = false;
                    }
                    // Polling continues every 30 seconds after acceptance until a state other than
                    // -1, 0 or 1 arrives.
                    Message msg = mHandler.obtainMessage();
                    msg.what = status;
                    mHandler.sendMessageDelayed(msg, 30 * 1000);//设置每隔n秒执行一次
                    break;
                case 3://订单已超时
                case 4://订单被拒接
                    // Timeout and refusal end the loop, because no message is scheduled.
                    performHandler(status);
                    break;
                case 6://完成配送
                    // Delivery sends a broadcast and schedules no further poll, which ends the
                    // loop.
                    Intent intent1 = new Intent();
                    intent1.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
                    intent1.setAction("jiqingsong.intent.action.RECEIVED_PKG_SUCCESS");
                    getContext().sendBroadcast(intent1);
                    break;

            }


        }

        /**
         * 根据轮询到的数据进行Handler处理
         */
        private void performHandler(final int status) {
            //如果dialog存在并且正在显示的话,就关闭
            if (mSubmitOrderSuccessDialog != null && mSubmitOrderSuccessDialog.isShowing()) {
                mSubmitOrderSuccessDialog.dismiss();
            }
            //向订单中心发送广播,接受到广播刷新数据
            Intent intent = new Intent();
            intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
            getContext().sendBroadcast(intent);

            //订单状态恢复成默认状态
            MyApplication.getSpUtils().putInt("Order_State", 0);

            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mAlertMessageDialog == null) {
                        mAlertMessageDialog = new AlertMessageDialog(getActivity());
                    }

                    // State 3 gives the timeout message; the only other state passed here is 4,
                    // which gives the refusal message.
                    if (status == 3) {
                        mAlertMessageDialog.setTvMessage("您的订单已超时失效，请重新选择快递员下单");
                    } else {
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


        }


    }

    /**
     * 执行取消订单任务
     */
    private void performCancelOrder(final int orderId) {
        // Reuses the progress dialog. mOrderProtocol exists here because this method is reached
        // only from the success dialog of a completed submit.
        if (mNetWorkingProgressDialog == null) {
            mNetWorkingProgressDialog = new NetWorkingProgressDialog(getActivity());
        }
        mNetWorkingProgressDialog.setTvMessage("正在取消订单...");
        mNetWorkingProgressDialog.show();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                //通过协议层操作获得取消订单的状态
                final int status = mOrderProtocol.cancelOrderByOrderId(orderId);
                //根据取消订单的状态提示用户操作

                MyApplication.getAppMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mNetWorkingProgressDialog.dismiss();
                        if (mAlertMessageDialog == null) {
                            mAlertMessageDialog = new AlertMessageDialog(getActivity());
                        }
                        // Cancel status mapping: 1 means cancelled, sets Order_State 0, and
                        // confirm only dismisses. -1 or 0 means the cancel failed, and confirm
                        // switches to pager 1. 2 means already accepted, sets Order_State 2, and
                        // confirm switches to pager 2.
                        if (status == 1) {
                            mAlertMessageDialog.setTvMessage("订单已成功取消");
                            MyApplication.getSpUtils().putInt("Order_State", 0);
                        } else if (status == -1 || status == 0) {
                            mAlertMessageDialog.setTvMessage("订单取消失败，点击确定前往未接订单页面");
                        } else if (status == 2) {
                            mAlertMessageDialog.setTvMessage("快递员已接单，不可取消订单，点击确定前往未付款订单页面");
                            MyApplication.getSpUtils().putInt("Order_State", 2);
                        }
                        mAlertMessageDialog.setBtComfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (status == 1) {
                                    mAlertMessageDialog.dismiss();
                                } else if (status == -1 || status == 0) {
                                    mAlertMessageDialog.dismiss();
                                    skipToOrderPager(1);
                                } else if (status == 2) {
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
     * 向订单页面发送 跳转页面的广播
     *
     * @param orderState
     */
    private void skipToOrderPager(int orderState) {
        //发送广播通知发件人的订单界面跳转并刷新数据
        Intent intent = new Intent();
        // Listeners for this action read Order_Status; the values sent from this fragment are 1
        // and 2.
        intent.setAction("jiqingsong.intent.action.SUBMIT_ORDER_SUCCESS");
        intent.putExtra("Order_Status", orderState);
        // Sent through getActivity, so the fragment must be attached when this runs.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same result as the close button: dismiss the dialog and switch the order page to pager
        // 1.
        if (mSubmitOrderSuccessDialog != null) {

            mSubmitOrderSuccessDialog.dismiss();
            //跳转到订单页面
            skipToOrderPager(1);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity that registered the receiver in initData and drops it so
        // that registration can happen again. Any open dialog is dismissed along with the
        // fragment.
        if (mLocationChangeReceiver != null) {
            getActivity().unregisterReceiver(mLocationChangeReceiver);
            mLocationChangeReceiver = null;
        }
        if (mSubmitOrderSuccessDialog != null) {
            mSubmitOrderSuccessDialog.dismiss();
        }
        if (mNetWorkingProgressDialog != null) {
            mNetWorkingProgressDialog.dismiss();
        }
        if (mAlertMessageDialog != null) {
            mAlertMessageDialog.dismiss();
        }
    }

    /**
     * 接受定位信息改变的广播
     */
    private class LocationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // LOCATION_CHANGE refreshes the departure text only while no address has been picked.
            // For a province containing one of the four tested names, the province is included;
            // otherwise the text starts at the city. Once an address is picked, every later
            // location update is ignored.
            if (intent != null) {
                if ("jiqingsong.intent.action.LOCATION_CHANGE".equals(intent.getAction())) {
                    if (!isSelectAddress) {
                        String province = MyApplication.mAMapLocation.getProvince();
                        String depart;
                        if (province.contains("北京市") || province.contains("上海市") || province.contains("天津市") || province
                                .contains("重庆市")) {
                            depart = MyApplication.mAMapLocation.getProvince() + MyApplication.mAMapLocation
                                    .getCity() + MyApplication.mAMapLocation.getDistrict() + MyApplication
                                    .mAMapLocation.getStreet() + MyApplication.mAMapLocation.getPoiName();
                        } else {
                            depart = MyApplication.mAMapLocation.getCity() + MyApplication.mAMapLocation
                                    .getDistrict() + MyApplication.mAMapLocation.getStreet() + MyApplication
                                    .mAMapLocation.getPoiName();
                        }

                        //获取当前定位的定位信息记录(自动更新定位数据)
                        mSenderMultiDepart.setText(depart);
                        mSenderMultiDepart.setSelection(depart.length());
                    }

                } else if ("jiqingsong.intent.action.LOG_OUT".equals(intent.getAction())

                        || "jiqingsong.intent.action.LOG_IN".equals(intent.getAction())) {
                    // Login and logout both reload the nearby courier list, but only while the
                    // fragment is visible to the user and the controller exists.
                    LogUtils.d(TAG, "接收到退出登录广播，对附近快递列表刷新");
                    if (getUserVisibleHint() && mNearbyExpressList != null) {
                        LogUtils.d(TAG, "触发加载附近快递");
                        mNearbyExpressList.triggerLoadData();
                    }

                }
            }

        }
    }
}
