/*
 * Binds the wallet screen's back text, recharge button, balance text, coupon row and points text
 * to the fields of MineWalletActivity, and nulls them in reset.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class MineWalletActivity$$ViewInjector {
  /**
   * Each of the five ids is looked up through the finder and cast to the matching field type; a
   * missing id raises an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final MineWalletActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mine_wallet_tv_back, "field 'back'");
    target.back = (TextView) view;
    view = finder.findRequiredView(source, R.id.mine_wallet_bt_recharge, "field 'recharge'");
    target.recharge = (Button) view;
    view = finder.findRequiredView(source, R.id.mine_wallet_tv_balance, "field 'balance'");
    target.balance = (TextView) view;
    view = finder.findRequiredView(source, R.id.mine_wallet_ll_coupon, "field 'coupon'");
    target.coupon = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mine_wallet_tv_integral, "field 'integral'");
    target.integral = (TextView) view;
  }

  /**
   * Drops all five references set by inject.
   */
  public static void reset(MineWalletActivity target) {
    target.back = null;
    target.recharge = null;
    target.balance = null;
    target.coupon = null;
    target.integral = null;
  }
}
