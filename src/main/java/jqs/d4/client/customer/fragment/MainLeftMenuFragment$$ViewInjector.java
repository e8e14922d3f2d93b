/*
 * Binds the five header and list view fields of MainLeftMenuFragment to views found by id in a
 * given source, and clears them again. inject looks up each view as required and casts it to the
 * field's widget type; reset sets the same five fields back to null so the fragment no longer
 * holds its views.
 */
package jqs.d4.client.customer.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import jqs.d4.client.customer.R;

public class MainLeftMenuFragment$$ViewInjector
{
	/**
	 * Each lookup is a required one, so a missing id is reported by the finder with the quoted
	 * field description instead of leaving a null field; each cast assumes the layout uses the
	 * declared widget type for that id.
	 */
	public static void inject (ButterKnife.Finder finder , final jqs.d4.client.customer.fragment.MainLeftMenuFragment target , Object source)
	{

		View view;
		view = finder.findRequiredView (source , R.id.menu_civ_usericon , "field 'mMenuCIVUserIcon'");
		target.mMenuCIVUserIcon = (CircleImageView) view;
		view = finder.findRequiredView (source , R.id.menu_tv_username , "field 'mMenuTvUsername'");
		target.mMenuTvUsername = (TextView) view;
		view = finder.findRequiredView (source , R.id.menu_tv_vip , "field 'mMenuTvVip'");
		target.mMenuTvVip = (TextView) view;
		view = finder.findRequiredView (source , R.id.menu_iv_maxcard , "field 'mMenuIvMaxcard'");
		target.mMenuIvMaxcard = (ImageView) view;
		view = finder.findRequiredView (source , R.id.menu_lv_options , "field 'mMenuLvOptions'");
		target.mMenuLvOptions = (ListView) view;
	}

	/**
	 * Clears exactly the fields that inject assigns; both methods must list the same fields when
	 * one is added or removed.
	 */
	public static void reset (jqs.d4.client.customer.fragment.MainLeftMenuFragment target)
	{

		target.mMenuCIVUserIcon = null;
		target.mMenuTvUsername = null;
		target.mMenuTvVip = null;
		target.mMenuIvMaxcard = null;
		target.mMenuLvOptions = null;
	}
}
