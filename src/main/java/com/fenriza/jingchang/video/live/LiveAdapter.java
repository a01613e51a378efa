/*
 * Binds a list of VideoInfo records to rows inflated from item_live, one row per record, for a
 * ListView. The constructor works out a fixed cover height from the given width and passes the
 * list to updateList, which also runs on each later refresh. getView recycles rows through a
 * ViewHolder kept in each row's tag and fills the row from the record at that position. It loads
 * the author avatar and the cover image through ImageUtil.
 */
package com.fenriza.jingchang.video.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends BaseAdapter {

    private List<VideoInfo> videolist ;
    /**
     * screen_width is the width the caller passed in; item_height is derived from it once and
     * applied to every cover image.
     */
    private int screen_width ,item_height;
    private LayoutInflater inflater ;
    private Context mContext;
    private DisplayImageOptions options;


    public LiveAdapter(Context mContext, List<VideoInfo> videolist, int width) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.screen_width  = width ;
        // The cover height is three quarters of the width, truncated to int: a width of 1080 gives
        // 810.
        item_height = (int) (screen_width * 0.75);
        // Built once and reused for every row's avatar, with icon_headphoto as the configured
        // drawable.
        options = ImageUtil.initOptions(R.drawable.icon_headphoto , 1000);
        updateList (videolist);
    }

    /**
     * A null list is replaced by an empty one so getCount, getItem and getView never dereference
     * null. A non-null list is kept by reference, so the caller's later changes to it appear after
     * the next notify.
     */
    public void updateList(List<VideoInfo> languageInfos) {
        if (languageInfos != null) {
            this.videolist = languageInfos;
        } else
            this.videolist = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videolist.size();
    }

    @Override
    public Object getItem(int position) {
        return videolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A recycled row already carries its ViewHolder in its tag, set at the end of the inflate
        // branch below, so no view lookups are repeated.
        if (convertView !=null){
            holder = (ViewHolder) convertView.getTag();
        }
        else{
            convertView = inflater.inflate(R.layout.item_live,null);
            holder = new ViewHolder();

            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.layout_content);
            holder.tv_video_name =  (TextView)convertView.findViewById(R.id.tv_video_name);
            holder.tv_distance=  (TextView)convertView.findViewById(R.id.tv_distance);
            holder.tv_looker_count =  (TextView)convertView.findViewById(R.id.tv_looker_count);
            holder.tv_author_name = (TextView)convertView.findViewById(R.id.tv_author_name);
            holder.tgb_author_gender = (ToggleButton) convertView.findViewById(R.id.tgb_author_gender);

            holder.iv_author_icon = (ImageView) convertView.findViewById(R.id.iv_author_icon);
            holder.iv_video_cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
            holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);

            holder.iv_record = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.space_top =  (Space)convertView.findViewById(R.id.space_top);

            convertView.setTag(holder);
        }
        // Only the first row shows the top spacer. The else branch is needed because a recycled
        // view that was once row 0 would otherwise keep it visible.
        if (position == 0){
            holder.space_top.setVisibility(View.VISIBLE);
        }
        else {
            holder.space_top.setVisibility(View.GONE);
        }

        // Set on every bind, not only on inflate, so every cover uses item_height whichever view
        // is recycled.
        holder.iv_video_cover.getLayoutParams().height = item_height;

        VideoInfo item = videolist.get(position);

        // Category 2 shows the iv_record badge and hides iv_live; any other category does the
        // reverse, so both branches must set both views.
        if (item.getCategory_id() == 2 ){
            holder.iv_live.setVisibility(View.GONE);
            holder.iv_record.setVisibility(View.VISIBLE);

        }
        else {
            holder.iv_live.setVisibility(View.VISIBLE);
            holder.iv_record.setVisibility(View.GONE);
        }
        holder.tv_praise.setText(StringUtils.bigNumberToString(item.getEnjoy_count()));
        holder.tv_video_name.setText(item.getName());
        Locationbin address = item.getAddress_json();
        // City and district are joined with no separator. A missing address clears the text so a
        // recycled row does not keep another record's place.
        if (address !=null){
            holder.tv_distance.setText(address.getCity() + address.getDistrict()+ "");
        }
        else {
            holder.tv_distance.setText("");
        }
        holder.tv_looker_count .setText(StringUtils.bigNumberToString(item.getView_count()));
        holder.tv_author_name.setText(item.getUser().getNickname());
        // Sex 1 leaves the gender toggle unchecked; any other value checks it.
        if (item.getUser().getSex() ==1){
            holder.tgb_author_gender.setChecked(false);
        }
        else {
            holder.tgb_author_gender.setChecked(true);
        }
        // Only the avatar uses the options built in the constructor; the cover below is loaded
        // with ImageUtil's default settings.
        ImageUtil.displayImage(item.getUser().getImage(), holder.iv_author_icon,options);
        ImageUtil.displayImage(item.getImage(), holder.iv_video_cover);

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflate time and reached again through the row's
     * tag.
     */
    class ViewHolder{
        RelativeLayout layout_content;
        ImageView iv_record;
        TextView tv_video_name , tv_distance,tv_author_name,tv_looker_count,tv_praise;
        ImageView iv_video_cover,iv_live,iv_author_icon;
        ToggleButton tgb_author_gender;
        public Space space_top ;

    }


}
