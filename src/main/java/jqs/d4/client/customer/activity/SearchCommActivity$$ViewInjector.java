/*
 * Binds the six views that SearchCommActivity uses: inject finds each id in the source through the
 * Finder, casts it to the field's widget type and stores it, and reset sets those fields back to
 * null. The search_comm_lv_tag tag list is not bound here; the activity looks it up itself.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

// Generated code from Butter Knife. Do not modify!
public class SearchCommActivity$$ViewInjector {
  /**
   * Every lookup is required, so the source layout must contain all six ids with matching widget
   * types, for example search_comm_ll as a LinearLayout.
   */
  public static void inject(ButterKnife.Finder finder, final SearchCommActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_comm_bt_search, "field 'search'");
    target.search = (Button) view;
    view = finder.findRequiredView(source, R.id.search_comm_ib_delete, "field 'delete'");
    target.delete = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.search_comm_iv_back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_comm_lv_get, "field 'mlistview'");
    target.mlistview = (ListView) view;
    view = finder.findRequiredView(source, R.id.search_comm_ev_content, "field 'econtent'");
    target.econtent = (EditText) view;
    view = finder.findRequiredView(source, R.id.search_comm_ll, "field 'line'");
    target.line = (LinearLayout) view;
  }

  /**
   * Drops the references to all six bound views; tagListView is not touched here.
   */
  public static void reset(SearchCommActivity target) {
    target.search = null;
    target.delete = null;
    target.back = null;
    target.mlistview = null;
    target.econtent = null;
    target.line = null;
  }
}
