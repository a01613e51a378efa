/*
 * Binds a list of LocalWorkVideoInfo recordings to rows showing cover, name, date, duration and an
 * upload control whose layout depends on each item's upload_state. Rows are recycled through a
 * ViewHolder kept in the view tag. A user press on a row's toggle does one of two things: it opens
 * PublishActivity with the item, or it marks the item WAIT_UPLOAD, saves it through LocalWorksDao
 * and starts the upload service. updateList only swaps the list reference, so new data appears
 * only after notifyDataSetChanged is called.
 */
package com.fenriza.jingchang.me.localworks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.component.dao.LocalWorksDao;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;

import java.util.List;

public class LocalWorksAdapter extends BaseAdapter {
	private Context mContext;
	private List<LocalWorkVideoInfo> videoInfos;
	private CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Created once per adapter; the toggle listener uses it to save the WAIT_UPLOAD state before
	 * starting the service.
	 */
	private LocalWorksDao dao;//数据库操作

	/**
	 * The list reference is kept as given, so later changes to that list show up in getCount and
	 * getView.
	 */
	public LocalWorksAdapter(Context mContext, List<LocalWorkVideoInfo> channels) {
		super();
		this.mContext = mContext;
		this.videoInfos = channels;
		dao = new LocalWorksDao(mContext);
	}

	@Override
	public int getCount() {
		return videoInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data straight from videoInfos by position, so getItem and getItemId
		// return constants.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocalWorkVideoInfo videoInfo = videoInfos.get(position);
		View view = null;
		final ViewHolder holder;
		// A new row is inflated without a parent and its holder is stored as the tag; a recycled
		// row gets its holder back from that tag.
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.item_local_work, null);
			holder = new ViewHolder();
			holder.iv_live_image = (ImageView) view.findViewById(R.id.iv_live_image);
			holder.tv_live_name = (TextView) view.findViewById(R.id.tv_live_name);
			holder.iv_live_date = (TextView) view.findViewById(R.id.iv_live_date);
			holder.ll_date_time = (LinearLayout) view.findViewById(R.id.ll_date_time);
			holder.ll_state_progress = (LinearLayout) view.findViewById(R.id.ll_state_progress);
			holder.ll_upload = (RelativeLayout) view.findViewById(R.id.ll_upload);
			holder.tgb_upload = (ToggleButton) view.findViewById(R.id.tgb_upload);
			holder.tv_update_state = (TextView) view.findViewById(R.id.tv_update_state);
			holder.upload_progress = (ProgressBar) view.findViewById(R.id.upload_progress);
			holder.iv_video_duration = (TextView) view.findViewById(R.id.iv_video_duration);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The cover loads only when its file exists. Otherwise the drawable is cleared so a
		// recycled row does not keep the previous item's image, and the default icon is set as the
		// background.
		if(videoInfo.getVideoCover() != null&&videoInfo.getVideoCover().exists()){
			//如果有封面，加载封面
		ImageUtil.displayFromSDCard(videoInfo.getVideoCover().getAbsolutePath(), holder.iv_live_image);
		}else{
		holder.iv_live_image.setImageDrawable(null);
		holder.iv_live_image.setBackgroundResource(R.drawable.icon_default);
		}
		// This depends on setVideo_path having been called, because that is the only place the
		// video File is created.
		holder.tv_live_name.setText(FileUtil.getFileNameNoFormat(videoInfo.getVideo().getAbsolutePath()));
		holder.iv_live_date.setText(DateUtil.getYearMonthDate(videoInfo.getVideo().lastModified()));
		// A non-empty duration must be numeric, since Long.parseLong throws NumberFormatException
		// on other text.
		if(!TextUtils.isEmpty(videoInfo.getVideo_duration())) {
			holder.iv_video_duration.setText(DateUtil.formatDuring(Long.parseLong(videoInfo.getVideo_duration())));
		} else {
			holder.iv_video_duration.setText("未知时长");
		}
		// With max 100, upload_progress is treated as a percentage.
		holder.upload_progress.setMax(100);
		// A new listener is built per bind so a recycled ToggleButton acts on the item now shown,
		// not the one it was first bound to.
		listener = new MyToggleButtonCheckedChangeListener(videoInfo);
		//上传状态,点击的Button的Checked状态和文本
		int upload_state = videoInfo.getUpload_state();
		switch(upload_state) {
		case LocalWorkVideoInfo.NO_UPLOAD://第一次上传准备上传
			holder.ll_date_time.setVisibility(View.VISIBLE);
			holder.ll_state_progress.setVisibility(View.INVISIBLE);
			holder.ll_upload.setVisibility(View.VISIBLE);
			holder.tgb_upload.setVisibility(View.VISIBLE);
			// setChecked runs before the new listener is attached; any listener still attached
			// ignores it because it reacts only when the button is pressed.
			holder.tgb_upload.setChecked(false);
			holder.tgb_upload.setOnCheckedChangeListener(listener);
			break;
		case LocalWorkVideoInfo.CONTINUE_UPLOAD://继续上传
			// CONTINUE_UPLOAD rows start checked, so a press unchecks them and takes the
			// direct-upload branch, while NO_UPLOAD rows start unchecked and a press opens
			// PublishActivity.
			holder.tgb_upload.setChecked(true);
			holder.ll_date_time.setVisibility(View.VISIBLE);
			holder.ll_upload.setVisibility(View.VISIBLE);
			holder.ll_state_progress.setVisibility(View.INVISIBLE);
			holder.tgb_upload.setOnCheckedChangeListener(listener);
			break;
		// Waiting and uploading rows hide the toggle and show status text and a progress bar. They
		// attach no listener, because the button is hidden.
		case LocalWorkVideoInfo.WAIT_UPLOAD:
			holder.ll_date_time.setVisibility(View.INVISIBLE);
			holder.ll_state_progress.setVisibility(View.VISIBLE);
			holder.ll_upload.setVisibility(View.GONE);
			holder.tv_update_state.setText("等待上传");
			holder.upload_progress.setProgress(0);
			break;
		case LocalWorkVideoInfo.UPLOADING://正在上传
			holder.ll_date_time.setVisibility(View.INVISIBLE);
			holder.ll_state_progress.setVisibility(View.VISIBLE);
			holder.ll_upload.setVisibility(View.GONE);
			holder.tv_update_state.setText("正在上传");
			holder.upload_progress.setProgress(videoInfo.getUpload_progress());
			break;
		}
		return view;
	}
	
	/**
	 * The list reference is replaced without notifying the view.
	 */
	public void updateList(List<LocalWorkVideoInfo> videoInfoList) {
		this.videoInfos = videoInfoList;
	}
	
	/**
	 * Holds the one item its row was bound with, so the press handler always works on that item.
	 */
	class MyToggleButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private LocalWorkVideoInfo videoInfo;

		public MyToggleButtonCheckedChangeListener(LocalWorkVideoInfo videoInfo) {
			super();
			this.videoInfo = videoInfo;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// isPressed filters out the programmatic setChecked calls made in getView, so only a
			// user press starts an action.
			if (buttonView.isPressed()) {
				if(isChecked) {
					// Inside this branch the expression is false, so the toggle snaps back to
					// unchecked and its visible state stays driven by upload_state rather than by
					// the press.
					buttonView.setChecked(isChecked ? false : true);
					Intent intent = new Intent(mContext, PublishActivity.class);
					LogUtils.d("LocalWorksActivity", "草稿箱输入的videoInfo===" + videoInfo);
					// The item goes across as a Serializable extra under "local_videoInfo".
					intent.putExtra("local_videoInfo", videoInfo);
					mContext.startActivity(intent);
				} else {
					// Here the expression is true, so a CONTINUE_UPLOAD row snaps back to checked.
					buttonView.setChecked(isChecked ? false : true);
					// The state is set before the DAO update so the saved record reads
					// WAIT_UPLOAD. notifyDataSetChanged then redraws the row with the waiting
					// layout.
					videoInfo.setUpload_state(LocalWorkVideoInfo.WAIT_UPLOAD);
					dao.updateLocalVideo(videoInfo);
					//在service中开启服务
					Intent intent = new Intent("com.fenriza.jingchang.component.service.UploadService");
					// Setting the package makes the action-based service intent resolve only
					// inside this app.
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("videoInfo", videoInfo);
					mContext.startService(intent);
					notifyDataSetChanged();
				}
			}
		}
		
	}
	
	/**
	 * 记录单条条目需要更新的内容
	 */
	public class ViewHolder {
		public ImageView iv_live_image;//录制文件封面图片
		public TextView tv_live_name;//录制文件的名字
		public TextView iv_live_date;//录制文件的日期
		public TextView iv_video_duration;//录制文件的时长
		public LinearLayout ll_date_time;//显示视频日期和时长的父控件
		public RelativeLayout ll_upload;//上传按钮的父控件
		public ToggleButton tgb_upload;//上传开关控件，按钮
		public LinearLayout ll_state_progress;//视频上传状态的父控件，显示上传时和等待上传
		public TextView tv_update_state;//视频上传状态的文本
		public ProgressBar upload_progress;

	}
	

}
