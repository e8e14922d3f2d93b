/*
 * Feeds an endlessly scrolling ad banner. It reports Integer.MAX_VALUE pages and wraps each page
 * position onto the ad list, loading the ad's image with Glide. A tap opens the ad's target URI
 * according to opentype, in a browser or in the Tmall or Taobao app when one is installed. It then
 * sends a click-count request for that ad on a pool thread, through a lazily created ADProtocol.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.AdListBean;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.ADProtocol;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 搜索广告列表适配器
 */

public class SearchADListPagerAdapter extends PagerAdapter {

    private static final String TAOBAO_PKG = "com.taobao.taobao"; // 淘宝的包名
    private static final String TMALL_PKG = "com.tmall.wireless";  // 天猫的包名
    private Context mContext;
    private ArrayList<AdListBean.AdListEntity> mAdListEntitys; // 广告展示页数据集合
    private ADProtocol mAdProtocol; // 发起广告点击事件统计请求

    public SearchADListPagerAdapter(Context context, ArrayList<AdListBean.AdListEntity> adListEntitys) {
        this.mAdListEntitys = adListEntitys;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Any non-empty list reports Integer.MAX_VALUE pages so the user can keep swiping;
        // instantiateItem folds the position back onto the list.
        return mAdListEntitys != null && !mAdListEntitys.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position onto the ad list, for example position 7 with 3 ads shows ad 1.
        final int finalPosition = position % mAdListEntitys.size();
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setClickable(true);
        Glide.with(mContext).load(mAdListEntitys.get(finalPosition).path).placeholder(R.mipmap.banner).error(R.mipmap.banner).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("SearchTabController","点击了第 = " + finalPosition + " = 张图片");
                performADPagerClick(finalPosition);
            }
        });

        // The ImageView itself is the page key, which is why isViewFromObject compares by identity
        // and destroyItem removes the object directly.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 点击广告之后进行的相应处理
     * @param finalPosition 点击的 View 的对应索引
     */
    private void performADPagerClick(int finalPosition) {
        final AdListBean.AdListEntity adListEntity = mAdListEntitys.get(finalPosition);
        // An empty or null target does nothing and sends no count. Any non-empty target is
        // counted, including opentype 2 and unknown types.
        if (adListEntity.targeturi != null && adListEntity.targeturi.length() != 0) {
            if (adListEntity.opentype == 0) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(adListEntity.targeturi));
                mContext.startActivity(intent);    //根据链接启动浏览器
            } else if (adListEntity.opentype == 1) {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(adListEntity.targeturi);
                intent.setData(uri);
                // Links containing "tmall.com" go to Tmall if it is installed, then to Taobao.
                // Other links go to Taobao only. If no app is found, no package is set and the
                // system picks a handler for the URI.
                boolean isContainsTmall = adListEntity.targeturi.contains("tmall.com");
                if (isContainsTmall) {
                    ApplicationInfo applicationInfoByTmall = getApplicationInfoByName(mContext, TMALL_PKG);
                    if (applicationInfoByTmall != null) {
                        intent.setPackage(TMALL_PKG);
                    } else {
                        ApplicationInfo applicationInfoByTaoBao = getApplicationInfoByName(mContext, TAOBAO_PKG);
                        if (applicationInfoByTaoBao != null) {
                            intent.setPackage(TAOBAO_PKG);
                        }
                    }
                } else {
                    ApplicationInfo applicationInfoByTaoBao = getApplicationInfoByName(mContext, TAOBAO_PKG);
                    if (applicationInfoByTaoBao != null) {
                        intent.setPackage(TAOBAO_PKG);
                    }
                }
                // Lets the activity start even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (adListEntity.opentype == 2) {
                ToastUtils.showShort("暂不支持的访问方式");
            }
            performADClickCount(finalPosition);
        }
    }

    /**
     * 执行广告点击统计
     * @param finalPosition 广告点击的索引
     */
    private void performADClickCount(final int finalPosition) {
        LogUtils.d("SearchTabController","执行广告统计 ");
        // 在线程池中执行广告点击请求
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                // Created lazily on the pool thread at the first click, then reused.
                if (mAdProtocol == null) {
                    mAdProtocol = new ADProtocol(mContext);
                }
                final int id = mAdListEntitys.get(finalPosition).id;
                mAdProtocol.putADClickCount(id);
            }
        });
    }

    /**
     * Returns null when the name is empty or the package is not installed; callers use non-null to
     * mean the app is available.
     */
    private ApplicationInfo getApplicationInfoByName(Context context, String pkgName) {
        ApplicationInfo info = null;
        if (pkgName != null && !"".equals(pkgName)) {
            try {
                info = context.getPackageManager().getApplicationInfo(pkgName, 0);

            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("EspanceUtils",pkgName + " NameNotFoundException");
                return null;
            }
        }
        return info;
    }
}
