package com.fenriza.jingchang.me.localworks;

import android.app.Activity;
import android.app.Dialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.dao.LocalWorksDao;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.BaseVideoPlayerRelativeLayout;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 本地作品
 */
public class LocalWorksActivity extends BaseActivity {
    private LocalWorksDao dao;
    private ImageView iv_return;
    private List<LocalWorkVideoInfo> videoInfoList;
    private LocalWorksAdapter adapter;
    private PullToRefreshListView listview_local_works;
    private final String TAG=LocalWorksActivity.class.getSimpleName();
    private Uri uri = Uri.parse("content://localworks");
    private ListView mListView;
    private Dialog dialog;
    private ImageView iv_nothing;


    /**
     * Created as a field, so it is bound to the main thread's looper; the UI changes driven by
     * loading and observing go through it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 200 ms after onCreate. Putting the list into its refreshing state is how
                // the first load starts, through the pull-down listener's call to initData.
                case 99:
                    listview_local_works.setRefreshing();
                    break;
                case 100:

                    listview_local_works.onRefreshComplete();
                    getContentResolver().unregisterContentObserver(observer);
                    getContentResolver().registerContentObserver(uri, true, observer);//注册内容观察者
                    break;
                case 101:
                    // Messages from the observer carry no object, because it has already replaced
                    // videoInfoList itself; only the initData path sends a list here.
                    if (msg.obj != null) {
                        videoInfoList = (List<LocalWorkVideoInfo>) msg.obj;
                    }
                    adapter.updateList(videoInfoList);
                    adapter.notifyDataSetChanged();
                    if (videoInfoList.size()!=0 && videoInfoList!=null) {
                        iv_nothing.setVisibility(View.INVISIBLE);
                    }else{
                        iv_nothing.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    private PullToRefreshBase.OnRefreshListener2<ListView> listener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_works);
        initView();
        registerListener();
        handler.sendEmptyMessageDelayed(99, 200);
    }

    private void initView() {
        dao=new LocalWorksDao(this);
        listview_local_works=(PullToRefreshListView)findViewById(R.id.listview_local_works);
        listview_local_works.setOnRefreshListener(listener);
        mListView = listview_local_works.getRefreshableView();
        iv_nothing=(ImageView)findViewById(R.id.iv_nothing);

        videoInfoList=new ArrayList<>();
        adapter=new LocalWorksAdapter(this,videoInfoList);
        mListView.setAdapter(adapter);

        iv_return=(ImageView)findViewById(R.id.iv_return);
    }

    private void registerListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
           @Override
           public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


               // positions are shifted by one for the pull-to-refresh header
               int a = videoInfoList.get(position -1).getUpload_state();
               // Only upload state 1 allows deletion. Any other state shows a toast saying the
               // video cannot be deleted while uploading. Returning true consumes the long press
               // so no item click follows.
               if (a != 1) {

                   ToastUtils.showToast("上传过程中不可删除");

               } else {

                   showDeleteConfirmDialog(LocalWorksActivity.this,position-1);
               }

               return true;
           }
       });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Plays the file only for state 1; a tap on any other entry is ignored. For list
            // position 3 the entry is videoInfoList.get(2).
            if (videoInfoList.get(position-1).getUpload_state() == 1) {
                showVideoPlayDialog(LocalWorksActivity.this, videoInfoList.get(position - 1).getVideo().getAbsolutePath());
            }

            }
        });


    }

    /**
     * Its Handler is made on the main thread when the activity is constructed, so onChange runs
     * there and queries the DAO before posting 101. An empty result becomes a new empty list, so
     * message 101 shows the empty-state image.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            videoInfoList = dao.getAllLocalVideo();
            if (videoInfoList.size() > 0) {
                // 更新UI
                LogUtils.d(TAG, "upload_progress======" + videoInfoList.get(0).getUpload_progress());
                handler.sendEmptyMessage(101);
            } else {
                videoInfoList = new ArrayList<LocalWorkVideoInfo>();
                handler.sendEmptyMessage(101);
            }

        }
    };




    private void initData() {
        /**
         * 初始化数据
         */
      ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {

                // Runs on a ThreadManage worker; the list returned from alertUploadState is the
                // one that gets shown.
                List<LocalWorkVideoInfo> list = dao.getAllLocalVideo();
                list = dao.alertUploadState(list);
                 LogUtils.d(TAG, "videoInfoList====" + list);
                // Both messages go to the same handler in this order, so the refresh indicator
                // stops and the observer is registered before the new list is applied.
                handler.sendEmptyMessage(100);
                handler.obtainMessage(101, list).sendToTarget();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the observer so database changes no longer reach this finished activity.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }




    /**
     ** 显示提示删除对话框
     *  @param context
     *  @param position
     */
    public void showDeleteConfirmDialog(Activity context,final int position) {
        // position arrives already converted to a videoInfoList index by the long-click handler.
        View view = View
                .inflate(context, R.layout.dialog_push_close_affirm, null);
        final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_content=(TextView)view.findViewById(R.id.tv_content);
        tv_content.setText("是否删除？");

        View iv_exit_dialog = view.findViewById(R.id.iv_exit_dialog);
        iv_exit_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View btn_true = view.findViewById(R.id.btn_true);
        btn_true.setOnClickListener(new View.OnClickListener() {

            // 删除本地该条缓存视频
            @Override
            public void onClick(View v) {
                // Deletes the row through the DAO first, then drops the same entry from the
                // in-memory list and redraws, so the screen updates without a reload.
                dao.delLocalVideo(videoInfoList.get(position));
                videoInfoList.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

        });

        View btn_cancel = view.findViewById(R.id.btn_false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void showVideoPlayDialog(Activity context,String filePath) {
        // The dialog field stops a second player from opening while one is showing; a dismissed
        // dialog is replaced with a new one.
        if(this.dialog==null || !this.dialog.isShowing()){
            View view = View
                    .inflate(context, R.layout.dialog_play_video, null);
            dialog = new Dialog(context, R.style.Custome_Dialog_Style);
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // screen_width and screen_height are not declared in this class, so they are inherited
            // from BaseActivity; the dialog window is sized to the full screen.
            dialog.getWindow().getAttributes().width = (int) screen_width;
            dialog.getWindow().getAttributes().height = (int) screen_height;
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            BaseVideoPlayerRelativeLayout player=(BaseVideoPlayerRelativeLayout)dialog.findViewById(R.id.video_player);
            // The cast binds before the arithmetic, so the player is screen width wide and four
            // thirds of that tall: a width of 1080 gives 1080*4/3 = 1440.
            player.setWH((int)screen_width,(int)screen_width*4/3);
            player.setLoadHint("正在加载");
            player.setPlayUrl(filePath, "0");

            // Tapping anywhere on the dialog's content closes it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


}
