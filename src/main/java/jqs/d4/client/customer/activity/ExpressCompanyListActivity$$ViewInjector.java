/*
 * Binds the nine widget fields of ExpressCompanyListActivity to views looked up by id, and clears
 * them again. inject asks the ButterKnife finder for each required id, then casts the view to the
 * field's declared type. The quoted field text is what the finder reports if an id is missing.
 * reset nulls exactly the same fields, so the two methods must stay in step when a field is added
 * or removed.
 */
package jqs.d4.client.customer.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;

import jqs.d4.client.customer.R;

public class ExpressCompanyListActivity$$ViewInjector
{
	/**
	 * Each lookup goes through findRequiredView, so a missing id fails at once instead of leaving
	 * a null field. Each cast assumes the layout declares that widget class; a different class
	 * throws ClassCastException here.
	 */
	public static void inject(final ButterKnife.Finder finder, final ExpressCompanyListActivity target, Object source)
	{
        View view;
        view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
        target.mTitleIvBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
        target.mTitleTvContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.quickSideBarTipsView, "field 'mQuickSideBarTipsView'");
        target.mQuickSideBarTipsView = (QuickSideBarTipsView) view;
        view = finder.findRequiredView(source, R.id.quickSideBarView, "field 'mQuickSideBarView'");
        target.mQuickSideBarView = (QuickSideBarView) view;
        view = finder.findRequiredView(source, R.id.express_rl_succeed, "field 'mExpressRlSucceed'");
        target.mExpressRlSucceed = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.error_btn_retry, "field 'mErrorBtnRetry'");
        target.mErrorBtnRetry = (Button) view;
        // The error container is cast to RelativeLayout, so the layout must declare it as one.
        view = finder.findRequiredView(source, R.id.express_ll_error, "field 'mExpressLlError'");
        target.mExpressLlError = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.express_rl_loading, "field 'mExpressRlLoading'");
        target.mExpressRlLoading = (RelativeLayout) view;
    }

	/**
	 * Drops every reference that inject set, so the activity no longer holds these views once it
	 * is reset.
	 */
	public static void reset(ExpressCompanyListActivity target) {
		target.mTitleIvBack = null;
		target.mTitleTvContent = null;
		target.mRecyclerView = null;
		target.mQuickSideBarTipsView = null;
		target.mQuickSideBarView = null;
		target.mExpressRlSucceed = null;
		target.mErrorBtnRetry = null;
		target.mExpressLlError = null;
		target.mExpressRlLoading = null;
	}
}
