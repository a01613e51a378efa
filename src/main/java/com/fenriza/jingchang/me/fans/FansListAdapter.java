/*
 * Binds each fan to a row showing avatar, nickname, signature, a gender icon chosen from sex, and
 * a follow toggle that reflects isfollow, reusing row views through ViewHolder. A user tap on the
 * toggle asks AddFollowAndFriend to follow or unfollow that user. The listener then writes the
 * outcome back into the row's model and redraws only when the request fails, so the toggle returns
 * to the stored state.
 */
package com.fenriza.jingchang.me.fans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.FollowAndFansUser;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.component.control.AddFollowAndFriend;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

    private List<FollowAndFansUser> mAttentionInfos;
    private Context mContext;

    public FansListAdapter(List<FollowAndFansUser> mAttentionInfos, Context mContext) {
        this.mAttentionInfos = mAttentionInfos;
        this.mContext = mContext;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged itself.
     */
    public void update(List<FollowAndFansUser> attentionInfos){
        mAttentionInfos = attentionInfos;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder vh = null;
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses them.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_fans, null);
            vh = new ViewHolder();
            vh.headPhoto = (ImageView) view.findViewById(R.id.iv_headphoto);
            vh.username = (TextView) view.findViewById(R.id.tv_username);
            vh.sign = (TextView) view.findViewById(R.id.tv_user_sign);
            vh.gender = (ImageView) view.findViewById(R.id.iv_gender);
            vh.tgb_attention = (ToggleButton) view.findViewById(R.id.tgb_attention);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        final FollowAndFansUser info = mAttentionInfos.get(position);

        ImageUtil.displayImage(info.getImage(), vh.headPhoto);
        vh.username.setText(info.getNickname());
        vh.sign.setText(info.getExplain());

        // sex "1" gets the man icon; any other value gets the woman icon.
        if (info.getSex().equals("1")){
            vh.gender.setBackgroundResource(R.drawable.icon_man);
        } else {
            vh.gender.setBackgroundResource(R.drawable.icon_woman);
        }
        // isfollow "1" means already followed; the callbacks below write "2" for not followed.
        if (info.getIsfollow().equals("1")){
            vh.tgb_attention.setChecked(true);
        } else {
            vh.tgb_attention.setChecked(false);
        }

        // setChecked above can fire the listener still attached to a recycled row, so the
        // isPressed check makes only a real tap send a follow or unfollow request.
        vh.tgb_attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        //关注
                        AddFollowAndFriend.getInstance().followThisUser(info.getUser_id());
                        AddFollowAndFriend.getInstance().setOnFollowListener(new AddFollowAndFriend.IOnFollowListener() {
                            @Override
                            public void followSuccess() {
                                // The toggle already shows checked, so only the model is updated,
                                // with no redraw.
                                mAttentionInfos.get(position).setIsfollow("1");
                            }

                            @Override
                            public void followFail() {
                                // Reverting the model and redrawing turns the toggle back off.
                                mAttentionInfos.get(position).setIsfollow("2");
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        //取消关注
                        AddFollowAndFriend.getInstance().unFollowThisUser(info.getUser_id());
                        AddFollowAndFriend.getInstance().setOnUnFollowListener(new AddFollowAndFriend.IOnUnFollowListener() {
                            @Override
                            public void unFollowSuccess() {
                                mAttentionInfos.get(position).setIsfollow("2");
                            }

                            @Override
                            public void unFollowFail() {
                                // Reverting the model to followed and redrawing turns the toggle
                                // back on.
                                mAttentionInfos.get(position).setIsfollow("1");
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

        return view;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView headPhoto, gender;
        public TextView username, sign;
        public ToggleButton tgb_attention;
    }
}
