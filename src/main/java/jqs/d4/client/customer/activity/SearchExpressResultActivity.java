/*
 * Shows a search result screen whose layout holds a result fragment. onCreate sets the layout,
 * then runs view, data and listener setup in that order. The fragment is looked up and the title
 * views are injected, the title text is set, the fragment's loading pager is told to load, and the
 * back arrow finishes the activity.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.fragment.SearchExpressResultFragment;

public class SearchExpressResultActivity extends BaseActivity{
    public static final String SEARCHEXPRESSRESULTFRAGMENT = "searchexpressresultfragment";
    @InjectView(R.id.title_iv_back)
    ImageView               mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView                mTitleTvContent;
    SearchExpressResultFragment mSearvhExpressResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_express_result);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The fragment is declared in the layout set in onCreate, so this lookup only works after
        // setContentView.
        mSearvhExpressResult = (SearchExpressResultFragment) getSupportFragmentManager().findFragmentById(R.id.search_express_result);
        ButterKnife.inject(this);
    }

    private void initData() {
        mTitleTvContent.setText("查询结果");
        // Starts the fragment's data load at once; this depends on initView having found the
        // fragment, otherwise the field is null here.
        mSearvhExpressResult.mBaseLoadingPager.triggerLoadData();
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchExpressResultActivity.this.finish();
            }
        });
    }
}
