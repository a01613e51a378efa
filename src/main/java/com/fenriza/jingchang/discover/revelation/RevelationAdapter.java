/*
 * Binds FriendsArticle items to item_revelation rows through a ViewHolder and gives each row a
 * cover image whose height is derived from the screen width. The share, comment and praise icons
 * get one listener per bind. A comment tap posts SEND_COMENT with the row position to the
 * activity's Handler. A praise tap sends social_article_praise and, on success, updates the item
 * in place and redraws the list. For each row a new CommentAdapter turns the article's Discuz
 * entries into one styled line each, and the row's LinearLayoutForListView lays them out.
 */
package com.fenriza.jingchang.discover.revelation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Discuz;
import com.fenriza.jingchang.common.entity.FriendsArticle;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.req_params.ArticlePraiseRP;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.CustomImageView;
import com.fenriza.jingchang.component.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

public class RevelationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<FriendsArticle> article_list;
	/**
	 * right_w is the width left after 110dp is taken off the screen width; the cover height is
	 * derived from it.
	 */
	private int screen_width, right_w;
	private Handler handler;
	/**
	 * The message code the activity's handler uses to open the comment bar; arg1 carries the row
	 * position.
	 */
	public static final int SEND_COMENT = 201;
	
	public RevelationAdapter(Context context,
			ArrayList<FriendsArticle> friends_article_list, int screen_width,Handler mHandler) {
		this.handler=mHandler;
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.screen_width = screen_width;
		// With a 1080px screen at density 3, 110dp is 330px, so right_w is 750 and a cover is
		// (int)(750 * 0.485) = 363px tall.
		this.right_w = screen_width - ScreenSizeUtil.dp2px(110);
		updateList(friends_article_list);
	}

	/**
	 * The given list object itself is stored, and null becomes an empty list, so getCount and
	 * getItem never run on a null list.
	 */
	public void updateList(List<FriendsArticle> record_list) {
		if (record_list != null) {
			this.article_list = record_list;
		} else {
			article_list = new ArrayList<FriendsArticle>();
		}
	}

	@Override
	public int getCount() {
		return article_list.size();
	}

	@Override
	public Object getItem(int position) {
		return article_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder as its tag, so the view lookups are done
		// only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_revelation, null);
			holder = new ViewHolder();
			holder.iv_user_icon = (CustomImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_theme_name = (TextView) convertView
					.findViewById(R.id.tv_theme_name);
			holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.iv_praise = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			holder.lv_comment = (LinearLayoutForListView) convertView
					.findViewById(R.id.lv_comment);
			convertView.setTag(holder);
		}

		FriendsArticle article = this.article_list.get(position);

		User user = article.getUser();
		// With no user, the name and icon keep whatever a recycled row last showed.
		if (user != null) {
			holder.tv_user_name.setText(user.getNickname());
			ImageUtil.displayImage(user.getImage(), holder.iv_user_icon);
		}
		if (!StringUtils.isEmpty(article.getImages())) {
			holder.iv_cover.getLayoutParams().height = (int) (right_w * 0.485);
			ImageUtil.displayImage(article.getImages(), holder.iv_cover);
		} else {
			// A height of 0 hides the cover for articles without images, and it must be reset here
			// because recycled rows may carry a cover height.
			holder.iv_cover.getLayoutParams().height = 0;
		}
		holder.tv_theme_name.setText(article.getContent());
		holder.tv_view.setText("" + article.getView_count());
		holder.tv_praise.setText("" + article.getPraise_count());
		holder.tv_time.setText(article.getTime_add());
		// is_praise 1 marks the praise icon selected; any other value clears it, so recycled rows
		// do not keep the state.
		if (article.getIs_praise() == 1) {
			holder.iv_praise.setSelected(true);
		} else {
			holder.iv_praise.setSelected(false);
		}

		// A new listener is created on each bind so it captures the current position; setting it
		// again on a recycled view replaces the old position.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_share:
					showShare();
					break;
				case R.id.iv_comment:
					Message msg=new Message();
					msg.what=SEND_COMENT;
					msg.arg1=position;
					handler.sendMessage(msg);
					break;
				case R.id.iv_praise:
					article_praise(position);
					break;
				default:
					break;
				}
			}
		};
		holder.iv_share.setOnClickListener(clickListener);
		holder.iv_comment.setOnClickListener(clickListener);
		holder.iv_praise.setOnClickListener(clickListener);
		List<Discuz> discuzs=null;
		// Comments are shown only when the discuzs object exists and its count is above zero;
		// otherwise null is passed, which CommentAdapter turns into an empty list.
		if(article.getDiscuzs()!=null&&article.getDiscuzs().getDiscuz_count()>0){
			discuzs= article.getDiscuzs().getDiscuz_list();
		}
		// A fresh CommentAdapter is built and bound on every getView, so a recycled row always
		// shows the comments of its current article.
		CommentAdapter commentAdapter=new CommentAdapter(discuzs);
		holder.lv_comment.bindLinearLayout(commentAdapter);
		return convertView;
	}

	class ViewHolder {
		CustomImageView iv_user_icon;// 用户头像
		TextView tv_user_name;// 用户昵称
		TextView tv_theme_name;// 主题
		TextView tv_view, tv_praise;// 浏览,点赞
		TextView tv_time;// 时间
		ImageView iv_cover;// 封面
		ImageView iv_praise, iv_comment, iv_share;// 点赞，评论，分享
		LinearLayoutForListView lv_comment;// 评论
		LinearLayout layout_right;// 右边部分

	}
	/**
	 * Sends the article id with the stored user_id and token; the callback looks up the article
	 * again by the same position.
	 */
	private void article_praise(final int position) {
		FriendsArticle article = this.article_list.get(position);
		String article_id = article.getArticle_id();
		String  user_id= ShareUtil.getInstance().get("user_id");
		String  user_token_src= ShareUtil.getInstance().get("user_token");
		ArticlePraiseRP rp = new ArticlePraiseRP(user_id, user_token_src, article_id);
		MyAsyncTaskUtil.getInstance().requestSRV(
				"social_article_praise", rp, new HttpTaskCallBack() {
					@Override
					public void onOK(RespondInitial result) {
						// On success the local flag is set and praise_count goes up by one.
						FriendsArticle praised = RevelationAdapter.this.article_list.get(position);
						// The count goes up only when the item was not already praised, so a
						// repeated success does not add twice.
						if (praised.getIs_praise() != 1) {
							praised.setPraise_count(praised.getPraise_count() + 1);
						}
						praised.setIs_praise(1);
						RevelationAdapter.this.notifyDataSetChanged();
					}
					@Override
					public void onFail(RespondInitial result) {
						ToastUtils.toast("点赞失败,请重试");
					}
				});
	}
	private void showShare() {
	}
	/**
	 * Adapts an article's Discuz list into comment lines; an outer RevelationAdapter bind creates
	 * one and uses the outer inflater and context.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<Discuz> discuzs;

		public CommentAdapter(List<Discuz> discuzs) {
			updateList(discuzs);
		}

		public void updateList(List<Discuz> discuzs) {
			if (discuzs != null) {
				this.discuzs = discuzs;
			} else {
				this.discuzs=new ArrayList<Discuz>();
			}
		}

		@Override
		public int getCount() {
			return discuzs.size();
		}

		@Override
		public Object getItem(int position) {
			return discuzs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CommentHolder holder;
			if (convertView != null) {
				holder = (CommentHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(
						R.layout.item_revelation_comment_item, null);
				holder = new CommentHolder();
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			}
			final  Discuz discuz= discuzs.get(position);
			// Builds "nickname:" for the commenter; for a reply the middle word and "replied-to
			// nickname:" are inserted before the content.
			String userA = discuz.getUser().getNickname() + ":";
			String comment_content = discuz.getContent();
			String comment_;
			String comment_str;
			String userB=null;;
			if(discuz.getP_user()==null){
				comment_ = "";
				comment_str=userA +  comment_content;
			}else{
				comment_ = "回复";
				userB = discuz.getP_user().getNickname() + ":";
				comment_str = userA + comment_ + userB + comment_content;
			}
			// For a commenter "ab" replying to "xyz", the text is "ab:" + the reply word + "xyz:"
			// + content. The first span covers 0 to 3, and the second span starts at 3 + 2 = 5 and
			// ends at 5 + 4 = 9. Both spans are EXCLUSIVE_EXCLUSIVE.
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
					comment_str);
			// 评论人
			stringBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(mContext.getResources().getColor(
							R.color.blue_main_text));
					ds.setUnderlineText(false);
				}
			}, 0, userA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The second blue span is added only for replies, where userB has been set.
			if(discuz.getP_user()!=null){
				// 被回复人
				stringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(mContext.getResources().getColor(R.color.blue_main_text));
						ds.setUnderlineText(false);
					}
				}, userA.length() + comment_.length(), userA.length()
				+ comment_.length() + userB.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
				
			holder.tv_comment.setText(stringBuilder);
			// LinkMovementMethod is what sends touches to the ClickableSpans; the spans'
			// updateDrawState gives the names a blue colour without an underline.
			holder.tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

	}
	class CommentHolder {
		TextView tv_comment;

	}
}
