/*
 * Binds the back icon, the title text and the package ListView of HistoryOrderDetailsActivity by
 * id through the ButterKnife finder. The finder fails with the quoted field name if an id is
 * missing. reset clears the same three fields.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class HistoryOrderDetailsActivity$$ViewInjector
{
	public static void inject(final ButterKnife.Finder finder, final HistoryOrderDetailsActivity target, Object source)
	{
        View view;
        view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
        target.mTitleIvBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
        target.mTitleTvContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.history_order_lv_details, "field 'mHistoryOrderLvDetails'");
        target.mHistoryOrderLvDetails = (ListView) view;
    }

	/**
	 * Nulls the three fields set by inject so the activity stops referencing its views.
	 */
	public static void reset(HistoryOrderDetailsActivity target) {
		target.mTitleIvBack = null;
		target.mTitleTvContent = null;
		target.mHistoryOrderLvDetails = null;
	}
}
