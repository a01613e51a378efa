/*
 * Shows the comments on a recorded video: each row has the commenter's avatar, name and time, and
 * only the first row also shows the total comment count. The comment text goes into a nested
 * ListView backed by a one-item inner CommentAdapter. updateData replaces the list and redraws.
 * setPraise sends a praise request and, in its callback, changes the is_praise and praise_count
 * fields of the comment at the given position before redrawing.
 */
package com.fenriza.jingchang.video.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoComment;
import com.fenriza.jingchang.common.entity.req_params.CameraSetCFRRP;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailsCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoComment> comments;

	public RecordDetailsCommentAdapter(Context context,
			List<VideoComment> comments) {
		mContext = context;
		updateData(comments);
	}

	/**
	 * Shared by the outer rows and the inner CommentAdapter; outer rows fill the avatar, name,
	 * time, count and nested list fields, and inner rows fill only tv_comment_content.
	 */
	class ViewHolder {
		ImageView headPhoto;
		TextView username;
		TextView date;
		TextView tv_comment_count;
		ListView listview_comment;
		TextView tv_comment_content;
	}

	/**
	 * Keeps the given list itself; null is swapped for an empty list so getCount returns 0.
	 */
	public void updateData(List<VideoComment> comment_list) {
		if (comment_list == null) {
			this.comments = new ArrayList<VideoComment>();
		} else {
			this.comments = comment_list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_video_details_all_comment, null);
			vh = new ViewHolder();
			vh.headPhoto = (ImageView) convertView
					.findViewById(R.id.iv_headphoto);
			vh.username = (TextView) convertView.findViewById(R.id.tv_username);
			vh.date = (TextView) convertView.findViewById(R.id.tv_time);
			vh.listview_comment = (ListView) convertView
					.findViewById(R.id.listview_comment);
			vh.tv_comment_count = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		VideoComment comment = comments.get(position);
		// 头像
		ImageUtil.displayImage(comment.getUser().getImage(), vh.headPhoto);
		vh.username.setText(comment.getUser().getNickname());
		vh.date.setText(comment.getTime_add());

		// 设置评论数
		if (position == 0) {
			vh.tv_comment_count.setText("评论" + comments.size());
			vh.tv_comment_count.setVisibility(View.VISIBLE);
		} else {
			vh.tv_comment_count.setVisibility(View.GONE);
		}

		// 评论的内容
		List<String> commentContents = new ArrayList<String>();
		commentContents.add(comment.getContent());
		CommentAdapter adapter = new CommentAdapter(commentContents);
		vh.listview_comment.setAdapter(adapter);

		return convertView;
	}

	private class CommentAdapter extends BaseAdapter {

		private List<String> comments;

		public CommentAdapter(List<String> contents) {
			this.comments = contents;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(mContext,
						R.layout.item_attention_comment, null);
				vh = new ViewHolder();
				vh.tv_comment_content = (TextView) convertView
						.findViewById(R.id.tv_comment_content);
				convertView.setTag(vh);
			}
			vh.tv_comment_content.setText(comments.get(position));

			return convertView;
		}

	}

	/**
	 * praise_count must hold a decimal integer, e.g. "7" is stored as "8" on success; any other
	 * text makes parseInt throw inside onOK. The position is read when the callback runs, so it
	 * indexes whatever list updateData has set by then.
	 */
	private void setPraise(String discuz_id, final int position,
			final String praise_count) {

		CameraSetCFRRP cameraSetCFRRP = new CameraSetCFRRP();
		String user_id = ShareUtil.getInstance().get("user_id");
		cameraSetCFRRP.setUser_id(user_id);
		cameraSetCFRRP.setDiscuz_id(discuz_id);

		MyAsyncTaskUtil.getInstance().requestSRV(
				"camera_set_camera_comment_praise", cameraSetCFRRP,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						comments.get(position).setIs_praise("1");

						comments.get(position).setPraise_count(
								""
										+ (Integer.parseInt(praise_count) + 1));

						notifyDataSetChanged();
						ToastUtils.toast("点赞成功");
					}

					@Override
					public void onFail(RespondInitial result) {
						// The failure toast appears only when a result object came back, but
						// is_praise is set to "2" either way.
						if (result != null) {
							ToastUtils.toast("点赞失败");
						}

						comments.get(position).setIs_praise("2");
						notifyDataSetChanged();

					}

				});
	}

}
