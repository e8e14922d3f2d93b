/*
 * Shows category "4" records from CommProtocol, ten per request, in a list with pull-to-refresh,
 * load-more and row taps. The first fetch runs with a blocking dialog; refresh and load-more call
 * the same getData with isFirst false. Load-more sleeps one second on a background thread and then
 * lets the handler move page forward and fetch from page times ten. Each response replaces been,
 * and a row tap opens CommLookActivity with the matching bean.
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

public class VideoCommFragment extends BaseLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener, MyRefresh.OnLoadListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private MyRefresh refresh;
	/**
	 * Overwritten by every successful response; it never keeps earlier blocks, and item taps read
	 * from it.
	 */
	private List<CommContentBean> been = new ArrayList<CommContentBean>();
	private CommListviewAdapter adapter;

	private int page;
	/**
	 * Only the handler sets this, to page times ten; the value getData sends arrives through its
	 * parameter.
	 */
	private int indexstart;
	private OnLoaddingDialog dialog;

	@Override
	public int getLayout() {
		return R.layout.layout_comm_video_success;
	}

	@Override
	public void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.video_listview);
		refresh = (MyRefresh) view.findViewById(R.id.video_refresh);

		Lister();
	}

	private void Lister() {
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void loadData() {
		indexstart = 0;
		page = 0;
		// The first fetch passes true, which shows the dialog and forces a new adapter.
		getData(indexstart,true);
	}

	private void getData(int indexstart,final boolean isFirst) {
		LogUtils.e("CommProtocol","1");
		// "4" is this tab's category, and "10" rows are requested per call.
		CommProtocol.getComm("4", indexstart + "", "10", new CommProtocol.HttpUtilCallback() {
			@Override
			public void onSuccess(List<CommContentBean> json) {
				if(dialog != null){
					dialog.dismiss();
				}
				refresh.setRefreshing(false);
				// Replaced before the empty check, so an empty response still becomes the list
				// that onItemClick reads.
				been = json;
				if (been.size() > 0) {
					// Without an existing adapter, a refresh also builds one, even though it
					// passes false.
					if(isFirst || adapter == null){
						adapter = new CommListviewAdapter(getActivity(), been);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					ShowToast("获取数据失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog != null){
					dialog.dismiss();
				}
				refresh.setRefreshing(false);
				// Shows the network toast only when no connection is present; other failures are
				// silent.
				if (!HttpUtil.isNetWorkAvailable(getActivity())) {
					ShowToast("网络错误");
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Progress callbacks switch the refresh spinner on, and the end callbacks switch
				// it off.
				refresh.setRefreshing(true);
			}

			@Override
			public void onStart() {
				// Refresh and load-more pass false, so only the initial load creates and shows the
				// dialog.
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
				// Shows whatever text the protocol hands back, after the dialog and spinner are
				// stopped.
				ShowToast(call);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CommLookActivity.class);
		Bundle bundle = new Bundle();
		// The bean is stored as Serializable under "CommContentBean" for CommLookActivity.
		bundle.putSerializable("CommContentBean", been.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onLoad() {
		new Thread() {
			public void run() {
				try {
					// Sleeping here keeps the main thread free; the message then runs the fetch on
					// the handler's looper.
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
	 * The no-argument constructor binds it to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LODING_WHAT:
				page++;
				// Page 1 requests from index 10 and page 2 from 20.
				indexstart = page * 10;
				getData(indexstart,false);
				// The footer is cleared before the fetch finishes.
				refresh.setLoading(false);
				LogUtils.e("indexstart", page + "");
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Sets page back to 0, so the next load-more asks for index 10; the indexstart field is
		// left as it was.
		page = 0;
		getData(0,false);
	}
}
