/*
 * Drives the send tab, which switches between a single-package fragment and a multi-package
 * fragment in one container through a radio group. On first view creation it loads a city-code
 * table from assets into a static field shared by all instances. initData adds both fragments
 * once, hiding the multi-package one, and only then attaches the radio listener, so switching
 * never meets null fragments.
 */
package jqs.d4.client.customer.controller;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.CityCodeBean;
import jqs.d4.client.customer.fragment.sender.MultiExpressFragment;
import jqs.d4.client.customer.fragment.sender.SingleExpressFragment;
import jqs.d4.client.customer.utils.LogUtils;

/**
 * 发单tab：单件快递和多件快递两个页面
 */
public class SenderTabController extends BaseTabController implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = SenderTabController.class.getSimpleName();

    /**
     * 城市编码数据，查找附近快递员时使用（assets/city_code.json）
     */
    public static CityCodeBean mCityCodeBean;

    public SingleExpressFragment mSingleExpressFragment;
    private MultiExpressFragment mMultiExpressFragment;
    private RadioGroup mSenderRgSelect;

    public SenderTabController(Context context) {
        super(context);
    }

    @Override
    public View initView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_sender, null);
        mSenderRgSelect = (RadioGroup) rootView.findViewById(R.id.sender_rg_select);
        // The table is static, so it is parsed only once per process. If loading fails, it stays
        // null and the next initView tries again.
        if (mCityCodeBean == null) {
            initCityCodeData(context);
        }
        return rootView;
    }

    private static void initCityCodeData(Context context) {
        try {
            // Reads the asset as UTF-8 so non-ASCII text decodes correctly before Gson maps it
            // onto CityCodeBean.
            Reader reader = new InputStreamReader(context.getAssets().open("city_code.json"), "UTF-8");
            mCityCodeBean = new Gson().fromJson(reader, CityCodeBean.class);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "读取城市编码数据失败");
        }
    }

    @Override
    public void initData() {
        // The two fragments are added once, when the tab page is first put into the pager.
        if (mSingleExpressFragment != null) {
            return;
        }
        mSingleExpressFragment = new SingleExpressFragment();
        mMultiExpressFragment = new MultiExpressFragment();
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(R.id.sender_fl_content, mSingleExpressFragment)
                .add(R.id.sender_fl_content, mMultiExpressFragment)
                .hide(mMultiExpressFragment)
                .commit();
        // Set only after both fragments exist, so onCheckedChanged can show and hide them without
        // null checks.
        mSenderRgSelect.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch shows one fragment and hides the other, so both keep their state. The casts
        // require the context to be a FragmentActivity.
        if (checkedId == R.id.sender_rb_single) {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .show(mSingleExpressFragment).hide(mMultiExpressFragment).commit();
        } else if (checkedId == R.id.sender_rb_multi) {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .show(mMultiExpressFragment).hide(mSingleExpressFragment).commit();
        }
    }
}
