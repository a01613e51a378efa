/*
 * Backs the channel grid: each cell shows a channel image loaded with Picasso, darkens while
 * pressed, and on release closes CategoryActivity and publishes the chosen channel. The choice is
 * saved in ShareUtil as "channel_id" and announced through a ContentResolver change on a content
 * URI, so other screens can learn of it without an activity result. The list reference belongs to
 * whoever last called updateList.
 */
package com.fenriza.jingchang.video.category;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter

{
    private List<CameraChannel> mCamereDatas;

    private CategoryActivity mCategoryActivity;

    public CategoryAdapter(CategoryActivity categoryActivity,
            List<CameraChannel> channelList)

    {
        mCamereDatas = channelList;
        this.mCategoryActivity = categoryActivity;

    }

    /**
     * A null list is swapped for an empty one, so getCount returns 0 and the grid shows nothing
     * after notifyDataSetChanged.
     */
    public void updateList(List<CameraChannel> channelList) {

        if (channelList != null) {
            this.mCamereDatas = channelList;
        } else {
            this.mCamereDatas = new ArrayList<CameraChannel>();

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCamereDatas != null ? mCamereDatas.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return mCamereDatas != null ? mCamereDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = View.inflate(mCategoryActivity,
                    R.layout.item_activity_category, null);

            holder = new ViewHolder();

            holder.item_iv_category_image = (ImageView) convertView
                    .findViewById(R.id.item_iv_category_image);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final CameraChannel info = mCamereDatas.get(position);

        // The default icon is set first because the cell may be recycled from another position and
        // would otherwise show that channel's image. For an empty image URL, the pending Picasso
        // request for this view is cancelled so a late result cannot overwrite it.
        holder.item_iv_category_image.setImageResource(R.drawable.icon_default);

        if (TextUtils.isEmpty(info.getImage())) {
            Picasso.with(mCategoryActivity).cancelRequest(holder.item_iv_category_image);
        } else {
            Picasso.with(mCategoryActivity)
                    .load(info.getImage())
                    .placeholder(R.drawable.icon_default)
                    .into(holder.item_iv_category_image);
        }

        // The listener is set again on each bind so it captures this position's info. Returning
        // true consumes every touch event, so the grid's own item click never fires and selection
        // happens on ACTION_UP.
        holder.item_iv_category_image
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            changeLight((ImageView) view, -80);

                            break;

                        case MotionEvent.ACTION_UP:

                            // finish() only schedules the close, so the activity can still be used
                            // for the save and notifyChange below.
                            mCategoryActivity.finish();
                            mCategoryActivity
                                    .overridePendingTransition(R.anim.zoomin,
                                            R.anim.zoomout);

                            changeLight((ImageView) view, 0);

                            if (info != null) {

                                getVideoNum(info.getChannel_id());

                            }

                            break;

                        // A move keeps the pressed shade; only ACTION_CANCEL, when the parent
                        // takes over the gesture, restores it without selecting.
                        case MotionEvent.ACTION_MOVE:

                            changeLight((ImageView) view, -80);

                            break;

                        case MotionEvent.ACTION_CANCEL:

                            changeLight((ImageView) view, 0);

                            break;
                        }
                        return true;
                    }

                });

        return convertView;
    }

    /**
     * 设置图片的亮度
     */
    private void changeLight(ImageView imageview, int brightness) {
        // Each color row adds brightness to its own channel and leaves alpha alone. With -80, a
        // red of 200 becomes 120 and anything under 80 clamps to 0; with 0 the matrix is the
        // identity and the image is restored.
        ColorMatrix matrix = new ColorMatrix();
        // Take a look at the android documentation - 4x5 Matrix Multiplication
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static class ViewHolder {
        ImageView item_iv_category_image;

    }

    /**
     * 保存选中的频道编号并通知频道已切换
     */

    private void getVideoNum(String channel_id) {
        // Does nothing while the list is null; the URI change reaches any ContentObserver
        // registered for that URI.
        if (mCamereDatas != null) {

            ShareUtil.getInstance().save("channel_id", channel_id);
            mCategoryActivity.overridePendingTransition(R.anim.zoomin,
                    R.anim.zoomout);
            Uri uri = Uri
                    .parse("content://jingchang_channel_id");

            mCategoryActivity.getContentResolver().notifyChange(uri, null);

        }
    }

}
