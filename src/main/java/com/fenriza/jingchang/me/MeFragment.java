/*
 * Builds the profile tab: one root view is inflated in onCreate and handed back by each
 * onCreateView, with a profile header, counters and rows that open other screens. On every
 * onResume, a logged-in user's profile is fetched from the server when the network is up, or else
 * read from the JSON the last fetch saved in ShareUtil under the key "image". The logged-out
 * overlay is shown otherwise. The balance is requested on each resume as well; it is kept in
 * all_available, pushed to the optional Blance listener, and passed to the recharge dialog.
 */
package com.fenriza.jingchang.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.me.attention.AttentionActivity;
import com.fenriza.jingchang.me.blacklist.BlacklistActivity;
import com.fenriza.jingchang.me.fans.FansActivity;
import com.fenriza.jingchang.me.gold.MyEarningActivity;
import com.fenriza.jingchang.me.history.HistoryRecordActivity;
import com.fenriza.jingchang.me.localworks.LocalWorksActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.mycamera.CameraListActivity;
import com.fenriza.jingchang.me.mycollection.MyCollectionActivity;
import com.fenriza.jingchang.me.mylive.MyLivesActivity;
import com.fenriza.jingchang.me.personinfo.PersonInfoActivity;
import com.fenriza.jingchang.me.setting.SettingActivity;

import org.json.JSONObject;

/**
 *我的界面
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private Dialog aboutJCDialog;

    /**
     * Taken from the host activity in onCreate and used by initView; onCreateView ignores its own
     * inflater parameter.
     */
    private LayoutInflater inflater;

    // 屏幕宽
    private int screen_width;
    // 屏幕高
    private int screen_height;

    /**
     * Built once and reused, so it outlives each view hierarchy the fragment manager creates and
     * destroys.
     */
    private View view;

    private RelativeLayout user_info;
    private ImageView iv_headphoto;
    private TextView tv_username;
    private TextView tv_userid;
    private RelativeLayout layout_attention;// 关注
    private RelativeLayout layout_fans;// 粉丝
    private TextView tv_attention_num; // 关注数
    private TextView tv_fans_num; // 粉丝数

    private TextView tv_title_centre;

    /**
     * Overlay shown only when not logged in; onResume toggles it.
     */
    private RelativeLayout linearLayout;// 未登录
    /**
     * Null until a server or cache load succeeds; the user_info click checks it before opening the
     * detail screen.
     */
    private UserInfo userInfo;
    private   Blance mListener;
    /**
     * Last balance string from the server; it stays "0.00" until the first successful response and
     * keeps its old value when a later response fails or cannot be parsed.
     */
    private   String all_available="0.00";



    /**
     * Callback for the host to receive each new balance string after showBalance parses it.
     */
    public interface Blance {
        void onChange(String available);
    }

    public void setOnChangeBlance(Blance listener) {
        mListener = listener;
    }

    /**
     * Views are built here rather than in onCreateView so they are made once; initView must
     * precede initData and setScreenWH, which both use fields it assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        initView();
        initData();
        setScreenWH();

    }

    @Override
    public void onResume() {
        // Login state is checked on each resume, so returning from login or logout refreshes the
        // header; showBalance runs in both branches, with an empty user_id when nobody is logged
        // in.
        if (MyApplication.getInstance().isLogin()) {
            if (NetUtil.checkNetConttent(getActivity())) {
                getUserInfo();
            } else {
                getUserInfoFromCache();
            }
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

        showBalance();
        super.onResume();
    }

    private void initView() {

        // A null parent means the root's layout params are not generated from any container here;
        // the real parent is attached later by the fragment manager.
        view = inflater.inflate(R.layout.fragment_me, null, false);

        tv_title_centre = (TextView) view.findViewById(R.id.tv_title_centre);
        tv_title_centre.setText(R.string.mine);

        user_info = (RelativeLayout) view.findViewById(R.id.user_info);
        iv_headphoto = (ImageView) view.findViewById(R.id.iv_headphoto);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_userid = (TextView) view.findViewById(R.id.tv_userid);
        layout_attention = (RelativeLayout) view.findViewById(R.id.layout_attention);
        layout_fans = (RelativeLayout) view.findViewById(R.id.layout_fans);
        layout_attention.setOnClickListener(this);
        layout_fans.setOnClickListener(this);
        tv_attention_num = (TextView) view.findViewById(R.id.tv_attention_num);
        tv_fans_num = (TextView) view.findViewById(R.id.tv_fans_num);

        view.findViewById(R.id.layout_my_camera).setOnClickListener(this);// 我的摄像机
        view.findViewById(R.id.layout_my_live).setOnClickListener(this);// 我的直播
        view.findViewById(R.id.layout_favorite).setOnClickListener(this);// 我的收藏
        view.findViewById(R.id.layout_history).setOnClickListener(this);// 历史记录
        view.findViewById(R.id.layout_app_setting).setOnClickListener(this);// 系统设置
        view.findViewById(R.id.layout_app_red).setOnClickListener(this);// 我的红包
        view.findViewById(R.id.layout_app_money).setOnClickListener(this);// 我的余额
        view.findViewById(R.id.layout_local_video).setOnClickListener(this);// 本地作品
        view.findViewById(R.id.layout_blacklist).setOnClickListener(this);// 黑名单
        user_info.setOnClickListener(this);
        linearLayout = (RelativeLayout) view.findViewById(R.id.layout_unlogin);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
    }



    /**
     * Only handles the logged-out case; with stored credentials the labels keep their layout text
     * until onResume loads the profile.
     */
    private void initData() {
        String user_id = ShareUtil.getInstance().get("user_id");
        String user_token_src = ShareUtil.getInstance().get("user_token");
        if (StringUtils.isEmpty(user_id)
                || StringUtils.isEmpty(user_token_src)) {
            tv_username.setText("您还未登录");
            tv_userid.setText("ID:无");
            tv_attention_num.setText("0");
            tv_fans_num.setText("0");
        }
    }

    private void setScreenWH() {
        // Each counter cell gets a third of the width left after 44dp; e.g. a 1080 px screen where
        // 44dp is 132 px gives (1080 - 132) / 3 = 316 px. Changing the params before the first
        // layout pass needs no requestLayout.
        int layoutW = (screen_width - ScreenSizeUtil.dp2px(44)) / 3;
        layout_attention.getLayoutParams().width = layoutW;
        layout_fans.getLayoutParams().width = layoutW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is recreated, the cached view may still be attached to the old
        // container; detaching it first avoids the exception thrown when a child that already has
        // a parent is added again.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_history:
                intent = new Intent(getActivity(), HistoryRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_favorite:// 我的收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.layout_my_live:// 我的直播
                startActivity(new Intent(getActivity(), MyLivesActivity.class));
                break;
            case R.id.layout_my_camera:// 我的摄像机
                startActivity(new Intent(getActivity(), CameraListActivity.class));
                break;

            // The host activity is finished, so Back from the login screen does not return here.
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            case R.id.user_info:
                // Guards taps that arrive before getUserInfo or the cache has filled userInfo.
                if (userInfo == null) {
                    ToastUtils.toast("正在加载,请稍后...");
                } else {
                    intent = new Intent(getActivity(), PersonInfoActivity.class);
                    // putExtra accepts only Serializable or Parcelable objects, so UserInfo must
                    // stay one of them.
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }

                break;
            case R.id.layout_attention:
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.layout_fans:
                startActivity(new Intent(getActivity(), FansActivity.class));
                break;
            case R.id.layout_local_video:
                startActivity(new Intent(getActivity(), LocalWorksActivity.class));
                break;
            case R.id.layout_blacklist:
                startActivity(new Intent(getActivity(), BlacklistActivity.class));
                break;
            case R.id.layout_app_red:  //我的收益
                intent = new Intent(getActivity(), MyEarningActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_app_money:
                // Passes the cached balance, so the dialog shows "0.00" until showBalance has
                // succeeded once; this fragment is also handed over as the click listener.
                DialogUtil.getInstance().showRecharge(getActivity(),null,all_available,this);

                break;
            case R.id.layout_app_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 获取钱包余额
     */
    private void showBalance() {
        PayBean payBean = new PayBean();
        // The empty default lets the request go out even when no user is stored.
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");

        MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (result != null) {
                    try {
                        LogUtils.d("TestNet", result.getTag() + "--------------");
                        // getTag() carries the JSON body; a missing "money1" key makes getString
                        // throw JSONException, caught below, so neither the field nor the listener
                        // changes.
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        all_available = jsonObject.getString("money1");
                        if(mListener!=null){
                            mListener.onChange(all_available);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // A failed request leaves the previous balance in place with no message.
            @Override
            public void onFail(RespondInitial result) {

            }
        });



    }


    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        User user = new User();
        String user_id = ShareUtil.getInstance().get("user_id");
        String user_token_src = ShareUtil.getInstance().get("user_token");
        // Both id and token must be stored; otherwise no request is made and only the toast
        // appears.
        if (!StringUtils.isEmpty(user_id)
                && !StringUtils.isEmpty(user_token_src)) {
            user.setUser_id(user_id);// 用户ID
            user.setUser_type(1);// 用户身份标识
            user.setUser_token_src(user_token_src);// 用户token扩展
            MyAsyncTaskUtil.getInstance().requestSRV("loginToGetUserInfoByUser_id", user, new HttpTaskCallBack() {
                @Override
                public void onOK(RespondInitial result) {
                    String str =  result.getTag();
                    // The raw JSON is stored under the key "image"; getUserInfoFromCache reads
                    // this same key when offline.
                    ShareUtil.getInstance().save("image",str);
                    Gson gson = new Gson();
                    // Gson returns null for a null or empty string, which the check below skips.
                    UserInfo info = gson.fromJson(str, UserInfo.class);
                    if (info != null) {
                        userInfo = info;
                        // The online path shows the photo with the default options, while the
                        // cache path passes roundOptions.
                        ImageUtil.displayImage(info.getImage(), iv_headphoto);
                        tv_username.setText(info.getNickname());
                        tv_userid.setText("ID:" + info.getUser_id());
                        tv_attention_num.setText(info.getFollow_count());
                        tv_fans_num.setText(info.getFans_count());
                    }

                }

                @Override
                public void onFail(RespondInitial result) {
                    if (null != result) {
                        ToastUtils.toast(result.getErrorMsg());
                    }
                }
            });
        } else {
            ToastUtils.toast("请登录后获取个人信息");
        }
    }

    /**
     * 从缓存获取个人信息
     */
    private void getUserInfoFromCache() {

            // Only called when logged in and offline; if nothing was ever saved, fromJson yields
            // null and the header keeps whatever it showed before.
            String str =  ShareUtil.getInstance().get("image");
            Gson gson = new Gson();
            UserInfo info = gson.fromJson(str, UserInfo.class);
            if (info != null) {
                userInfo = info;
                ImageUtil.displayImage(info.getImage(), iv_headphoto,ImageUtil.roundOptions);
                tv_username.setText(info.getNickname());
                tv_userid.setText("ID:" + info.getUser_id());
                tv_attention_num.setText(info.getFollow_count());
                tv_fans_num.setText(info.getFans_count());
            }

    }
}
