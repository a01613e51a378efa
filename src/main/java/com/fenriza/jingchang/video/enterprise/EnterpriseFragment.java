/*
 * Enterprise video page: a pull-to-refresh scroll area holding a horizontal strip of type names
 * and a vertical list of type groups, both fed from the same in-code list of sample names. The
 * whole view tree is inflated once in onCreate, and the same instance is returned from every
 * onCreateView, so it survives the fragment's view being destroyed and recreated. Pulling in
 * either direction only updates the last-updated label and posts message 1 to mHandler, which ends
 * the refresh; no data is reloaded.
 */
package com.fenriza.jingchang.video.enterprise;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.component.widget.HorizontalListView;
import com.fenriza.jingchang.component.widget.LinearLayoutForListView;
import com.fenriza.jingchang.component.widget.MyPullToRefreshScrollView;
import com.fenriza.jingchang.component.widget.PagerScrollView;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFragment extends Fragment {

    private View view;
    private LayoutInflater inflater;

    private MyPullToRefreshScrollView mPullRefreshScrollView;
    private PagerScrollView psv_video_enterprise;

    private Resources resources;
    private HorizontalListView lv_type_name;
    private LinearLayoutForListView linear_type_group;
    private int screen_width;
    private int screen_height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate needs the activity attached, since the inflater, screen size and resources all
        // come from getActivity().
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        resources = getActivity().getResources();
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the view is free to be handed to any container by
        // onCreateView; root layout attributes that need a parent are not applied.
        view = inflater.inflate(R.layout.fragment_video_enterprise, null, false);

        mPullRefreshScrollView = (MyPullToRefreshScrollView) view
                .findViewById(R.id.psv_video_enterprise);

        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
        // getRefreshableView returns the inner PagerScrollView, and that view, not the pull
        // wrapper, is registered for a context menu.
        psv_video_enterprise = mPullRefreshScrollView.getRefreshableView();
        registerForContextMenu(psv_video_enterprise);

        lv_type_name = (HorizontalListView) view
                .findViewById(R.id.lv_type_name);
        List<String> name_list = new ArrayList<String>();
        name_list.add("dafs发射点发fd");
        name_list.add("dafsf按时发d");
        name_list.add("dafs" + "fd");
        name_list.add("d啊" + "d");
        name_list.add("dafs发射点发" + "fd");
        name_list.add("dafs发射点发射点发第三方" + "fd");
        name_list.add("dafs飞洒" + "fd");
        name_list.add("daf" + "fd");
        name_list.add("dsf" + "d");
        name_list.add("d" + "d");
        name_list.add("name_list");
        name_list.add("as发射点发 发好久");
        name_list.add("dafsfd解放军规范疾风岗");
        name_list.add("daf 疾风岗sfd");
        name_list.add("dafsf" + "d");
        name_list.add("好东方红");
        // Both adapters get the same list instance and screen width, so any change to name_list
        // shows up in both.
        EnterpriseTypeNameAdapter typeAdapter = new EnterpriseTypeNameAdapter(
                getActivity(), name_list, screen_width);
        lv_type_name.setAdapter(typeAdapter);

        TypeGroupAdapter groupAdapter = new TypeGroupAdapter(getActivity(),
                name_list, screen_width);
        linear_type_group = (LinearLayoutForListView) view
                .findViewById(R.id.linear_type_group);
        linear_type_group.bindLinearLayout(groupAdapter);
        linear_type_group.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When the fragment's view is recreated, the kept view may still be attached to its old
        // container. Adding it again would throw "child already has a parent".
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }

        return view;
    }

    /**
     * 刷新界面时使用
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages can arrive after the fragment has left its activity; the getActivity()
            // check then drops them instead of touching the refresh view.
            if (getActivity() != null) {
                switch (msg.what) {
                case 1: {
                    mPullRefreshScrollView.onRefreshComplete();

                }

                    break;
                default:
                    break;
                }
            }
        };
    };

    private PullToRefreshBase.OnRefreshListener2<PagerScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<PagerScrollView>() {

        // Shared by both pull directions; it holds only the most recent label text.
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<PagerScrollView> refreshView) {
            // 显示最后的更新时间
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);

            // Sending message 1 through the handler, instead of calling onRefreshComplete here,
            // lets the refresh finish on a later pass of the main loop, after this callback
            // returns.
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<PagerScrollView> refreshView) {

            // 显示最后的更新时间
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);

            mHandler.sendEmptyMessage(1);

        }
    };

}
