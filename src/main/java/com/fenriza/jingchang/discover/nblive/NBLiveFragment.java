/*
 * Shows nearby videos in a pull-to-refresh list. onCreate builds the view once, shows up to five
 * entries cached in VideoInfoDao under key "3", and then requests page 1 from the server using the
 * current location. Pull-down reloads page 1, and pull-up asks for the next 10-item page while
 * fewer items than the server's rowcount are loaded. Each non-empty result replaces or extends
 * videoInfos, caches its first five items again, and passes the list to the adapter. Tapping a row
 * opens the video through VideoPermissionUtil, and is_wait_for_open blocks more taps until a
 * delayed handler message clears it.
 */
package com.fenriza.jingchang.discover.nblive;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetNearbyLiveRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.VideoInfoDao;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NBLiveFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private int screen_width, screen_height;
	private ImageView iv_return;
	private ListView lv_nblive;
	private NBLiveAdapter personAdapter;
	private TextView tv_title_centre;
	private View view;
	private Resources resources;
	private LayoutInflater inflater;
	private FragmentManager fragmentManager;
	/**
	 * Holds the server's total row count from the last successful response; 0 until then, and
	 * pull-up uses it to decide between reloading and paging.
	 */
	protected int videoInfos_count;
	private List<VideoInfo> videoInfos;
	private VideoInfoDao videoInfoDao;

	private String user_id;
	private String user_token_src;
	/**
	 * Set on a tap and cleared only by a GOON_OPEN_VIDEO message or by a message arriving after
	 * the activity has gone, so only one open runs at a time.
	 */
	private boolean is_wait_for_open;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getActivity().getResources();
		inflater = getActivity().getLayoutInflater();
		screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		fragmentManager = getChildFragmentManager();
		ImageUtil.initImageLoader(getActivity());
		// initView runs before the cache is read, so the adapter starts with videoInfos still null
		// (an empty list inside the adapter) and gets the cached entries at the updateList call
		// below.
		initView();
		setScreenWH();
		//初始化数据库
		videoInfoDao = new VideoInfoDao(getActivity());
		// Key "3" is the same key saveLive uses in the response handler, so this reads back what
		// the last successful load stored.
		videoInfos = videoInfoDao.getLive(String.valueOf(3));
		personAdapter.updateList(videoInfos);
		initData();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is created once in onCreate and returned on every onCreateView call. It is
		// detached from any earlier parent first, because a View can have only one parent.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(view);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	private void initData() {
		user_id = ShareUtil.getInstance().get("user_id");
		user_token_src = ShareUtil.getInstance().get("user_token");
		get_nearby_live(false);
	}

	private void setScreenWH() {

	}

	private void initView() {
		view = inflater.inflate(R.layout.fragment_nblive, null, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_nblive);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		lv_nblive = mPullRefreshListView.getRefreshableView();
		this.registerForContextMenu(lv_nblive);
		personAdapter = new NBLiveAdapter(getActivity(), videoInfos,screen_width);
		lv_nblive.setAdapter(personAdapter);

		// 设置不显示默认的分割线
		lv_nblive.setDivider(null);
		lv_nblive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!is_wait_for_open) {
					is_wait_for_open = true;

					// The tapped position is taken as one more than the videoInfos index, so
					// tapping the first video arrives as position 1 and reads index 0.
					VideoInfo info= videoInfos.get(position - 1);
					//权限检测并打开视频
					VideoPermissionUtil.openVideo(getActivity(),info,null, new CheckVideoPwdCallback() {
						@Override
						public void onPwdWrong() {
							// All three outcomes release the tap lock the same way, through
							// GOON_OPEN_VIDEO after 500 ms.
							handler.sendEmptyMessageDelayed(GOON_OPEN_VIDEO,500);
						}

						@Override
						public void onOK(VideoInfo info) {
							handler.sendEmptyMessageDelayed(GOON_OPEN_VIDEO,500);

						}

						@Override
						public void onFail(RespondInitial result) {
							handler.sendEmptyMessageDelayed(GOON_OPEN_VIDEO,500);
						}
					});
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}




	private void get_nearby_live(final boolean isMore) {
		BDLocation bdLocation = MyApplication.getCurrent_location();
		double[] location = new double[2];
		if (bdLocation != null) {
			location[0] = bdLocation.getLongitude();
			location[1] = bdLocation.getLatitude();
		}

		// With no location the request is skipped, and message 1 stops the refresh spinner that a
		// pull may have started.
		if (bdLocation == null) {
			ToastUtils.toast("地理位置获取失败，请重试");
			handler.sendEmptyMessage(1);
			return;
		}

		GetNearbyLiveRP rp = new GetNearbyLiveRP();
		rp.setLatitude(""+location[1]);
		rp.setLongitude(""+location[0]);
		rp.setPs("10");
		if (isMore) {
			// The next page number comes from the loaded count with page size 10; for example, 20
			// loaded items gives 20/10+1 = 3.
			rp.setPi(""+(videoInfos.size()/10+1));
		} else {
			rp.setPi("1");
		}

		MyAsyncTaskUtil.getInstance().requestSRV("camera_get_nearby_live", rp, new HttpTaskCallBack() {

			@Override
			public void onOK(RespondInitial result) {
				// The spinner is stopped before parsing, so it ends even if parsing throws.
				mPullRefreshListView.onRefreshComplete();
				Gson gson = new Gson();
				List<VideoInfo> infos = null;
				try{
					// The response tag is JSON whose rowcount becomes the total used by pull-up,
					// and whose source array holds the entries.
					JSONObject jsonObject = new JSONObject(result.getTag());
					int rowcount = jsonObject.getInt("rowcount");
					videoInfos_count =  rowcount;
					if (videoInfos_count!=0 ){
						String sourceJson = jsonObject.getString("source");
						infos = gson.fromJson(sourceJson,new TypeToken<List<VideoInfo>>(){}.getType());
					}else {
						infos = new ArrayList<>();
					}

				}catch (Exception e){
					e.printStackTrace();
				}

				// infos stays null after a parse error and is empty when rowcount is 0; both leave
				// videoInfos and the adapter unchanged.
				if (infos != null && infos.size() != 0) {
					if (isMore) {
						videoInfos.addAll(infos);
					} else {
						// A first-page load replaces the list reference instead of clearing it,
						// which drops everything loaded before.
						videoInfos = infos;
					}
					// Only the first five items are cached; for example, 12 loaded items are cut
					// to subList(0, 5) and copied into a new list before saving.
					if (videoInfos.size() > 0 && videoInfos.size() <= 5) {
						videoInfoDao.saveLive(videoInfos, String.valueOf(3));
					} else if (videoInfos.size() > 5) {
						ArrayList<VideoInfo> videoInfoArrayList = new ArrayList<>();
						videoInfoArrayList.addAll(videoInfos.subList(0, 5));
						videoInfoDao.saveLive(videoInfoArrayList, String.valueOf(3));
					}
					// The adapter receives this same list object, so a later addAll changes its
					// data directly, and this call then notifies the list.
					personAdapter.updateList(videoInfos);

				}
			}

			@Override
			public void onFail(RespondInitial result) {
				// A failure also stops the spinner; the error is logged only when a result object
				// comes back.
				mPullRefreshListView.onRefreshComplete();
				if (result != null)
					LogUtils.e("camera_get_camera_list", "" + result.getErrorMsg());
			}
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		String lastUpdateTime;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			// 获取最新数据
			get_nearby_live(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			// For example, with rowcount 23 and 20 loaded, page 3 is requested. With all 23
			// loaded, the no-more toast shows and message 1 ends the spinner. A count of 0,
			// meaning no rows yet, reloads page 1.
			if (videoInfos_count == 0) {
				get_nearby_live(false);
			} else if (videoInfos != null && videoInfos.size() < videoInfos_count) {
				get_nearby_live(true);
			} else {
				ToastUtils.showToast("已无更多");
				handler.sendEmptyMessage(1);
			}
		}

	};




	/**
	 * Kept apart from the plain value 1 that stops refreshing, so the two messages never collide.
	 */
	private final static int GOON_OPEN_VIDEO = 10021;
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached or the activity starts finishing
			// are dropped, and the open-video wait is released.
			if (getActivity() == null || getActivity().isFinishing()) {
				is_wait_for_open = false;
				return;
			}
			// Message 1 ends the pull-to-refresh animation; GOON_OPEN_VIDEO lets the next row tap
			// open a video.
			switch (msg.what) {
			case 1:
				// 停止刷新
				mPullRefreshListView.onRefreshComplete();
				break;
			case GOON_OPEN_VIDEO:
				is_wait_for_open = false;
				break;
			default:
				break;
			}
		}
	};
}
