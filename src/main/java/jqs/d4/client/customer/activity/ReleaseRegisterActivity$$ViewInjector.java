/*
 * Binds the nine views that ReleaseRegisterActivity uses: inject looks up each resource id in the
 * source through the Finder, casts it to the field's widget type and stores it, and reset sets the
 * same fields back to null. Each lookup passes a description string that names the field it fills.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

// Generated code from Butter Knife. Do not modify!
public class ReleaseRegisterActivity$$ViewInjector {
  /**
   * Every lookup is required, so the layout given as source must contain all nine ids with
   * matching widget types; for example, release_register_rl_chek must be a LinearLayout even
   * though its id says otherwise.
   */
  public static void inject(ButterKnife.Finder finder, final ReleaseRegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.release_register_et_name, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.release_register_et_card, "field 'card'");
    target.card = (EditText) view;
    view = finder.findRequiredView(source, R.id.release_register_rl_chek, "field 'chek'");
    target.chek = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.release_register_iv_ischek, "field 'isChek'");
    target.isChek = (ImageView) view;
    view = finder.findRequiredView(source, R.id.release_register_bt_ok, "field 'ok'");
    target.ok = (Button) view;
    view = finder.findRequiredView(source, R.id.release_register_iv_people, "field 'people'");
    target.people = (ImageView) view;
    view = finder.findRequiredView(source, R.id.release_register_iv_card, "field 'cards'");
    target.cards = (ImageView) view;
  }

  /**
   * Clears every field that inject set, so the activity stops holding the views; it belongs after
   * the views are no longer needed.
   */
  public static void reset(ReleaseRegisterActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.name = null;
    target.card = null;
    target.chek = null;
    target.isChek = null;
    target.ok = null;
    target.people = null;
    target.cards = null;
  }
}
