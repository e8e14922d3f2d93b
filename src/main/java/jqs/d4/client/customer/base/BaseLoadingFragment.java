/*
 * Wraps a BaseLoadingPager so that a fragment can show a loading, success, empty or error page by
 * implementing four abstract hooks. onCreateView builds the pager once, as an anonymous subclass
 * whose hooks forward to this fragment. On later calls it detaches that same pager from its old
 * parent and returns it again. checkResData turns a parsed response into EMPTY or SUCCESS, which
 * an initData implementation can return directly.
 */
package jqs.d4.client.customer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;
import java.util.Map;

import jqs.d4.client.customer.utils.UIUtils;

/**自定义Fragment
 */
public abstract class BaseLoadingFragment extends Fragment {
    /**
     * Kept across onCreateView calls so that the pager and the pages it has already built survive
     * view recreation; it is public so callers can call triggerLoadData on it.
     */
    public BaseLoadingPager mBaseLoadingPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mBaseLoadingPager == null) {
            // The pager constructor calls initErrorView and initEmptyView right away, so the
            // fragment's versions of those run before this field is assigned and must not read it.
            mBaseLoadingPager = new BaseLoadingPager(UIUtils.getContext()) {
                @Override
                public View initSuccessView() {
                    return BaseLoadingFragment.this.initSuccessView();
                }

                @Override
                public LoadedResult initData() {
                    // The pager calls initData from LoadDataTask on a pool thread, so the
                    // fragment's initData also runs off the main thread.
                    return BaseLoadingFragment.this.initData();
                }

                @Override
                public View initEmptyView() {
                    return BaseLoadingFragment.this.initEmptyView();
                }

                @Override
                public View initErrorView() {
                    return BaseLoadingFragment.this.initErrorView();
                }
            };
        } else {
            // A View can have only one parent, and Android throws IllegalStateException when a
            // view that still has one is added again, so the reused pager is first removed from
            // its last container.
            ViewParent parent = mBaseLoadingPager.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(mBaseLoadingPager);
            }
        }
        // Nothing here starts loading; the pages change only after triggerLoadData is called on
        // the pager.
        return mBaseLoadingPager;
    }

    /**
     * 返回成功View
     *
     * @return 成功View对象
     */
    public abstract View initSuccessView();

    /**
     * 请求网络加载数据
     *
     * @return 加载数据结果
     */
    public abstract BaseLoadingPager.LoadedResult initData();

    /**
     * 空页面的View
     *
     * @return View对象
     */
    public abstract View initEmptyView();

    /**
     * 错误页面的View
     *
     * @return View对象
     */
    public abstract View initErrorView();

    /**
     * 检测网络数据返回数据状态
     *
     * @param obj 服务器返回数据
     * @return 数据类型
     */
    public BaseLoadingPager.LoadedResult checkResData(Object obj) {
        // A null response counts as EMPTY. This method never returns ERROR, so a failure has to be
        // reported by initData returning ERROR or null.
        if (obj == null) {
            return BaseLoadingPager.LoadedResult.EMPTY;
        } else {
            // Only List and Map are checked for size; any other object returns SUCCESS, even a
            // bean whose own data list is empty.
            if (obj instanceof List) {
                List list = (List) obj;
                if (list.size() == 0) {
                    return BaseLoadingPager.LoadedResult.EMPTY;
                }
            } else if (obj instanceof Map) {
                Map map = (Map) obj;
                if (map.size() == 0) {
                    return BaseLoadingPager.LoadedResult.EMPTY;
                }
            }
        }
        // Example: an ArrayList holding one element, or any non-collection object, arrives here
        // and gives SUCCESS, while an empty list returns EMPTY above.
        return BaseLoadingPager.LoadedResult.SUCCESS;
    }
}
