/*
 * Shows a grid for published videos, built the same way as the unpublished one: the whole view is
 * inflated in onCreate and handed back from onCreateView. It starts ImageUtil's image loader with
 * the host activity, then attaches a PublishedGridViewAdapter over a list.
 */
package com.fenriza.jingchang.me.localvedio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.me.localvedio.PublishedGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishedFragment extends Fragment {
    private Activity act;
    private View view;
    private PublishedGridViewAdapter adapter;
    private GridView gridview_vedio_published;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are assigned here rather than in onCreateView, so each fragment instance
        // builds its view and adapter once.
        view=View.inflate(getActivity(), R.layout.fragment_me_vedio_nopublished,null);
        gridview_vedio_published=(GridView)view.findViewById(R.id.gridview_vedio_nopublish);
        act=getActivity();
        ImageUtil.initImageLoader(act);
        initData();

    }


    private void initData() {
        // The list starts empty, so getCount returns 0 and the grid shows no cells.
        List<VideoInfo> infos=new ArrayList<>();

        adapter=new PublishedGridViewAdapter(act,infos);
       gridview_vedio_published.setAdapter(adapter);
    }
}
