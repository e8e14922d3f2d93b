/*
 * Binds the ten view fields of AddAddressActivity to the views found by their layout ids in the
 * given source, casting each to its field's widget type, and can clear them again. inject has to
 * run once the layout is in place, because every lookup is required. reset sets each of the same
 * ten fields to null so the views are no longer referenced.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class AddAddressActivity$$ViewInjector {
  /**
   * Each lookup passes a description naming the target field, which ButterKnife uses in its error
   * when a required view is not found. One local is reused for every lookup before the cast.
   */
  public static void inject(ButterKnife.Finder finder, final AddAddressActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_tv_cancel, "field 'mAddTvCancel'");
    target.mAddTvCancel = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_tv_save, "field 'mAddTvSave'");
    target.mAddTvSave = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_et_consignee, "field 'mAddEtConsignee'");
    target.mAddEtConsignee = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_et_tel, "field 'mAddEtTel'");
    target.mAddEtTel = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_ib_contacts, "field 'mAddIbContacts'");
    target.mAddIbContacts = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.add_et_area, "field 'mAddEtArea'");
    target.mAddEtArea = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_ib_locate, "field 'mAddIbLocate'");
    target.mAddIbLocate = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.add_et_address, "field 'mAddEtAddress'");
    target.mAddEtAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_et_postcode, "field 'mAddEtPostcode'");
    target.mAddEtPostcode = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_tv_title, "field 'mAddTvTitle'");
    target.mAddTvTitle = (TextView) view;
  }

  /**
   * Mirrors inject field by field, so any field bound there must also be nulled here.
   */
  public static void reset(AddAddressActivity target) {
    target.mAddTvCancel = null;
    target.mAddTvSave = null;
    target.mAddEtConsignee = null;
    target.mAddEtTel = null;
    target.mAddIbContacts = null;
    target.mAddEtArea = null;
    target.mAddIbLocate = null;
    target.mAddEtAddress = null;
    target.mAddEtPostcode = null;
    target.mAddTvTitle = null;
  }
}
