/*
 * Binds the back icon and the title text of InformCenterActivity through the ButterKnife finder,
 * which fails with the quoted field name if either id is missing. reset nulls the two fields
 * again.
 */
package jqs.d4.client.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jqs.d4.client.customer.R;

public class InformCenterActivity$$ViewInjector
{
	public static void inject(final ButterKnife.Finder finder, final InformCenterActivity target, Object source)
	{
        View view;
        view = finder.findRequiredView(source, R.id.title_iv_back, "field 'mTitleIvBack'");
        target.mTitleIvBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title_tv_content, "field 'mTitleTvContent'");
        target.mTitleTvContent = (TextView) view;
    }

	public static void reset(InformCenterActivity target) {
		target.mTitleIvBack = null;
		target.mTitleTvContent = null;
	}
}
