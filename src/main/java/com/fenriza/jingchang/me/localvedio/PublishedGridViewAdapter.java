/*
 * Feeds a GridView from a list of VideoInfo passed in at construction, with cells built from
 * item_gridview_localvedio_published. The list is read on each getCount and getItem call, so it
 * must not be null, and getView inflates only when no recycled cell is offered.
 */
package com.fenriza.jingchang.me.localvedio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;

import java.util.List;

public class PublishedGridViewAdapter extends BaseAdapter {
    /**
     * Cached child views of one cell, filled once when the cell is inflated.
     */
    public class ViewHolder{
        public TextView audience,channelDate,comment,channelDescribe;
        public ImageView channelImage;
    }
    private Context mContext;
    private List<VideoInfo> channels;
    public PublishedGridViewAdapter(Context mContext,List<VideoInfo> channels){
        this.mContext=mContext;
        this.channels=channels;
    }
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoInfo info=channels.get(position);
        View view;
        ViewHolder vh;
        // For a new cell, inflate it, look up its five children once and attach the holder with
        // setTag. Otherwise reuse convertView and read its holder back, which relies on every
        // returned view having been tagged here.
        if(convertView==null){
            view=View.inflate(mContext, R.layout.item_gridview_localvedio_published,null);
            vh=new ViewHolder();
            vh.channelImage=(ImageView)view.findViewById(R.id.iv_channel_picture);
            vh.channelDate=(TextView)view.findViewById(R.id.tv_channel_date);
            vh.channelDescribe=(TextView)view.findViewById(R.id.tv_channel_describe);
            vh.audience=(TextView)view.findViewById(R.id.tv_channel_audience);
            vh.comment=(TextView)view.findViewById(R.id.tv_channel_comment);
            view.setTag(vh);
        }else{
            view=convertView;
            vh=(ViewHolder)view.getTag();
        }
        return view;
    }
}
