/*
 * Shows the express companies stored in SplashActivity.mExpressCompanyBean as a vertical list.
 * Rows are grouped under sticky headers by each company's initial, and a letter side bar jumps to
 * each group. init shows one of three panels (error, loading, list) depending on whether that
 * shared bean is loaded. initData fills the letter-to-position map used by both the side bar and
 * onLetterChanged. Tapping a row goes through the activity's onClick to the item listener, which
 * posts the chosen ExpressCompanyDataBean on the default EventBus and closes the screen. Retry
 * asks SplashActivity to reload and re-runs init after one second.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.adapter.ExpressCompanyListAdapter;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.views.DividerDecoration;

public class ExpressCompanyListActivity extends BaseActivity implements
		View.OnClickListener, OnQuickSideBarTouchListener {
	private static final String TAG = ExpressCompanyListActivity.class
			.getSimpleName();
	@InjectView(R.id.title_iv_back)
	ImageView mTitleIvBack;
	@InjectView(R.id.title_tv_content)
	TextView mTitleTvContent;
	@InjectView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@InjectView(R.id.quickSideBarTipsView)
	QuickSideBarTipsView mQuickSideBarTipsView;
	@InjectView(R.id.quickSideBarView)
	QuickSideBarView mQuickSideBarView;
	@InjectView(R.id.express_rl_succeed)
	RelativeLayout mExpressRlSucceed;
	@InjectView(R.id.error_btn_retry)
	Button mErrorBtnRetry;
	@InjectView(R.id.express_ll_error)
	RelativeLayout mExpressLlError;
	@InjectView(R.id.express_rl_loading)
	RelativeLayout mExpressRlLoading;

	/**
	 * Maps each initial to the adapter position of the first company carrying it; later companies
	 * with the same initial do not overwrite it. For initials [0, 0, A, B, B] this holds {0:0,
	 * A:2, B:3}. Jumps land correctly only if the data keeps each initial's companies together.
	 */
	HashMap<String, Integer> letters = new HashMap<String, Integer>();

	/**
	 * Stays null until initListener sets it; until then onClick ignores row taps.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_company_list);
		// The views must be injected before any of them is touched, since the fields are null
		// until this call.
		ButterKnife.inject(this);
		mTitleTvContent.setText("选择公司");
		init();
		initListener();
	}
	private void init() {


		// With no shared company data, only the error panel is shown. INVISIBLE keeps the list's
		// layout space while hiding it.
		if (SplashActivity.mExpressCompanyBean == null){
			mExpressRlSucceed.setVisibility(View.INVISIBLE);
			mExpressRlLoading.setVisibility(View.GONE);
			mExpressLlError.setVisibility(View.VISIBLE);
		}else{
			// The list is built before it is made visible, so the first frame already shows the
			// rows.
			initData();
			mExpressLlError.setVisibility(View.GONE);
			mExpressRlLoading.setVisibility(View.GONE);
			mExpressRlSucceed.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		ExpressCompanyListWithHeadersAdapter adapter = new ExpressCompanyListWithHeadersAdapter();
		List<ExpressCompanyDataBean> expressCompanyDataBeans = SplashActivity.mExpressCompanyBean.data;
		int position = 0;
		ArrayList<String> customLetters = new ArrayList<String>();

		// Walks the companies in list order; position counts every row, so stored values are real
		// adapter positions.
		for (ExpressCompanyDataBean expressCompanyDataBean : expressCompanyDataBeans) {
			String letter = expressCompanyDataBean.initial;
			if (!letters.containsKey(letter)) {
				letters.put(letter, position);
				customLetters.add(letter);
			}
			position++;
		}

		// 替换下特殊字符，0----changed----☆
		Collections.replaceAll(customLetters, "0", "☆");
		// The map still keys the group by "0", so onLetterChanged must turn a touched ☆ back into
		// "0" before looking it up.
		mQuickSideBarView.setLetters(customLetters);

		adapter.addAll(expressCompanyDataBeans);
		mRecyclerView.setAdapter(adapter);
		// The header decoration reads group ids and header views from the same adapter, so it
		// needs that adapter's data already filled in.
		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
				adapter);
		mRecyclerView.addItemDecoration(headersDecor);
		mRecyclerView
				.addItemDecoration(new DividerDecoration(ExpressCompanyListActivity.this));
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mTitleIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mQuickSideBarView.setOnQuickSideBarTouchListener(this);

		setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View v, ExpressCompanyDataBean data) {
				// The log line reads "the chosen express company is:" followed by the name. The
				// bean is posted before finish() so subscribers receive the selection as this
				// screen closes.
				LogUtils.d(TAG, "选择的快递公司是：" + data.name);
				EventBus.getDefault().post(data);
				finish();
			}
		});

		mErrorBtnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading panel, then re-runs init after 1000 ms. If the shared bean is
				// still null by then, init brings the error panel back.
				SplashActivity.initExpressListData();
				mExpressLlError.setVisibility(View.GONE);
				mExpressRlLoading.setVisibility(View.VISIBLE);
				MyApplication.getAppMainThreadHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						init();
					}
				},1000);
			}
		});
	}

	/**
	 * Row adapter that also supplies sticky headers. A row's header group is the first character
	 * of its company's initial.
	 */
	private class ExpressCompanyListWithHeadersAdapter extends ExpressCompanyListAdapter<RecyclerView.ViewHolder>
			implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.item_express_lv_layout, viewGroup, false);
			// Every row shares the activity as its click listener. The bound company travels in
			// the row's tag, which onBindViewHolder sets.
			itemView.setOnClickListener(ExpressCompanyListActivity.this);

			return new RecyclerView.ViewHolder(itemView) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder nameViewHolder,
									 int position) {
			nameViewHolder.itemView.setTag(getItem(position));
			LinearLayout ll = (LinearLayout) nameViewHolder.itemView;
			TextView tvName = (TextView) ll
					.findViewById(R.id.item_expresscompany_name);
			ImageView ivLogo = (ImageView) ll
					.findViewById(R.id.item_expresscompany_logo);

			tvName.setText(getItem(position).name);

			String cover = getItem(position).logo;
			// An empty logo shows the default company icon. Otherwise Picasso shows the logo
			// placeholder while loading and the people image if the load fails.
			if (cover.isEmpty()) {
				ivLogo.setImageResource(R.mipmap.express_company_normal);
			} else {
				Picasso.with(ExpressCompanyListActivity.this).load(cover).error(R.mipmap.image_people)
						.placeholder(R.mipmap.logo).into(ivLogo);
			}
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the char code of the initial's first character, for example "A"
			// gives 65. Neighbouring rows with the same id share one header.
			return getItem(position).initial.charAt(0);
		}

		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(
				ViewGroup viewGroup) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.item_express_header_layout, viewGroup,
							false);
			return new RecyclerView.ViewHolder(itemView) {
			};
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
			LinearLayout ll = (LinearLayout) headerViewHolder.itemView;
			TextView tv = (TextView) ll
					.findViewById(R.id.express_tv_header);
			// The "0" group gets the heading "常用快递" (commonly used couriers); every other group
			// shows its initial.
			if (String.valueOf(getItem(position).initial).equals("0")) {
				tv.setText("常用快递");
			} else {
				tv.setText(String.valueOf(getItem(position).initial));
			}
		}
	}

	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View v, ExpressCompanyDataBean data);
	}

	@Override
	public void onClick(View view) {
		// The tag cast relies on onBindViewHolder having stored an ExpressCompanyDataBean on the
		// row.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(view,
					(ExpressCompanyDataBean) view.getTag());
		}
	}

	@Override
	public void onLetterChanged(String letter, int position, float y) {
		mQuickSideBarTipsView.setText(letter, position, y);
		// 有此key则获取位置并滚动到该位置
		if ("☆".equals(letter)) {
			letter = "0";
		}
		if (letters.containsKey(letter)) {
			mRecyclerView.scrollToPosition(letters.get(letter));
		}
	}

	/**
	 * The tip bubble is visible only while a finger is on the side bar.
	 */
	@Override
	public void onLetterTouching(boolean touching) {
		// 可以自己加个动画
		mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Replaces any earlier listener; passing null makes row taps do nothing.
	 */
	public void setOnItemClickListener(
			OnRecyclerViewItemClickListener mListener) {
		this.mOnItemClickListener = mListener;
	}
}
