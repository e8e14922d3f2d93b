/*
 * Binds each view of the courier details layout to its field on a PosterDetailsActivity, and
 * clears those fields again. inject looks up every id through the ButterKnife Finder, casts the
 * result to the field's widget type and assigns it. reset nulls the same thirteen fields, so the
 * activity stops holding the views. inject needs the layout to be inflated first, which is why
 * PosterDetailsActivity.onCreate calls ButterKnife.inject right after setContentView.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import jqs.d4.client.customer.R;

public class PosterDetailsActivity$$ViewInjector {
  /**
   * The quoted description is only used in the error raised when an id is missing from the layout.
   * Each cast assumes the layout declares that id with the matching widget type; a mismatch throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PosterDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
    target.mTitleIvBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
    target.mTitleTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_tv_concern, "field 'mPosterTvConcern'");
    target.mPosterTvConcern = (TextView) view;
    // Only the MapView reference is bound here; the activity forwards the map's lifecycle calls
    // itself.
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.poster_details_civ_logo, "field 'mPosterDetailsCivLogo'");
    target.mPosterDetailsCivLogo = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.poster_details_tv_pname, "field 'mPosterDetailsTvPname'");
    target.mPosterDetailsTvPname = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_details_tv_company, "field 'mPosterDetailsTvCompany'");
    target.mPosterDetailsTvCompany = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_details_rb_star, "field 'mPosterDetailsRbStar'");
    target.mPosterDetailsRbStar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.poster_details_tv_service, "field 'mPosterDetailsTvService'");
    target.mPosterDetailsTvService = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_details_tv_attention, "field 'mPosterDetailsTvAttention'");
    target.mPosterDetailsTvAttention = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_details_tv_tel, "field 'mPosterDetailsTvTel'");
    target.mPosterDetailsTvTel = (TextView) view;
    view = finder.findRequiredView(source, R.id.poster_details_ll_call, "field 'mPosterDetailsLlCall'");
    target.mPosterDetailsLlCall = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.poster_details_ib_location, "field 'mPosterDetailsIbLocation'");
    target.mPosterDetailsIbLocation = (ImageButton) view;
  }

  /**
   * Clears, in the same order, every field that inject assigned.
   */
  public static void reset(PosterDetailsActivity target) {
    target.mTitleIvBack = null;
    target.mTitleTvContent = null;
    target.mPosterTvConcern = null;
    target.mMapView = null;
    target.mPosterDetailsCivLogo = null;
    target.mPosterDetailsTvPname = null;
    target.mPosterDetailsTvCompany = null;
    target.mPosterDetailsRbStar = null;
    target.mPosterDetailsTvService = null;
    target.mPosterDetailsTvAttention = null;
    target.mPosterDetailsTvTel = null;
    target.mPosterDetailsLlCall = null;
    target.mPosterDetailsIbLocation = null;
  }
}
