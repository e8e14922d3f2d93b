/*
 * Copies views out of an inflated layout into the fields of a SearchTabController and clears them
 * again. inject looks up each view by its resource id through the ButterKnife finder and casts it
 * to the field's type. reset sets the same twelve fields back to null, so it belongs after inject,
 * once those views are no longer used.
 */
package jqs.d4.client.customer.controller;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import jqs.d4.client.customer.R;

public class SearchTabController$$ViewInjector {
  /**
   * Each id is looked up in turn. The quoted text names the target field in the error raised when
   * an id is not found. Each cast must match the view type in the layout, or a ClassCastException
   * stops the injection partway, leaving later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final SearchTabController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_civ_usericon, "field 'mSearchCivUsericon'");
    target.mSearchCivUsericon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.search_iv_message, "field 'mSearchIvMessage'");
    target.mSearchIvMessage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_iv_notice, "field 'mSearchIvNotice'");
    target.mSearchIvNotice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_vp_carousel, "field 'mSearchVpCarousel'");
    target.mSearchVpCarousel = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.search_dots_container, "field 'mSearchDotsContainer'");
    target.mSearchDotsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_et_number, "field 'mSearchEtNumber'");
    target.mSearchEtNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.search_iv_camera, "field 'mSearchIvCamera'");
    target.mSearchIvCamera = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_et_company, "field 'mSearchEtCompany'");
    target.mSearchEtCompany = (EditText) view;
    // The id search_iv_move feeds the field mSearchIvDropdown, and the id and field names differ.
    // A rename on either side must keep this pairing, as must the matching annotation in the
    // controller.
    view = finder.findRequiredView(source, R.id.search_iv_move, "field 'mSearchIvDropdown'");
    target.mSearchIvDropdown = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_bt_search, "field 'mSearchBtSearch'");
    target.mSearchBtSearch = (Button) view;
    view = finder.findRequiredView(source, R.id.search_iv_normal, "field 'mSearchIvNormal'");
    target.mSearchIvNormal = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_iv_order, "field 'order'");
    target.order = (ImageView) view;
  }

  /**
   * Drops every reference set by inject so the controller holds no views after its layout goes
   * away. The fields cleared here must stay the same set that inject fills.
   */
  public static void reset(SearchTabController target) {
    target.mSearchCivUsericon = null;
    target.mSearchIvMessage = null;
    target.mSearchIvNotice = null;
    target.mSearchVpCarousel = null;
    target.mSearchDotsContainer = null;
    target.mSearchEtNumber = null;
    target.mSearchIvCamera = null;
    target.mSearchEtCompany = null;
    target.mSearchIvDropdown = null;
    target.mSearchBtSearch = null;
    target.mSearchIvNormal = null;
    target.order = null;
  }
}
