/*
 * Lists the users who have dubbed a video, one avatar and nickname per row, and can cut that list
 * down to the first eight users.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.UserCard;
import com.fenriza.jingchang.common.util.ImageUtil;

import java.util.List;

/**
 * 谁配过适配器
 */
public class DubbingUserAdapter extends BaseAdapter {

    private Activity mContext;
    private List<UserCard> userList;

    /**
     * Upper bound on the users kept when the constructor is asked to cut the list.
     */
    private static final int MAX_COUNT = 8;

    public DubbingUserAdapter(Activity activity, List<UserCard> userList,
                              boolean isCut) {
        this.mContext = activity;
        // Trimming removes entries from the caller's own list object, so the caller sees it
        // shortened too. Walking from the last index down means no removal shifts an index still
        // to be checked: with 10 users, index 9 then index 8 are removed and indexes 0 to 7 stay.
        // With 8 users or fewer, nothing is removed.
        if (isCut) {
            // 从末尾删除，只保留前 MAX_COUNT 个
            for (int i = userList.size() - 1; i >= 0; i--) {
                if (i < MAX_COUNT) {
                    continue;
                } else {
                    userList.remove(i);
                }
            }
        }
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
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
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A fresh row is inflated only when there is none to recycle, and the holder stored as its
        // tag spares later lookups.
        if (converView == null) {
            view = View.inflate(this.mContext, R.layout.item_dub_user, null);
            holder = new ViewHolder();
            holder.circle_imageview = (ImageView) view
                    .findViewById(R.id.circle_imageview);
            holder.tv_dub_username = (TextView) view
                    .findViewById(R.id.tv_dub_username);
            view.setTag(holder);
        } else {
            view = converView;
            holder = (ViewHolder) view.getTag();
        }
        ImageUtil.displayImage(userList.get(position).getImage(),
                holder.circle_imageview);
        holder.tv_dub_username.setText(userList.get(position).getNickname());
        return view;
    }

    class ViewHolder {
        ImageView circle_imageview;
        TextView tv_dub_username;
    }

}
