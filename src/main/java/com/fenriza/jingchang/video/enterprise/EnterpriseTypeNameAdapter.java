/*
 * Feeds the horizontal strip of type names. Each cell shows one name on one of four rounded
 * backgrounds picked at random on every bind, and only the first cell shows the extra white view.
 * updateList keeps the list reference and substitutes an empty list for null, so the count and
 * item lookups always have a list to read.
 */
package com.fenriza.jingchang.video.enterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseTypeNameAdapter extends BaseAdapter {

    private List<String> name_list;
    private Context mContext;
    private LayoutInflater inflater;
    private int item_height;
    private int screen_width;

    public EnterpriseTypeNameAdapter(Context context, List<String> name_list, int screen_width) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width=screen_width;
        // item_height is 68% of the screen width, truncated: a width of 1080 pixels gives 734.
        item_height= (int) (screen_width*0.68);
        updateList(name_list);

    }

    public void updateList(List<String> name_list) {

        if (name_list != null) {
            this.name_list = name_list;
        } else {
            this.name_list = new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return name_list.size();
    }

    @Override
    public Object getItem(int position) {
        return name_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_enterprise_type_name,
                    null);

            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView
                    .findViewById(R.id.tv_type_name);
            holder.view_white_first = convertView
                    .findViewById(R.id.view_white_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_type_name.setText(name_list.get(position));

        // The background is redrawn on each getView, so a cell may change color when it scrolls
        // back into view. Any value outside 0 to 3 falls back to the first background.
        switch (NumberUtil.getRandomInt(0, 4)) {
            case 0:
                holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_0);
                break;
            case 1:
                holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_1);
                break;
            case 2:
                holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_2);
                break;
            case 3:
                holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_3);
                break;
            default:
                holder.tv_type_name.setBackgroundResource(R.drawable.bg_type_name_round_0);
                break;
        }

        // The else branch is needed because a recycled cell from position 0 would otherwise keep
        // its white view visible.
        if (position == 0) {
            holder.view_white_first.setVisibility(View.VISIBLE);
        } else {
            holder.view_white_first.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stored as the row's tag, so findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        TextView tv_type_name;
        View view_white_first;
    }


}
