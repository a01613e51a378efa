/*
 * Lists the signed-in user's published items in a pull-to-refresh list. Items are paged from the
 * server ten at a time, a tap opens a detail screen, and a long press deletes the item. Rows live
 * in videoInfoList, which MyLivesAdapter renders and which both the fetch and delete callbacks
 * change in place. Loading starts when initData posts message 99 to mHandler; the refresh listener
 * then calls getVideoList, whose callback merges or replaces rows, records the server total in
 * videoCount and toggles the empty image. Deleting goes through a confirmation dialog before the
 * server call, and the row is found again by camera_id when the server answers.
 */
package com.fenriza.jingchang.me.mylive;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.video.picture.PhotoDetailsActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyLivesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private Resources resources;
    private TextView tv_title_centre;
    private PullToRefreshListView pullToRefreshListView;
    private ListView liveListView;
    private MyLivesAdapter adapter;
    /**
     * This is the same list object the adapter holds, so changes made here appear on screen after
     * notifyDataSetChanged.
     */
    private List<VideoInfo> videoInfoList;
    /**
     * Total row count last reported by the server; pull-up compares it with videoInfoList.size()
     * to decide whether another page exists.
     */
    private int videoCount;
    private final int PS = 10;
    private boolean isFirst = true;
    private ImageView iv_nothing;
    private Dialog deleteAffirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);
        resources = getResources();
        // initView must run first, because registListener and initData use the list view it looks
        // up.
        initView();
        registListener();
        initData();
    }

    private void initData() {
        videoInfoList = new ArrayList<>();
        adapter = new MyLivesAdapter(this, videoInfoList);
        liveListView.setAdapter(adapter);
        // Message 99 puts the list into its refreshing state after 200 ms. Nothing else here
        // requests the first page, so the first load depends on that refresh reaching
        // onRefreshListener2.
        mHandler.sendEmptyMessageDelayed(99, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_my_live);
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        liveListView = pullToRefreshListView.getRefreshableView();
        this.registerForContextMenu(liveListView);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("已发布");
    }

    private void registListener() {
        iv_return.setOnClickListener(this);
        liveListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable view count one row ahead of videoInfoList, for
                // the library's header row, so position 1 maps to index 0.
                createDeleteLiveDialog(ShareUtil.getInstance().get("user_id"), videoInfoList.get(position - 1).getCamera_id(), position - 1);
                return true;
            }
        });
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoInfo videoInfo = videoInfoList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("videoInfo", videoInfo);
                // Category 3 opens the photo screen; every other category, including 1 and 2,
                // opens the record screen.
                if (videoInfo.getCategory_id() == 3) {
                    intent.setClass(MyLivesActivity.this, PhotoDetailsActivity.class);
                } else {
                    intent.setClass(MyLivesActivity.this, RecordDetailsActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // Pulling down asks for page 1 with isMore false, which makes the callback replace the
            // whole list instead of appending.
            getVideoList(ShareUtil.getInstance().get("user_id"),10, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // With 23 rows on the server and 20 shown, another page is fetched. Once size reaches
            // videoCount nothing is requested, so message 1 is sent to end the refresh state the
            // pull already started, since no callback will complete it.
            if (videoCount > videoInfoList.size())
                getVideoList(ShareUtil.getInstance().get("user_id"),10, true);
            else {
                mHandler.sendEmptyMessage(1);
                ToastUtils.showToast("已无更多");
            }
        }
    };

    // 1: 结束刷新；99: 开始刷新
    private final Handler mHandler = new Handler() {
        // The handler is created with the activity on the main thread, so its messages may touch
        // the list view directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case 99:
                    pullToRefreshListView.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests one page of items. user_id becomes the target whose items are listed, while the
     * requester id is always read from ShareUtil.
     */
    private void getVideoList(String user_id, int ps, boolean isMore) {
        GetCameraListRP getCameraListRP = new GetCameraListRP();
        getCameraListRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        getCameraListRP.setTarget_userid(user_id);
        getCameraListRP.setPs(ps + "");
        // The page index is size/ps + 1 with integer division: 20 shown rows with ps 10 ask for
        // page 3, and so do 23 rows. The dedup loop below drops the overlap between that page and
        // rows already shown.
        if (isMore)
            getCameraListRP.setPi(videoInfoList.size() / ps + 1 + "");
        else
            getCameraListRP.setPi(1 + "");
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_list_FromUser", getCameraListRP, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // The refresh state ends before parsing, so a parse failure still leaves the list
                // usable.
                pullToRefreshListView.onRefreshComplete();
                Gson gson = new Gson();
                try {
                    ArrayList<VideoInfo> list;
                    // result.getTag() holds a JSON object with rowcount, the server total, and,
                    // when that is non-zero, a source array of items.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    videoCount = rowcount;
                    if (rowcount != 0) {
                        String sourceJson = jsonObject.getString("source");
                        Type listType = new TypeToken<List<VideoInfo>>() {
                        }.getType();
                        list = gson.fromJson(sourceJson, listType);
                    } else {
                        list = new ArrayList<>();
                    }
                    // Pull-down replaces everything; pull-up appends to what is already shown.
                    if (!isMore) {
                        videoInfoList.clear();
                    }
                    // Rows already shown are skipped, since earlier deletions can shift the pages.
                    for (VideoInfo info : list) {
                        if (indexOfCamera(info.getCamera_id()) < 0)
                            videoInfoList.add(info);
                    }
                    // The empty image follows the merged list, not just the page that arrived.
                    if (videoInfoList.size() == 0) {
                        iv_nothing.setVisibility(View.VISIBLE);
                    } else {
                        iv_nothing.setVisibility(View.INVISIBLE);
                    }
                    // updateList hands back the same list the adapter already holds;
                    // notifyDataSetChanged is what redraws the rows.
                    adapter.updateList(videoInfoList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                ToastUtils.toast("失败了！");
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * A new dialog is built on every long press and kept in deleteAffirmDialog so the button
     * listeners can dismiss it; only the confirm button calls deleteLive.
     */
    public void createDeleteLiveDialog(final String user_id, final String camera_id, final int position) {
        View v = View.inflate(this, R.layout.dialog_delete_live_affirm, null);
        deleteAffirmDialog = new Dialog(this, R.style.transparent_p20_style);
        deleteAffirmDialog.setContentView(v);
        deleteAffirmDialog.getWindow().setGravity(Gravity.CENTER);
        deleteAffirmDialog.setCanceledOnTouchOutside(true);//点击外部可取消

        v.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLive(user_id, camera_id, position);
                deleteAffirmDialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAffirmDialog.dismiss();
            }
        });

        v.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAffirmDialog.dismiss();
            }
        });

        deleteAffirmDialog.show();
    }

    /**
     * Linear search by camera_id that returns -1 when absent; rows whose id is null never match.
     * It is used both to skip duplicates while merging a page and to find a row to remove.
     */
    private int indexOfCamera(String camera_id) {
        for (int i = 0; i < videoInfoList.size(); i++) {
            String id = videoInfoList.get(i).getCamera_id();
            if (id != null && id.equals(camera_id))
                return i;
        }
        return -1;
    }

    private void deleteLive(String user_id, final String camera_id, final int position) {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setUser_id(user_id);
        rp.setCamera_id(camera_id);
        MyAsyncTaskUtil.getInstance().requestSRV("camera_delete_camera", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.showToast("删除成功");
                // Removes the row holding this camera_id, wherever it sits in the list now.
                int index = indexOfCamera(camera_id);
                // The row may already be gone, for example after a pull-down replaced the list
                // before the answer came, hence the check.
                if (index >= 0)
                    videoInfoList.remove(index);
                // The adapter shares videoInfoList, so notifying is enough to drop the row from
                // the screen.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RespondInitial result) {
                ToastUtils.showToast("删除失败");
            }
        });
    }
}
