/*
 * Feeds a live-room comment list from a chat conversation fetched by group id, and shows join,
 * follow, gift and ordinary text messages in one row layout. updateList stores the user list and
 * posts UPDATA_MESSAGE to mHandler, which copies the conversation's messages into the messages
 * array and redraws; until that first message is handled the list is empty. getView resolves each
 * sender's nickname, avatar and sex from the user list, the locally cached own profile and the
 * room owner. handleTextMessage then picks the row style from the message's is_into_room attribute
 * and falls back to the sender attributes carried in the message.
 */
package com.fenriza.jingchang.video.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NumberUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.friend.com.example.mydemo.bean.FriendGroudBean;
import com.fenriza.jingchang.friend.com.example.mydemo.utils.RecentEntity;

import java.util.List;

/**
 * 直播评论框的　adapter
 */
public class CommentAdapter extends BaseAdapter {

	// 创建的时候有,加载历史记录 , 收到其他
	// 人的信息时有,更新配置获取到查看记录 , 发送消息时有

	EMMessage[] messages = null;

	/**
	 * Users matched against each message sender's ticket to find nickname, avatar and sex.
	 * loadingMsg appends to this list, which also changes the list the caller passed in.
	 */
	private List<User> discuz_list;

	private Context mContext;
	private LayoutInflater inflater;
	private EMConversation conversation;
	private String groupId;
	private static final int UPDATA_MESSAGE = 0;
	/**
	 * True until the first updateList call, so the conversation is fetched again from groupId only
	 * once after construction.
	 */
	private boolean isInit = true;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 0x1;



	/**
	 * Created without a Looper, so it handles messages on the thread that builds the adapter; the
	 * snapshot and the redraw both happen there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新视图.
			case UPDATA_MESSAGE:
					// Snapshots every message now in the conversation. getCount and getItem read
					// only this array, so new messages appear only after another UPDATA_MESSAGE.
					messages = conversation
							.getAllMessages()
							.toArray(
									new EMMessage[conversation.getAllMessages()
											.size()]);
					
				for ( int i = 0; i < messages.length; i++) {
					conversation.getMessage(i);
				}
				notifyDataSetChanged();
				LogUtils.d("onNewMessage2", "notifyDatasetChanged");
				break;
			}
		}

	};


	public CommentAdapter(Context context, String username,
			List<User> discuzlist) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.discuz_list = discuzlist;
		conversation = EMChatManager.getInstance().getConversation(username); // 获取此会话
		groupId = username;

	}

	// 用于更新这个评论类表
	public void updateList(List<User> discuz_list) {
		this.discuz_list = discuz_list;
		// The message is queued, so when this runs on the handler's thread the snapshot is taken
		// after the conversation below has been fetched again.
		mHandler.sendEmptyMessage(UPDATA_MESSAGE);
		//获取当前conversation对象
		if(isInit){
			
			conversation = EMChatManager.getInstance().getConversation(groupId);

			isInit = false;
		}
		LogUtils.d("onNewMessage2", "到adapter里边了!!!" );
	}


	@Override
	public int getCount() {
		// Zero until the handler has built the first snapshot.
		return messages == null ? 0 : messages.length;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the snapshot return null instead of throwing.
		if (messages != null && position < messages.length) {
			return messages[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled with a ViewHolder stored as the tag, so handleTextMessage sets the
		// visibility of every section on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_live_comment, null);
			holder.space = (Space) convertView.findViewById(R.id.space);
			holder.layout_comment = (RelativeLayout) convertView
					.findViewById(R.id.layout_comment);
			holder.iv_comment_icon = (ImageView) convertView
					.findViewById(R.id.iv_comment_icon);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.layout_new_user = (LinearLayout) convertView
					.findViewById(R.id.layout_new_user);
			holder.tv_new_user_name = (TextView) convertView
					.findViewById(R.id.tv_new_user_name);
			holder.tgb_new_user_gender = (ToggleButton) convertView
					.findViewById(R.id.tgb_new_user_gender);
			holder.tv_new_user_event = (TextView) convertView
					.findViewById(R.id.tv_new_user_event);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EMMessage emMessage = (EMMessage) getItem(position);
		final String is_into_room = emMessage.getStringAttribute(
				"is_into_room", "");

		// 这个是用户的id  即user_ticket
		String imageUrl = "";
		String nickName = "";
		final String user_from =emMessage.getFrom();
		int sex = 1;
		if (emMessage != null) {
			try {
				// Every matching user is applied, so with duplicate tickets the last match wins.
				for (User info : discuz_list) {
					if (user_from.equals(info.getUser_ticket())) {
						if (info.getImage() != null)
							imageUrl = info.getImage();
						if (info.getNickname() != null)
							nickName = info.getNickname();
						sex=info.getSex();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The user's own cached profile, stored as JSON under the "image" key, overrides the
			// list for their own messages but leaves sex unchanged.
			String json = ShareUtil.getInstance().getString("image", null); // 用户自己的信息缓存
			Gson gson = new Gson();
			UserInfo info = gson.fromJson(json, UserInfo.class);
			if (info != null && info.getUser_ticket().equals(user_from)) {
				imageUrl = info.getImage();
				nickName = info.getNickname();
			}
			// 判断是否是当前用户.若是,就显示数据.
			if (mContext instanceof VideoPlayActivity && TextUtils.isEmpty(imageUrl)&&TextUtils.isEmpty(nickName)) {
				VideoInfo mVideoInfo = ((VideoPlayActivity) mContext)
						.getVideoInfo();
				// 拿出直播间 id ,是否是主播.主播显示 image ,nickname
				String name = mVideoInfo.getUser().getNickname();
				String thisUser = mVideoInfo.getUser().getUser_ticket();
				
				if (user_from.equals(thisUser)) {
					nickName = name;
					imageUrl = mVideoInfo.getUser().getImage();
				} else {
					nickName = "";
				}
			}

			handleTextMessage(emMessage, holder, imageUrl, nickName, sex,
					is_into_room);

		}
		return convertView;
	}

	/**
	 * Fades rows by their distance from the end. The last three stay opaque, the fourth from last
	 * gets 0.5, the fifth from last gets 0.1, and all others get 1. Example: with 10 messages,
	 * position 6 gives 10 - 6 = 4, so alpha 0.5.
	 */
	private void alphaMethed(int position, View convertView) {
		int index_reciprocal = messages.length - position;
		float alpha;
		switch (index_reciprocal) {
		case 1:
			alpha = 1.0f;
			break;
		case 2:
			alpha = 1.0f;
			break;
		case 3:
			alpha = 1.0f;
			break;
		case 4:
			alpha = 0.5f;
			break;
		case 5:
			alpha = 0.1f;
			break;

		default:
			alpha = 1f;
			break;

		}
		convertView.setAlpha(alpha);
	}

	/**
	 * Chooses the row style from is_into_room: "is_into_room", "attention" and "send_gift_msg"
	 * show the event layout with white, yellow or red text, and any other value shows an avatar
	 * comment. The name and sex come from the resolved values, otherwise from the user_nick and
	 * user_sex attributes, and finally from the "昵称" placeholder.
	 */
	private void handleTextMessage(final EMMessage message, ViewHolder holder,
			String imageUrl, String nickName, int sex, String is_into_room) {
		TextMessageBody txtBody = null;
		// Only text messages supply a body; other types leave txtBody null.
		if (message.getType().equals(EMMessage.Type.TXT)) {
			txtBody = (TextMessageBody) message.getBody();
		}
		String user_image = message.getStringAttribute("user_image", "");
		String user_nick = message.getStringAttribute("user_nick", "");
		// The sex attribute defaults to "1". As with the resolved int sex, "1" leaves the gender
		// toggle unchecked and any other value checks it.
		String user_sex = message.getStringAttribute("user_sex", "1");
		LogUtils.d("TestMSGContant", "user_nick:"+user_nick+"---user_sex:"+user_sex+"--is_into_room:"+is_into_room);

		if ("is_into_room".equals(is_into_room)) { // 新加入用户
			holder.space.setVisibility(View.GONE);
			holder.layout_new_user.setVisibility(View.VISIBLE);
			holder.layout_comment.setVisibility(View.GONE);
			if (TextUtils.isEmpty(nickName)) {
				if(!TextUtils.isEmpty(user_nick)){
					holder.tv_new_user_name.setText(user_nick);
				}else{
					holder.tv_new_user_name.setText("昵称");
				}
				if ("1".equals(user_sex)) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			} else {
				holder.tv_new_user_name.setText(nickName);
				if (1 == sex) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			}
			
			holder.tv_new_user_event.setText(txtBody.getMessage());

	
			holder.tv_new_user_event.setTextColor(Color.WHITE);   
			// Values 0 to 3 each pick one of four background shapes for join rows.
			switch (NumberUtil.getRandomInt(0, 4)) {
			case 0:
				holder.layout_new_user
						.setBackgroundResource(R.drawable.shape_new_user_0);
				break;
			case 1:
				holder.layout_new_user
						.setBackgroundResource(R.drawable.shape_new_user_1);
				break;
			case 2:
				holder.layout_new_user
						.setBackgroundResource(R.drawable.shape_new_user_2);
				break;
			case 3:
				holder.layout_new_user
						.setBackgroundResource(R.drawable.shape_new_user_3);
				break;
			}
		} else if ("attention".equals(is_into_room)) { // 关注主播消息
			holder.space.setVisibility(View.GONE);
			holder.layout_new_user.setVisibility(View.VISIBLE);
			holder.layout_comment.setVisibility(View.GONE);
			if (TextUtils.isEmpty(nickName)) {
				if(!TextUtils.isEmpty(user_nick)){
					holder.tv_new_user_name.setText(user_nick);
				}else{
					holder.tv_new_user_name.setText("昵称");
				}
				if ("1".equals(user_sex)) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			} else {
				holder.tv_new_user_name.setText(nickName);
				if (1 == sex) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			}
			holder.tv_new_user_event.setText(txtBody.getMessage());
			holder.tv_new_user_event.setTextColor(Color.YELLOW);
			holder.layout_new_user
					.setBackgroundResource(R.drawable.shape_live_comment);
		} else if ("send_gift_msg".equals(is_into_room)) { // 送礼物
			holder.space.setVisibility(View.GONE);
			holder.layout_new_user.setVisibility(View.VISIBLE);
			holder.layout_comment.setVisibility(View.GONE);
			if (TextUtils.isEmpty(nickName)) {
				if(!TextUtils.isEmpty(user_nick)){
				  holder.tv_new_user_name.setText(user_nick);
				}else{
					holder.tv_new_user_name.setText("昵称");
				}
				if ("1".equals(user_sex)) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			} else {
				holder.tv_new_user_name.setText(nickName);
				if (1 == sex) {
					holder.tgb_new_user_gender.setChecked(false);
				} else {
					holder.tgb_new_user_gender.setChecked(true);
				}
			}
			holder.tv_new_user_event.setText(txtBody.getMessage());
			holder.tv_new_user_event.setTextColor(Color.parseColor("#e84d3b"));
			holder.layout_new_user
					.setBackgroundResource(R.drawable.shape_live_comment);
		}

		else {
			holder.space.setVisibility(View.GONE);
			holder.layout_new_user.setVisibility(View.GONE);
			holder.layout_comment.setVisibility(View.VISIBLE);
			// Avatar priority is the resolved imageUrl, then the message's user_image attribute,
			// then the default icon, which also serves as the placeholder while an image loads.
			if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(user_image)) {
				Picasso.with(mContext).load(user_image)
						.placeholder(R.drawable.tim_user_icon)
						.into(holder.iv_comment_icon);
			}else if(!TextUtils.isEmpty(imageUrl)){
				Picasso.with(mContext).load(imageUrl)
				.placeholder(R.drawable.tim_user_icon)
				.into(holder.iv_comment_icon);
			}
			else {
				Picasso.with(mContext).load(R.drawable.tim_user_icon)
						.into(holder.iv_comment_icon);
			}

			String content = "";
			if (txtBody != null) {
				content = txtBody.getMessage();
			}
			// 昵称

			if (TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(user_nick)) {
				nickName = user_nick;
			} else if (TextUtils.isEmpty(nickName)) {
				nickName = "昵称";
			}

			// Example: nickname "Ann" and content "hi" give "Ann:  hi", and the span over 0 to 3
			// draws only "Ann" at 15dp.
			String comment_str = nickName + ":  " + content;
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
					comment_str);
			stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, nickName
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_comment_content.setText(stringBuilder);
		}
	}



	/**
	 * Returns early only when both the stored user_id and the ticket are empty. On success the
	 * response tag is parsed as JSON into FriendGroudBean, and each source entry becomes a User
	 * appended to discuz_list. Message 0, the same value as UPDATA_MESSAGE, then rebuilds the
	 * snapshot and redraws.
	 */
	private void loadingMsg(String user_ticket) {
		String user_id = ShareUtil.getInstance().get("user_id");
		if (TextUtils.isEmpty(user_id) && TextUtils.isEmpty(user_ticket)) {
			return;
		}

		RecentEntity userInfo = new RecentEntity();
		userInfo.setUser_id(user_id);
		userInfo.setUser_ticket(user_ticket);

		MyAsyncTaskUtil.getInstance().requestSRV("get_ticket_info", userInfo,
				new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						if (result != null) {
							Gson gson = new Gson();
							FriendGroudBean bean = gson.fromJson(
									result.getTag(), FriendGroudBean.class);

							if (bean != null && bean.source != null) {
								for (FriendGroudBean.FriendInfoBean friendInfoBean : bean.source) {
									User user = new User();

									user.setUser_ticket(friendInfoBean.user_ticket);
									user.setImage(friendInfoBean.image);
									user.setNickname(friendInfoBean.nickname);
									user.setExplain(friendInfoBean.explain);
									user.setUser_id(friendInfoBean.user_id);
									user.setFans_count(friendInfoBean.fans_count);
									user.setFollow_count(friendInfoBean.follow_count);
									user.setLive_count(friendInfoBean.live_count);
									user.setIsfollow(friendInfoBean.isfollow);
									user.setIsfriend(friendInfoBean.isfriend);
									// A sex value that is not a whole number makes parseInt throw
									// NumberFormatException.
									user.setSex(Integer
											.parseInt(friendInfoBean.sex));

									discuz_list.add(user);
								}

								mHandler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFail(RespondInitial result) {
						if (result != null) {
							LogUtils.d("ChatAllEerror", "失败原因:"
									+ result.getMsg());
						} else {
							LogUtils.d("ChatAllEerror", "失败原因");
						}
					}

				});

	}

	/**
	 * Holds the row's views once they are looked up, so recycled rows skip findViewById.
	 */
	class ViewHolder {

		Space space;
		RelativeLayout layout_comment;
		// video_comment
		ImageView iv_comment_icon;
		TextView tv_comment_content;
		// 新加入房间的用户显示
		LinearLayout layout_new_user;
		TextView tv_new_user_name;
		ToggleButton tgb_new_user_gender;
		TextView tv_new_user_event;

	}

}
