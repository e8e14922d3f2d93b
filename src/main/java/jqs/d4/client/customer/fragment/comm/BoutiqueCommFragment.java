/*
 * Lists records of category "2" from CommProtocol.getComm in pages of ten, with pull-to-refresh
 * and load-more from MyRefresh. getData makes every request, and its callback replaces been and
 * either builds a new adapter or tells the current one to redraw. page and indexstart choose the
 * block that a load-more asks for, and tapping a row opens CommLookActivity with that row's bean.
 */
package jqs.d4.client.customer.fragment.comm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.CommLookActivity;
import jqs.d4.client.customer.adapter.CommListviewAdapter;
import jqs.d4.client.customer.base.BaseLazyFragment;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.protocol.CommProtocol;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.views.MyRefresh;
import jqs.d4.client.customer.views.OnLoaddingDialog;

public class BoutiqueCommFragment extends BaseLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener, MyRefresh.OnLoadListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private MyRefresh refresh;
	/**
	 * Holds only the list from the latest successful response, since nothing adds new results to
	 * the old ones; onItemClick looks rows up here.
	 */
	private List<CommContentBean> been = new ArrayList<CommContentBean>();
	private CommListviewAdapter adapter;

	private int page;
	private int indexstart;
	private OnLoaddingDialog dialog;

	@Override
	public int getLayout() {
		return R.layout.layout_comm_boutique_success;
	}

	@Override
	public void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.boutique_listview);
		refresh = (MyRefresh) view.findViewById(R.id.boutique_refresh);

		Lister();

	}

	@Override
	public void loadData() {
		indexstart = 0;
		page = 0;
		getData(indexstart,true);
	}

	private void Lister() {
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The indexstart parameter hides the field of the same name, so the request sends the value
	 * passed in, not the field; isFirst decides both whether the modal dialog appears and whether
	 * a new adapter is forced.
	 */
	private void getData(int indexstart,final boolean isFirst) {
		LogUtils.e("CommProtocol","1");
		// The arguments are category, start index and page size, all as strings, so index 20 is
		// sent as "20".
		CommProtocol.getComm("2", indexstart + "", "10", new CommProtocol.HttpUtilCallback() {
			@Override
			public void onSuccess(List<CommContentBean> json) {
				refresh.setRefreshing(false);
				if(dialog != null){
					dialog.dismiss();
				}
				been = json;
				if (been.size() > 0) {
					// A new adapter is built on the first load or when none exists yet; otherwise
					// the existing one is only told to redraw.
					if(isFirst || adapter == null){
						adapter = new CommListviewAdapter(getActivity(), been);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty result leaves the current adapter as it is and only shows a toast.
					ShowToast("获取数据失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				refresh.setRefreshing(false);
				if(dialog != null){
					dialog.dismiss();
				}
				// Other failures while the network is reachable end without a message, after the
				// indicators are cleared.
				if (!HttpUtil.isNetWorkAvailable(getActivity())) {
					ShowToast("网络错误");
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				refresh.setRefreshing(true);
			}

			@Override
			public void onStart() {
				// Only the loadData call shows the modal dialog; refresh and load-more rely on the
				// swipe indicator.
				if(isFirst){
					dialog = new OnLoaddingDialog(getActivity(), "正在加载...");
					dialog.show();
				}
			}

			@Override
			public void onString(String call) {
				if(dialog != null){
					dialog.dismiss();
				}
				refresh.setRefreshing(false);
				ShowToast(call);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData(0,false);
	}

	@Override
	public void onLoad() {
		new Thread() {
			public void run() {
				try {
					// The one-second pause runs off the main thread, and the message brings the
					// follow-up work back to the handler's thread.
					sleep(1000);
					handler.sendEmptyMessage(LODING_WHAT);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			};
		}.start();
	}

	private final static int LODING_WHAT = 456;

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LODING_WHAT:
				page++;
				// Page 1 starts at 10 and page 2 at 20; loadData and onRefresh start at 0.
				indexstart = page * 10;
				getData(indexstart,false);
				// The load-more footer is cleared as soon as the request is sent, before any
				// response arrives.
				refresh.setLoading(false);
				LogUtils.e("indexstart",page+"");
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CommLookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CommContentBean", been.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
