/*
 * Adapts a list of ActiveBin entries to rows showing a cover image and a name. Cover height is
 * derived once from the screen width, rows are reused through a ViewHolder stored in the view tag,
 * and updateList swaps the backing list and notifies the list view, turning null into an empty
 * list.
 */
package com.fenriza.jingchang.discover.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter{
    private List<ActiveBin> activielist;
    private LayoutInflater inflater;
    private Context mContext;
    private int screen_width,item_height;

    public ActiveAdapter(Context context, List<ActiveBin> activielist,int screen_width) {
        mContext=context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        // Cover height is 46.8% of the screen width; e.g. 1080px gives 505px.
        this.item_height = (int)(screen_width*0.468);
        updateList(activielist);
    }

    public void updateList(List<ActiveBin> activie_list) {
        // Replacing null with an empty list keeps getCount and getItem from failing on a null
        // list.
        if (activie_list != null) {
            this.activielist = activie_list;
        } else {
            this.activielist = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activielist.size();
    }

    @Override
    public Object getItem(int position) {
        return activielist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already holds its ViewHolder in its tag, so the child lookups run only
        // for freshly inflated rows.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.item_active,null);
            holder = new ViewHolder();
            holder.iv_activie_cover=(ImageView)convertView.findViewById(R.id.iv_activie_cover);
            holder.tv_activie_name=(TextView)convertView.findViewById(R.id.tv_activie_name);
            holder.space=(Space)convertView.findViewById(R.id.space);
            convertView.setTag(holder);
        }
        holder.iv_activie_cover.getLayoutParams().height = item_height;
        final ActiveBin info=(ActiveBin)activielist.get(position);
        // The first row gets a 7dp top spacer and others 2dp; both branches set it because a
        // recycled row can move between positions.
        if (position==0){
            holder.space.getLayoutParams().height = ScreenSizeUtil.dp2px(7);
        }else {
            holder.space.getLayoutParams().height = ScreenSizeUtil.dp2px(2);
        }
        holder.tv_activie_name.setText(info.getName());
        // Clearing the drawable when there is no image stops a recycled row from showing the
        // previous entry's cover.
        if(!TextUtils.isEmpty(info.getImage())){
            ImageUtil.displayImage(info.getImage(), holder.iv_activie_cover);
        }else {
            holder.iv_activie_cover.setImageDrawable(null);
        }
        return convertView;
    }

    class  ViewHolder{
        ImageView iv_activie_cover;
        TextView  tv_activie_name;
        Space space;
    }
}
