/*
 * Shows a grid for not-yet-published local videos. onCreate inflates the layout once, finds its
 * GridView and fills it through NoPublishedGridViewAdapter. onCreateView only returns that view,
 * so it relies on onCreate having run first, which the fragment lifecycle ensures.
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
import com.fenriza.jingchang.me.localvedio.NoPublishedGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoPublishFragment extends Fragment {
   private Activity act;
   private View view;
    private NoPublishedGridViewAdapter adapter;
    private GridView noPublishedGridView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate comes after the fragment is attached.
        view=View.inflate(getActivity(), R.layout.fragment_me_vedio_nopublished,null);
        noPublishedGridView=(GridView)view.findViewById(R.id.gridview_vedio_nopublish);
        act=getActivity();
        initData();
    }
    private void initData() {
        List<VideoInfo> infos=new ArrayList<>();
        // Seven default-constructed VideoInfo objects, so the grid shows seven cells.
        for(int x=0;x<7;x++){
            VideoInfo channelInfo=new VideoInfo();
            infos.add(channelInfo);
        }
        adapter=new NoPublishedGridViewAdapter(act,infos);
        noPublishedGridView.setAdapter(adapter);
    }
}
