/*
 * Binds blacklisted users to rows showing avatar, nickname, sign, a gender icon and a remove
 * button. The list given to the constructor or updateList is kept by reference, so the activity
 * and adapter share one list. A remove tap shows a progress dialog, checks the network, then sends
 * "user_set_report_remove" with the user's id. On success that user is dropped from the shared
 * list and the rows redraw. On failure or when offline the dialog closes and the list is
 * unchanged.
 */
package com.fenriza.jingchang.me.blacklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {


    private Context mContext;
    private List<User> users;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    private float screen_width;
    private float item_height;

    public BlacklistAdapter(Context context, List<User> users, float width){
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        screen_width = width;
        // Cast to int before being stored as float, so the fraction is cut off: a width of 1081
        // gives 810.
        item_height = (int) (screen_width * 0.75);

        // icon_headphoto is the placeholder image for avatars that are missing or still loading.
        options = ImageUtil.initOptions(R.drawable.icon_headphoto,1000);
        updateList(users);
    }
    public void updateList(List<User> users)
    {
        // Null is replaced by an empty list so getCount and getItem never dereference null.
        if (users != null)
            this.users = users;
        else
            this.users = new ArrayList<User>();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag, set when the row was first inflated.
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.item_blacklist,null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.tv_user_sign = (TextView) convertView.findViewById(R.id.tv_user_sign);
            holder.btn_remove = (TextView) convertView.findViewById(R.id.btn_remove);
            convertView.setTag(holder);
        }

        final User user = users.get(position);

        ImageUtil.displayImage(user.getImage(),holder.iv_user_icon,options);

        holder.tv_username.setText(user.getNickname());
        holder.tv_user_sign.setText(user.getExplain());
        // Only sex 1 gives the unselected state; every other value, including unknown ones, shows
        // the selected icon.
        if(user.getSex() == 1){
            holder.iv_gender.setSelected(false);
        }else{
            holder.iv_gender.setSelected(true);
        }

        // A new listener is set on every bind so a recycled row's button acts on the user it shows
        // now, not an earlier one.
        holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be the BlacklistActivity or this cast throws; the dialog is
                // closed in each branch of user_set_report_remove.
                DialogUtil.getInstance().showDialog((BlacklistActivity)mContext,"正在删除...");
                user_set_report_remove(position,user);
            }
        });

        return convertView;
    }

    /**
     * 删除黑名单
     * @param user
     */
    private void user_set_report_remove(final int position,final User user) {
        // With no connection nothing is sent; the dialog opened by the click is closed here.
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            DialogUtil.getInstance().disMissDialog();
            ToastUtils.toast("网络连接不可用");
        } else {
            MyAsyncTaskUtil.getInstance().requestSRV("user_set_report_remove", user.getUser_id(), new HttpTaskCallBack() {
                @Override
                public void onOK(RespondInitial result) {
                    DialogUtil.getInstance().disMissDialog();
                    ToastUtils.toast("删除成功");
                    // The row is removed by the user captured at bind time, then the list view
                    // redraws.
                    users.remove(user);
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(RespondInitial result) {
                    DialogUtil.getInstance().disMissDialog();
                    // A null result closes the dialog silently with no toast.
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            ToastUtils.toast(result.getMsg());
                        } else {
                            ToastUtils.toast("操作失败");
                        }
                    }
                }
            });
        }
    }


    /**
     * Looked up once per inflated row and reused through the view tag.
     */
    class ViewHolder{

        public TextView btn_remove;
        public TextView tv_user_sign;
        public ImageView iv_gender;
        public TextView tv_username;
        public ImageView iv_user_icon;
    }

}
