/*
 * Shows a pull-to-refresh list of ActiveBin entries, fetched ten at a time by the
 * "special_get_activity_list" request, and opens ActiveDetailsActivity for a tapped entry. The
 * content view is inflated once in onCreate and returned again from onCreateView, while onStart
 * reloads page one each time it runs. Pulling down reloads page one. Pulling up asks for the next
 * page until the local list reaches the total the server last reported in actives_count. Touches
 * are fed to a GestureDetector and, together with the tracked first visible row, passed on to the
 * optional MyOnScrollListener.
 */
package com.fenriza.jingchang.discover.active;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView_top;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.GetActivityListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActiveFragment extends Fragment {
    /**
     * Index of the first visible row. The scroll listener writes it, and the touch listener reads
     * it when the finger lifts to tell whether the list is at its top.
     */
    protected int position_first_item_lv_video;
    private View view;
    private int screen_width, screen_height;
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private Resources resources;
    private String user_id;
    private String user_token_src;
    private ActiveAdapter activeAdapter;
    private GestureDetector detector;
    private ListView lv_active;
    private ArrayList<ActiveBin> activelist;
    private PullToRefreshListView_top mPullRefreshListView;
    private MyOnScrollListener myOnScrollListener;
    /**
     * Both callbacks return false, so the detector never claims the gesture and only reports to
     * myOnScrollListener.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            if (myOnScrollListener != null) {
                myOnScrollListener.onDown();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float y1 = e1.getY();
            float y2 = e2.getY();

            // The value passed on is the total vertical travel since the finger went down, not the
            // per-event distanceY, and it is positive when the finger moves down: down at y=400
            // and now at y=520 gives 120.
            float move = y2 - y1;

            if (myOnScrollListener != null) {
                myOnScrollListener.onScroll(move);
            }
            return false;
        }
    };
    /**
     * Total row count from the last successful response. It is 0 until a response arrives, and
     * also when the server reports no rows.
     */
    protected int actives_count;

    public ActiveFragment() {
    }


    /**
     * Only this constructor sets myOnScrollListener. With the no-argument constructor, every
     * forwarding call is skipped by its null check.
     */
    public ActiveFragment(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        inflater = getActivity().getLayoutInflater();
        screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        fragmentManager = getChildFragmentManager();
        detector = new GestureDetector(getActivity(), gestureListener);
        // initView uses inflater, resources and detector, which are assigned above, so it has to
        // run last.
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent so that the same view can be returned from every
        // onCreateView call.
        view = inflater.inflate(R.layout.fragment_active, null, false);
        mPullRefreshListView = (PullToRefreshListView_top) view.findViewById(R.id.lv_active);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);// 刷新事件监听
        // 得到实际的ListView对象
        lv_active = mPullRefreshListView.getRefreshableView();
        // 设置过度效果为never
        lv_active.setOverScrollMode(View.OVER_SCROLL_NEVER);
        registerForContextMenu(lv_active);
        activelist = new ArrayList<ActiveBin>();
        activeAdapter = new ActiveAdapter(getActivity(), activelist, screen_width);
        lv_active.setAdapter(activeAdapter);
        lv_active.setDivider(null);
        lv_active.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats the first two rows of the ListView as non-data rows. Position 2
                // maps to activelist index 0, and taps on positions 0 and 1 are ignored.
                if (position >= 2) {
                    ActiveBin activeBin = activelist.get(position - 2);
                    Intent intent = new Intent(getActivity(), ActiveDetailsActivity.class);
                    intent.putExtra("ActiveBin", activeBin);
                    startActivity(intent);
                }
            }
        });

        //自动隐藏实现
        lv_active.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the gesture detector first so that onDown and onScroll fire.
                // Returning false lets the ListView still scroll normally.
                detector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (myOnScrollListener != null) {
                        int position_first_item_lv_active = position_first_item_lv_video;
                        //手机松开后并且listview正处于第一页，则恢复UI
                        if (position_first_item_lv_active == 0) {
                            myOnScrollListener.onAutoShowMenu(true);
                        } else {
                            //手指松开，以UI现状自动调整隐藏
                            myOnScrollListener.onUp();
                        }
                    }
                }
                return false;
            }
        });
        lv_active.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                position_first_item_lv_video = firstVisibleItem;
            }
        });
        // The wait dialog stays up until a request answers in onOK or onFail, or until a request
        // finds no network.
        DialogUtil.getInstance().showDialog(getActivity(), "请稍后...");//等待
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        user_id = ShareUtil.getInstance().get("user_id");
        user_token_src = ShareUtil.getInstance().get("user_token");
        special_get_activity_list(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent. The kept view is therefore detached from its old
        // container before it is returned, since adding it while still attached would throw.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        String lastUpdateTime;

        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            special_get_activity_list(false);
        }

        // 上拉加载
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // A count of 0 means no rows are known: either nothing has loaded yet or the server
            // reported none. In that case a pull-up reloads page one instead of paging.
            if (actives_count == 0) {
                special_get_activity_list(false);
            } else {
                if (activelist != null && activelist.size() < actives_count) {
                    //还有更多数据，继续拿数据
                    special_get_activity_list(true);
                } else {
                    ToastUtils.showToast("已无更多");
                    // Ending the refresh through the handler queues onRefreshComplete to run after
                    // this callback has returned, rather than inside it.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the host activity is finishing are dropped.
            if (!getActivity().isFinishing()) {
                switch (msg.what) {

                    case 1:// UI更变 下拉刷新回调
                        mPullRefreshListView.onRefreshComplete();
                        break;

                    default:
                        break;
                }
            }
        }
    };


    /**
     * ===================请求网络数据=================================
     */
    private void special_get_activity_list(final boolean isMore) {
        // With no network the wait dialog is dismissed here, but the request below is still sent.
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            DialogUtil.getInstance().disMissDialog();
        }
        GetActivityListRP rp = new GetActivityListRP();
        rp.setPs("10");
        if (isMore) {
            // The next page number comes from the rows already held, at ten per page: with 20
            // rows, 20 / 10 + 1 asks for page 3.
            rp.setPi("" + (activelist.size() / 10 + 1));
        } else {
            rp.setPi("1");
        }
        MyAsyncTaskUtil.getInstance().requestSRV("special_get_activity_list", rp, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                mPullRefreshListView.onRefreshComplete();
                Gson gson = new Gson();

                JSONObject jsonObject;
                ArrayList<ActiveBin> list = null;
                try {
                    // The response tag is a JSON object in which "rowcount" gives the total and
                    // "source" holds the array of entries. If parsing fails, the exception is
                    // printed and list stays null.
                    jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    // The total is stored before the rows are checked, so the pull-up paging test
                    // uses the latest total even when this page is empty.
                    actives_count = rowcount;
                    if (rowcount != 0) {
                        String sourceJson = jsonObject.getString("source");
                        list = gson.fromJson(sourceJson, new TypeToken<List<ActiveBin>>() {
                        }.getType());
                    } else {
                        list = new ArrayList<ActiveBin>();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or unparsed page returns before activelist or the adapter is touched,
                // so a refresh that comes back empty leaves the previous rows on screen.
                if (list == null || list.size() == 0) {
                    return;
                } else {
                    if (isMore) {
                        activelist.addAll(list);
                    } else {
                        // A first-page load replaces the list object itself, so the new reference
                        // is passed to the adapter below. The click handler reads activelist, so
                        // both must hold the same list for taps to match the rows shown.
                        activelist = list;
                    }
                }
                activeAdapter.updateList(activelist);
            }

            @Override
            public void onFail(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                mPullRefreshListView.onRefreshComplete();
                // A null result only dismisses the dialog and stops the refresh animation; no
                // message is shown.
                if (result != null) {
                    ToastUtils.toast(result.getMsg());
                }
            }
        });
    }
}
