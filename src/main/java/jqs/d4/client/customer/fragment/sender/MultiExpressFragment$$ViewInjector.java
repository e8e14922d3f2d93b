/*
 * Binds the fragment's nine view fields to the views found under source by resource id, and clears
 * them again. inject looks up each id through the finder and casts the result to the field's
 * widget type. reset sets every field back to null, so the fragment stops holding views once its
 * layout is gone.
 */
package jqs.d4.client.customer.fragment.sender;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class MultiExpressFragment$$ViewInjector {
  /**
   * findRequiredView is given a description of each field, so a failed lookup can be reported by
   * field name. A view whose widget class differs from the field's type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final jqs.d4.client.customer.fragment.sender.MultiExpressFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sender_multi_depart, "field 'mSenderMultiDepart'");
    target.mSenderMultiDepart = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_multi_moredepart, "field 'mSenderMultiMoredepart'");
    target.mSenderMultiMoredepart = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.sender_multi_subtract, "field 'mSenderMultiSubtract'");
    target.mSenderMultiSubtract = (TextView) view;
    view = finder.findRequiredView(source, R.id.sender_multi_number, "field 'mSenderMultiNumber'");
    target.mSenderMultiNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_multi_remark, "field 'mSenderMultiRemark'");
    target.mSenderMultiRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_multi_selected, "field 'mSenderMultiSelected'");
    target.mSenderMultiSelected = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sender_multi_orders, "field 'mSenderMultiOrders'");
    target.mSenderMultiOrders = (Button) view;
    view = finder.findRequiredView(source, R.id.sender_multi_add, "field 'mSenderMultiAdd'");
    target.mSenderMultiAdd = (TextView) view;
    view = finder.findRequiredView(source, R.id.sender_multi_fl_container, "field 'mSenderMultiFlContainer'");
    target.mSenderMultiFlContainer = (FrameLayout) view;
  }

  /**
   * Nulls the same nine fields that inject sets, so a field added to inject must be added here
   * too.
   */
  public static void reset(jqs.d4.client.customer.fragment.sender.MultiExpressFragment target) {
    target.mSenderMultiDepart = null;
    target.mSenderMultiMoredepart = null;
    target.mSenderMultiSubtract = null;
    target.mSenderMultiNumber = null;
    target.mSenderMultiRemark = null;
    target.mSenderMultiSelected = null;
    target.mSenderMultiOrders = null;
    target.mSenderMultiAdd = null;
    target.mSenderMultiFlContainer = null;
  }
}
