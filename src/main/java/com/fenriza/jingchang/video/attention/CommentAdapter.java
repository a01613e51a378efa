/*
 * Adapter for the short comment list, showing at most the first three Discuz entries, each as
 * "nickname :  content" in one TextView. The nickname part is a blue, non-underlined link that
 * opens PersonageInfoActivity for that user unless MyApplication.isShowLoginHint returns true.
 * updateList swaps in a new list and redraws.
 */
package com.fenriza.jingchang.video.attention;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Discuz;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Never null after construction, because updateList puts an empty list in place of null.
	 */
	private List<Discuz> discuz_list;

	public CommentAdapter(Activity context, List<Discuz> discuzs) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		updateList(discuzs);
	}

	public void updateList(List<Discuz> discuzs) {
		if (discuzs != null) {
			this.discuz_list = discuzs;
		} else {
			discuz_list = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the rows at three: 5 comments give 3 rows, 2 give 2.
		return discuz_list.size() <= 3 ? discuz_list.size():3;
	}

	@Override
	public Object getItem(int position) {
		return discuz_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the TextView only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_attention_comment, null);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Discuz discuz = discuz_list.get(position);
		final String userA=discuz.getUser().getNickname();
		String comment_=" :  ";
		String content=discuz.getContent();
		final String comment_str=userA+comment_+content;
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(comment_str);
		// The span runs from 0 to the nickname's length, so a 4-character nickname links
		// characters 0 to 3 and leaves " :  " and the content as plain text.
		stringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if(!MyApplication.getInstance().isShowLoginHint(mContext)) {
					Intent intentPersonageInfo = new Intent(mContext, PersonageInfoActivity.class);
					intentPersonageInfo.putExtra("target_userid",discuz.getUser().getUser_id());
					mContext.startActivity(intentPersonageInfo);
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(mContext.getResources().getColor(R.color.blue_main_text_03));
				ds.setUnderlineText(false);
			}
		},0,userA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//setSpan 扩展 ds.setUnderlineText(false);取消下划线
		holder.tv_comment_content.setText(stringBuilder);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan.
		holder.tv_comment_content.setMovementMethod(LinkMovementMethod.getInstance());
		// Adds 10 pixels of extra spacing between lines with a multiplier of 1.
		holder.tv_comment_content.setLineSpacing(10, 1);
		return convertView;
	}

	class ViewHolder {
		TextView tv_comment_content;
	}
}
