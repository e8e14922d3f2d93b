/*
 * Search screen that keeps a history of past queries and shows it as tags. GetTag rebuilds the
 * tags from the string list stored in preferences under searchhistory. Every change to that list,
 * whether a successful new search, the clear button or a long-pressed tag, first writes to
 * preferences and then calls GetTag. A search sends the text to CommProtocol.Search, lists the
 * results through CommListviewAdapter, and opens CommLookActivity with the tapped result; tapping
 * a tag only copies its text into the search box.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.adapter.CommListviewAdapter;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.protocol.CommProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SharedPrefsStrListUtil;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.tags.Tag;
import jqs.d4.client.customer.views.tags.TagListView;
import jqs.d4.client.customer.views.tags.TagView;

/**
 * 搜索界面
 */

public class SearchCommActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TagListView.OnTagClickListener, TagListView.OnTagLongClickListener {
    /**
     * Not injected: onCreate looks it up by id and turns delete mode off before ButterKnife.inject
     * runs.
     */
    TagListView tagListView;
    @InjectView(R.id.search_comm_bt_search)
    Button search;
    @InjectView(R.id.search_comm_ib_delete)
    ImageButton delete;
    @InjectView(R.id.search_comm_iv_back)
    ImageView back;
    @InjectView(R.id.search_comm_lv_get)
    ListView mlistview;
    @InjectView(R.id.search_comm_ev_content)
    EditText econtent;
    @InjectView(R.id.search_comm_ll)
    LinearLayout line;
    /**
     * Results of the last non-empty search; onItemClick indexes it by list position, so it must
     * remain the list the adapter was built from.
     */
    private List<CommContentBean> contentBeen = new ArrayList<>();
    private List<Tag> history = new ArrayList<>();
    /**
     * In-memory copy of the stored history, oldest first; GetTag replaces it with a fresh read
     * each time it runs.
     */
    private List<String> getContent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_comm);
        tagListView = (TagListView) findViewById(R.id.search_comm_lv_tag);
        tagListView.setDeleteMode(false);
        ButterKnife.inject(this);
        LogUtils.e("SearchCommActivity", "jinru");
        initListener();
        initData();

    }

    private void initListener() {
        search.setOnClickListener(this);
        delete.setOnClickListener(this);
        tagListView.setOnTagClickListener(this);
        tagListView.setOnTagLongClickListener(this);
        back.setOnClickListener(this);
        mlistview.setOnItemClickListener(this);
    }

    private void initData() {
        GetTag();
    }

    private void GetTag() {
        if (history.size() > 0) {
            history.clear();
        }
        // The list is re-read from preferences, so removals made there directly, as in
        // onTagLongClick, show up here.
        getContent = SharedPrefsStrListUtil.
                getStrListValue(this, "searchhistory");
        // The history container line is visible only while at least one query is stored.
        if (getContent.size() > 0) {
            line.setVisibility(View.VISIBLE);
            // Tags are built from the end backwards so the newest query comes first. With a stored
            // list of a, b, c, the tags read c, b, a with ids 2, 1, 0, each id being the item's
            // index in the stored list.
            for (int i = getContent.size() - 1; i >= 0; i--) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(getContent.get(i));
                LogUtils.e("TAG", getContent.get(i));
                history.add(tag);
            }

            tagListView.setTags(history);
        } else {
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_comm_iv_back:
                finish();
                break;
            case R.id.search_comm_bt_search:
                // Blank input shows a prompt toast and sends no request.
                if (econtent.getText() != null && !econtent.getText().toString().isEmpty()) {
                    getContentbean(econtent.getText().toString());
                } else {
                    ToastUtils.showShort("请输入");
                }
                break;
            case R.id.search_comm_ib_delete:
                // Writes an empty list back and reloads, which hides the history container; with
                // no history the button does nothing.
                if (getContent.size() > 0) {
                    getContent.clear();
                    SharedPrefsStrListUtil.
                            putStrListValue(this, "searchhistory", getContent);
                    GetTag();
                    ToastUtils.showShort("删除成功");
                }
                break;
        }
    }

    /**
     * 得到展示内容
     */
    private void getContentbean(final String content) {
        CommProtocol.Search(content,
                new CommProtocol.HttpUtilCallback() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(List<CommContentBean> json) {
                        // An empty result shows a not-found toast, leaves the current list in
                        // place and does not save the query.
                        if (json.size() > 0) {
                            contentBeen = json;
                            mlistview.setAdapter(new CommListviewAdapter(SearchCommActivity.this, contentBeen));
                            // A query is stored only once; a new one is appended at the end, so
                            // GetTag shows it first.
                            if (!getContent.contains(content)) {
                                getContent.add(content);
                                SharedPrefsStrListUtil.
                                        putStrListValue(SearchCommActivity.this, "searchhistory", getContent);
                                GetTag();
                            }
                        } else {
                            ToastUtils.showShort("未找到");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure shows a network toast only when no network is available; other
                        // failures show nothing.
                        if (!HttpUtil.isNetWorkAvailable(SearchCommActivity.this)) {
                            ToastUtils.showShort("网络错误");
                        }
                    }

                    @Override
                    public void onString(String call) {

                    }

                    @Override
                    public void onStart() {

                    }
                }
        );

    }

    /**
     * 点击历史标签，将其内容填入搜索框
     *
     * @param tagView
     * @param tag
     */
    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        econtent.setText(tag.getTitle());
    }

    @Override
    public void onTagLongClick(TagView tagView, final Tag tag) {
        ToastUtils.showShort("删除成功");
        // Removes the tag's title from the stored history by value, then GetTag reloads the tags
        // from preferences.
        SharedPrefsStrListUtil.
                removeStrListItem(this, "searchhistory", tag.getTitle());
        GetTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CommLookActivity.class);
        Bundle bundle = new Bundle();
        // position maps straight into contentBeen because the adapter was built from that same
        // list.
        bundle.putSerializable("CommContentBean", contentBeen.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
