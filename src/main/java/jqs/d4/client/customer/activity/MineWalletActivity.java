/*
 * Shows the user's wallet: after binding the views it wires the back, recharge and coupon clicks,
 * then asks CommProtocol.GetUser for the user record. On success the callback writes the credit
 * value and the account value divided by 100 into the two text views. Recharge opens the recharge
 * screen and closes this one, while the coupon row opens the coupon list on top of it.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.bean.UserBean;
import jqs.d4.client.customer.protocol.CommProtocol;

public class MineWalletActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.mine_wallet_tv_back)
    TextView back;
    @InjectView(R.id.mine_wallet_bt_recharge)
    Button recharge;
    @InjectView(R.id.mine_wallet_tv_balance)
    TextView balance;
    @InjectView(R.id.mine_wallet_ll_coupon)
    LinearLayout coupon;
    @InjectView(R.id.mine_wallet_tv_integral)
    TextView integral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);

        ButterKnife.inject(this);
        initListener();
        initData();
    }

    private void initListener() {
        back.setOnClickListener(this);
        recharge.setOnClickListener(this);
        coupon.setOnClickListener(this);

    }
    /**
     * The success callback casts its argument to UserBean, so GetUser must pass that type here.
     */
    private void initData(){
      CommProtocol.GetUser(new CommProtocol.ObjectCallBack() {
          @Override
          public void onSuccess(Object callback) {
              UserBean bean = (UserBean) callback;
              integral.setText(""+bean.credit);
              // The stored account is divided by 100 before display, e.g. an account of 2500 is
              // shown as 25.0.
              double account = bean.account/100;
              balance.setText(""+account);
          }

          @Override
          public void onFailure(HttpException error, String err_msg) {

          }
      });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_wallet_tv_back:
                finish();
                break;
            case R.id.mine_wallet_bt_recharge:
                // The wallet is finished after opening recharge, so returning from recharge does
                // not land back on this screen.
                startActivity(new Intent(this,RechargeActivity.class));
                finish();
                break;
            // Unlike recharge, the coupon list opens on top and the wallet stays in the back
            // stack.
            case R.id.mine_wallet_ll_coupon:
                startActivity(new Intent(this,CouponListActivity.class));
                break;

        }
    }
}
