/*
 * Binds followed-user records to list rows for the attention screen, reusing recycled row views
 * through a ViewHolder kept in each view's tag. The activity passes its list in the constructor
 * and again through update after replacing it, then calls notifyDataSetChanged. getCount and
 * getView read whichever list was set last.
 */
package com.fenriza.jingchang.me.attention;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FollowAndFansUser;
import com.fenriza.jingchang.common.util.ImageUtil;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {

    private List<FollowAndFansUser> mAttentionInfos;
    private Context mContext;

    public AttentionListAdapter(List<FollowAndFansUser> mAttentionInfos, Context mContext){
        this.mAttentionInfos = mAttentionInfos;
        this.mContext = mContext;
    }

    /**
     * Only swaps the reference; the caller must then call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void update(List<FollowAndFansUser> mAttentionInfos){
        this.mAttentionInfos = mAttentionInfos;
    }

    @Override
    public int getCount() {
        return mAttentionInfos.size();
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
        View view = convertView;
        ViewHolder vh;

        // Inflates and looks up the child views only for a new row; recycled rows get their holder
        // back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_attention, null);

            vh = new ViewHolder();
            vh.headPhoto = (ImageView) view.findViewById(R.id.iv_headphoto);
            vh.username = (TextView) view.findViewById(R.id.tv_username);
            vh.sign = (TextView) view.findViewById(R.id.tv_user_sign);
            vh.gender = (ImageView) view.findViewById(R.id.iv_gender);
            vh.tv_new_message_mun = (TextView) view.findViewById(R.id.tv_new_message_mun);

            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        FollowAndFansUser info = mAttentionInfos.get(position);
        ImageUtil.displayImage(info.getImage(), vh.headPhoto);
        vh.username.setText(info.getNickname());
        vh.sign.setText(info.getExplain());

        // Sex "1" gets the male icon and every other value gets the female icon; the icon is set
        // on each bind because a recycled row still carries the previous one.
        if (info.getSex().equals("1")) {
            vh.gender.setBackgroundResource(R.drawable.icon_man);
        }else {
            vh.gender.setBackgroundResource(R.drawable.icon_woman);
        }

        return view;
    }

    public class ViewHolder{
        public ImageView headPhoto;
        public TextView username;
        public TextView sign;
        public ImageView gender;
        public TextView tv_new_message_mun;
    }
}
