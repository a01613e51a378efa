/*
 * Feeds the vertical list of type groups. Each row shows a name in one of four text colors, drawn
 * at random each time the row is bound. A null list is replaced by an empty one, so getCount and
 * getItem never read null.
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

public class TypeGroupAdapter extends BaseAdapter {

    private List<String> name_list;
    private Context mContext;
    private LayoutInflater inflater;
    private int item_height;
    private int screen_width;

    public TypeGroupAdapter(Context context, List<String> name_list, int screen_width) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.screen_width = screen_width;
        // As in the type-name strip, item_height is 68% of the screen width, truncated: a width of
        // 720 gives 489.
        item_height = (int) (screen_width * 0.68);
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

        // A recycled row already carries the ViewHolder tag set in the inflate branch below, so
        // only new rows pay for the findViewById lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_type_group,
                    null);

            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView
                    .findViewById(R.id.tv_type_name);
            holder.tv_show_all = (TextView) convertView
                    .findViewById(R.id.tv_show_all);
            convertView.setTag(holder);
        }

        holder.tv_type_name.setText(name_list.get(position));

        // Colors are drawn again on every bind, so the same group may change color when redrawn.
        // Values that match no case use type_name_0.
        switch (NumberUtil.getRandomInt(0, 4)) {
            case 0:
                holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.type_name_0));

                break;
            case 1:
                holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.type_name_1));

                break;
            case 2:
                holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.type_name_2));

                break;
            case 3:
                holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.type_name_3));

                break;
            default:
                holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.type_name_0));

                break;
        }

        return convertView;
    }

    /**
     * Both text views are looked up once, when the row is inflated, and reached through the tag
     * afterwards.
     */
    class ViewHolder {
        TextView tv_type_name;
        TextView tv_show_all;
    }


}
