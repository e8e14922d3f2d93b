/*
 * Fills the nine annotated view fields of SingleExpressFragment from the views found by id under a
 * source object, and reset sets the same fields back to null. ButterKnife.inject in the fragment's
 * initView reaches inject through this generated class.
 */
package jqs.d4.client.customer.fragment.sender;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

/**
 * Generic injector for class SingleExpressFragment targeting Object.
 */
public class SingleExpressFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which in ButterKnife throws when the id is absent
   * and puts the quoted field description in the message. A layout without one of these ids
   * therefore fails here rather than later as a null field. Each cast must match the widget class
   * used in the layout, or a ClassCastException is thrown.
   */
  public static void inject(final ButterKnife.Finder finder, final SingleExpressFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sender_single_depart, "field 'mSenderSingleDepart'");
    target.mSenderSingleDepart = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_single_moredepart, "field 'mSenderSingleMoredepart'");
    target.mSenderSingleMoredepart = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.sender_single_bourn, "field 'mSenderSingleBourn'");
    target.mSenderSingleBourn = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_single_morebourn, "field 'mSenderSingleMorebourn'");
    target.mSenderSingleMorebourn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.sender_single_type, "field 'mSenderSingleType'");
    target.mSenderSingleType = (EditText) view;
    view = finder.findRequiredView(source, R.id.sender_single_moretype, "field 'mSenderSingleMoretype'");
    target.mSenderSingleMoretype = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.sender_single_orders, "field 'mSenderSingleOrders'");
    target.mSenderSingleOrders = (Button) view;
    view = finder.findRequiredView(source, R.id.sender_single_selected, "field 'mSenderSingleSelected'");
    target.mSenderSingleSelected = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sender_single_fl_container, "field 'mSenderFlContainer'");
    target.mSenderFlContainer = (FrameLayout) view;
  }

  /**
   * Only the fragment's references are cleared. The views themselves, and any listeners already
   * set on them, are left as they are.
   */
  public static void reset(SingleExpressFragment target) {
    target.mSenderSingleDepart = null;
    target.mSenderSingleMoredepart = null;
    target.mSenderSingleBourn = null;
    target.mSenderSingleMorebourn = null;
    target.mSenderSingleType = null;
    target.mSenderSingleMoretype = null;
    target.mSenderSingleOrders = null;
    target.mSenderSingleSelected = null;
    target.mSenderFlContainer = null;
  }
}
