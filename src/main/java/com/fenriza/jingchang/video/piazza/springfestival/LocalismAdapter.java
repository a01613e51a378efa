/*
 * Binds a list of ActiveBin entries to item views that show each entry's image, sized from the
 * screen width, and its challenger count. updateList swaps in the caller's list by reference, not
 * as a copy, and refreshes the view.
 */
package com.fenriza.jingchang.video.piazza.springfestival;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalismAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private Context           mContext;
    private LayoutInflater    inflater;
    private List<ActiveBin> localismBins;
    @SuppressWarnings("unused")
    private float screen_width;
    private float item_whidth;
    private float item_height;

    public LocalismAdapter(Context context, List<ActiveBin> localismBins, float screen_width) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        // This is the width left after taking 50 dp and 8 dp off the screen width, split three
        // ways. For example, on a 1080 px screen where those come to 150 and 24 px, each item is
        // (1080 - 174) / 3 = 302 px wide.
        item_whidth = (screen_width -ScreenSizeUtil.dp2px(50)-ScreenSizeUtil.dp2px(8))/3;
        // The height keeps a fixed 1.3667 ratio to the width, so 302 px wide gives about 412 px
        // tall after the int cast in getView.
        item_height = item_whidth *1.3667f;
        updateList(localismBins);
    }

    public void updateList(List<ActiveBin> localismBins) {
        // A null list becomes an empty one, so getCount and getItem never run on null.
        if (localismBins != null) {
            this.localismBins = localismBins;
        } else {
            this.localismBins = new ArrayList<ActiveBin>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return localismBins.size();
    }

    @Override
    public Object getItem(int position) {
        return localismBins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_localism, null);
            holder = new ViewHolder();
            holder.iv_localism_icon = (ImageView) convertView.findViewById(R.id.iv_localism_icon);
            holder.tv_user_count = (TextView) convertView.findViewById(R.id.tv_user_count);
            convertView.setTag(holder);
        }
        // 开始初始化数据
        ActiveBin info = localismBins.get(position);
        
        // The size is set on every bind, including on recycled views, from the values computed
        // once in the constructor.
        holder.iv_localism_icon.getLayoutParams().width = (int) item_whidth;
        holder.iv_localism_icon.getLayoutParams().height = (int) item_height;
        ImageUtil.displayImage(info.getImage(), holder.iv_localism_icon);

        // StringUtils formats the count before the challenger suffix is appended.
        holder.tv_user_count.setText(StringUtils.bigNumberToString(info.getUser_count()) + "人已挑战");
        

        return convertView;
    }

    class ViewHolder {
        ImageView iv_localism_icon;
        TextView  tv_user_count;
    }
}
