/*
 * Binds a list of VideoInfo entries to channel item views, reusing each inflated row through a
 * ViewHolder kept in its tag. Cover and shade images are sized from the screen width passed in,
 * and the cover is loaded with the shared options only when permission is "1". The text fields
 * show name, place, view count and add time. updateList swaps the backing list but does not
 * notify, so callers must call notifyDataSetChanged themselves.
 */
package com.fenriza.jingchang.me.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.List;

public class PersonageChannelAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<VideoInfo> videoInfoList;
    /**
     * Screen width in pixels, used to size the two images in each row.
     */
    private int screen_width;
    public PersonageChannelAdapter(Context context,List<VideoInfo> record_list, int screen_width) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        this.videoInfoList = record_list;
    }
    
    public void updateList(List<VideoInfo> record_list) {
        this.videoInfoList = record_list;
    }
    
    @Override
    public int getCount() {
        return videoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not tied to an item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_personage_info_channel, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.iv_shade = (ImageView) convertView.findViewById(R.id.iv_shade);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
            viewHolder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            viewHolder.iv_isvideo = (ImageView) convertView.findViewById(R.id.iv_isvideo);
            viewHolder.tv_region = (TextView) convertView.findViewById(R.id.tv_region);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        }
        
        VideoInfo result_bean = videoInfoList.get(position);
        // Two columns share the width left after 60 px, at a 4:3 ratio: a width of 1080 gives
        // (1080-60)/2 = 510 wide and 510*3/4 = 382 high after integer division.
        viewHolder.iv_cover.getLayoutParams().width = (screen_width-60)/2;
        viewHolder.iv_cover.getLayoutParams().height = viewHolder.iv_cover.getLayoutParams().width*3/4;
        viewHolder.iv_shade.getLayoutParams().width = (screen_width-60)/2;
        viewHolder.iv_shade.getLayoutParams().height = viewHolder.iv_shade.getLayoutParams().width*3/4;
        // Permission must be non-null here; any value other than "1" shows the default small icon
        // instead of the remote cover.
        if(result_bean.getPermission().equals("1")){
            ImageUtil.displayImage(result_bean.getImage(), viewHolder.iv_cover, options);
        }else {
            viewHolder.iv_cover.setImageResource(R.drawable.icon_default_s);
        }
        // Category 1 shows both icons, 2 shows only the video icon, 3 and any other value show
        // neither.
        if (result_bean.getCategory_id()==1) {
            viewHolder.iv_live.setVisibility(View.VISIBLE);
            viewHolder.iv_isvideo.setVisibility(View.VISIBLE);
        } else if(result_bean.getCategory_id()==2){
            viewHolder.iv_live.setVisibility(View.INVISIBLE);
            viewHolder.iv_isvideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_live.setVisibility(View.INVISIBLE);
            viewHolder.iv_isvideo.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_name.setText(result_bean.getName());
        // City and district are joined and passed with 7 to StringUtils.subString;
        // getAddress_json() must be non-null.
        viewHolder.tv_region.setText(StringUtils.subString(result_bean.getAddress_json().getCity()+result_bean.getAddress_json().getDistrict(),7));
        viewHolder.tv_view.setText(StringUtils.bigNumberToString(result_bean.getView_count()));
        viewHolder.tv_date.setText(result_bean.getTime_add());
        // Shadow with radius 2, offset 2,2, in black at alpha 0xaa.
        viewHolder.tv_date.setShadowLayer(2, 2, 2, 0xaa000000);
        return convertView;
    }

    /**
     * Holds one row's child views so reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_cover, iv_shade, iv_live, iv_isvideo;
        TextView tv_name, tv_region, tv_date, tv_view;
    }
    
    /**
     * Images are cached in memory and on disc, decoded as RGB_565, and stretched to the view, with
     * icon_default shown while loading; the field initializer runs at construction, before any
     * getView.
     */
    public DisplayImageOptions  options = new DisplayImageOptions.Builder()
    .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .showStubImage(R.drawable.icon_default).build();
}
