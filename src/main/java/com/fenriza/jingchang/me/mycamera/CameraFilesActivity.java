/*
 * Lists a camera's stored files fetched from the server and lets the user open one or mark
 * several. onCreate binds the views, reads the mac id, battery level and free memory from the
 * launching Intent, then posts a delayed message that starts a pull-down refresh. Each refresh
 * chains two requests: filetype "0" replaces mDatas, and only after it succeeds filetype "1"
 * appends to it. MyListAdapeter draws mDatas as rows. Choose mode shows per-row toggles whose
 * state lives on each VCInfoBean and is mirrored by file name in deletList, and tapping a row
 * returns that row's type mask to the caller and finishes.
 */
package com.fenriza.jingchang.me.mycamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.me.base.BaseHolder;
import com.fenriza.jingchang.me.base.MyBaseAdapter;
import com.fenriza.jingchang.me.mycamera.bean.X6RequestJckBean;

import java.util.ArrayList;
import java.util.List;

public class CameraFilesActivity extends Activity implements View.OnClickListener {
    private String TAG = "CameraFilesActivity";
    private PullToRefreshListView gv_files_list;
    private ListView mListView;
    private TextView tv_choose;
    private ImageView iv_return;
    private TextView tv_copy_file;
    private TextView tv_delete;
    private RelativeLayout camera_file_delete;
    //显示图片
    private List<VCInfoBean> mDatas;
    private MyListAdapeter myListAdapeter;
    /**
     * Read by getView on every redraw to show or hide the row toggles; flipped only by
     * switchChooseMode.
     */
    private boolean isChoosing = false;
    /**
     * Bumped once per getVideoList call; each callback compares its captured value against it so
     * only the newest response appends rows.
     */
    private int videoRequestSeq;
    /**
     * File names of checked rows, added on check and removed (first match) on uncheck by the row
     * toggle listener.
     */
    private List<String> deletList;
    private ProgressBar detail_camera_states;
    private TextView tv_remind_memory;
    private String mac_id;
    private String electricity;
    private String freemem;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted once from initData.
                case 99:
                    gv_files_list.setRefreshing();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_files);

        initView();
        initData();
        registerListener();
    }

    private void initView() {
        gv_files_list = (PullToRefreshListView) findViewById(R.id.gv_files_list);
        gv_files_list.setOnRefreshListener(onRefreshListener2);
        gv_files_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = gv_files_list.getRefreshableView();
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_copy_file = (TextView) findViewById(R.id.tv_copy_file);
        setTextDrawTop(tv_copy_file, R.drawable.bg_camera_copy_file);
        detail_camera_states = (ProgressBar) findViewById(R.id.detail_camera_states);
        tv_remind_memory = (TextView) findViewById(R.id.tv_remind_memory);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        setTextDrawTop(tv_delete, R.drawable.bg_camera_delete);
        camera_file_delete = (RelativeLayout) findViewById(R.id.camera_file_delete);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        deletList = new ArrayList<>();
        myListAdapeter = new MyListAdapeter();
        mListView.setAdapter(myListAdapeter);
        mac_id = getIntent().getStringExtra("x6_macid");
        electricity = getIntent().getStringExtra("electricity");
        freemem = getIntent().getStringExtra("freeMem");
        if (!TextUtils.isEmpty(electricity)) {
            // Null or empty text is skipped by the check above; any other value must be integer
            // text or parseInt throws NumberFormatException.
            detail_camera_states.setProgress(Integer.parseInt(electricity));
        }
        if (!TextUtils.isEmpty(freemem)) {
            tv_remind_memory.setText(freemem + "MB可用");
        }

        // After 200 ms setRefreshing puts the list into its refreshing state, which calls
        // onPullDownToRefresh and so getImageList("0") to load the first page of data.
        handler.sendEmptyMessageDelayed(99, 200);

    }

    private void getVideoList(String filetype) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = mac_id;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        x6RequestJckBean.filetype = filetype;
        // Example: two refreshes start before either returns, giving seq 1 and 2; response 1 then
        // sees videoRequestSeq 2 and returns, and only response 2 appends.
        final int seq = ++videoRequestSeq;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_getVideoList", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // Runs before the staleness check so a discarded response still ends the refresh
                // indicator.
                gv_files_list.onRefreshComplete();
                if (seq != videoRequestSeq) {
                    return;
                }
                if (result != null) {
                    LogUtils.d(TAG, "回调成功" + result.toString());
                    Gson gson = new Gson();
                    // The response tag carries a JSON array of file records; a null parse result
                    // adds nothing.
                    List<VCInfoBean> infos = gson.fromJson(result.getTag(), new TypeToken<List<VCInfoBean>>() {
                    }.getType());
                    // getImageList may have replaced mDatas with a null parse result, so the list
                    // is recreated before appending.
                    if (mDatas == null) {
                        mDatas = new ArrayList<>();
                    }
                    if (infos != null) {
                        // Appends after the rows that getImageList just set, so images come first
                        // and videos after.
                        mDatas.addAll(infos);
                    }
                    myListAdapeter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                gv_files_list.onRefreshComplete();
                if (result == null) {
                    LogUtils.d(TAG, "回调失败");
                } else {
                    if (result != null) {
                        LogUtils.d(TAG, "回调失败" + result.toString());
                    }
                }
            }
        });
    }

    private void getImageList(String filetype) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = mac_id;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        x6RequestJckBean.filetype = filetype;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_getVideoList", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                gv_files_list.onRefreshComplete();
                // The old list is cleared and then replaced by a freshly parsed list rather than
                // refilled.
                if (result != null) {
                    if (mDatas != null) {
                        mDatas.clear();
                    }
                    LogUtils.d(TAG, "回调成功" + result.toString());
                    Gson gson = new Gson();
                    // Gson returns null for null or empty input; the adapter then reports zero
                    // rows and getVideoList recreates the list.
                    mDatas = gson.fromJson(result.getTag(), new TypeToken<List<VCInfoBean>>() {
                    }.getType());
                    myListAdapeter.notifyDataSetChanged();
                    // The video request starts only here, so a failed image request also skips the
                    // video request and leaves the old rows.
                    getVideoList("1");
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                gv_files_list.onRefreshComplete();
                if (result == null) {
                    LogUtils.d(TAG, "回调失败");
                } else {
                    if (result != null) {
                        LogUtils.d(TAG, "回调失败" + result.toString());
                    }
                }
            }
        });
    }

    private void registerListener() {
        tv_choose.setOnClickListener(this);
        tv_copy_file.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                VCInfoBean vcInfoBean = (VCInfoBean) myListAdapeter.getItem(position - 1);

                Intent intent = new Intent();
                String url = "http://videos.example/10101_2015_11_06_16_58_58.mp4";
                intent.putExtra("play_url", url);
                intent.putExtra("result_type", vcInfoBean.FileTypeMask);
                // The caller receives RESULT_OK with the play_url and result_type extras in
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_choose:
                switchChooseMode();
                break;
            case R.id.tv_delete:
                deletMethed();
                break;
        }
    }

    private void deletMethed() {


    }

    private void switchChooseMode() {
        // The bar visibility alone does not change existing rows; notifyDataSetChanged below makes
        // getView reapply toggle visibility to every visible row.
        isChoosing = !isChoosing;
        if (isChoosing) {
            camera_file_delete.setVisibility(View.VISIBLE);
        } else {
            camera_file_delete.setVisibility(View.GONE);
        }
        myListAdapeter.notifyDataSetChanged();
    }

    /**
     * Mode is PULL_FROM_START, so only the pull-down callback is reached.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getImageList("0");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * Plugs String rows into MyBaseAdapter and supplies a FilesHolder for each row view.
     */
    private class FilesAdapter extends MyBaseAdapter<String> {

        public FilesAdapter(List<String> mData, AbsListView listView) {
            super(mData, listView);
        }

        @Override
        public BaseHolder getViewHolder() {
            return new FilesHolder();
        }
    }

    private class FilesHolder extends BaseHolder<String> {
        ImageView iv_isvideo;
        ImageView iv_preview;
        ToggleButton tgb_select;

        @Override
        public View initView() {
            // Inflates item_camera_files once and keeps its three child views for reuse.
            View view = View.inflate(CameraFilesActivity.this, R.layout.item_camera_files, null);
            iv_isvideo = (ImageView) view.findViewById(R.id.iv_isvideo);
            iv_preview = (ImageView) view.findViewById(R.id.iv_preview);
            tgb_select = (ToggleButton) view.findViewById(R.id.tgb_select);
            return view;
        }

        @Override
        public void showData() {

        }
    }

    //更改组件大小
    public void setTextDrawTop(TextView view, int ResourseIdTop) {
        Drawable drawAnd = MyApplication.resources.getDrawable(ResourseIdTop);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
        // here a 14 dp square regardless of the image's intrinsic size.
        drawAnd.setBounds(0, 0, ScreenSizeUtil.dp2px(14), ScreenSizeUtil.dp2px(14));
        view.setCompoundDrawables(null, drawAnd, null, null);
    }

    /**
     * Gson fills fields by matching JSON keys to these field names; isCheck is list selection
     * state, normally absent from the JSON and so false after parsing.
     */
    class VCInfoBean {
        public String FileCreateTime;
        public String FileSize;
        public String FileName;
        public String FileTypeMask;
        public String RecordDuration;
        public boolean isCheck;
    }


    class MyListAdapeter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so a null parse result shows an empty list rather
            // than crashing.
            return (mDatas != null) ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mDatas != null) ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final VCInfoBean vcInfoBean = (VCInfoBean) getItem(position);
            final ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the recycled view's
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CameraFilesActivity.this, R.layout.item_camera_list, null);
                holder.camera_file_avatar = (ImageView) convertView.findViewById(R.id.camera_file_avatar);
                holder.camera_file_name = (TextView) convertView.findViewById(R.id.camera_file_name);
                holder.camera_file_message = (TextView) convertView.findViewById(R.id.camera_file_message);
                holder.tgb_select = (ToggleButton) convertView.findViewById(R.id.tgb_select);
                // Created once per inflated view and reads the bean from the toggle's tag instead
                // of capturing vcInfoBean, because the same view is later rebound to other
                // positions.
                holder.tgb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VCInfoBean isInfo = (VCInfoBean) holder.tgb_select.getTag();
                        isInfo.isCheck = buttonView.isChecked();
                        if (isInfo.isCheck) {
                            deletList.add(isInfo.FileName);
                        } else {
                            deletList.remove(isInfo.FileName);
                        }

                    }
                });
                convertView.setTag(holder);
                holder.tgb_select.setTag(vcInfoBean);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Retagging before setChecked below means any listener call it triggers updates
                // the bean now shown, not the one previously bound to this view.
                holder.tgb_select.setTag(vcInfoBean);
            }
            if (isChoosing) {
                holder.tgb_select.setVisibility(View.VISIBLE);
            } else {
                holder.tgb_select.setVisibility(View.GONE);
            }
            holder.camera_file_name.setText(vcInfoBean.FileName);
            // Restores the stored selection on a recycled view; if the state changes, the listener
            // writes the same value back to the bean.
            holder.tgb_select.setChecked(vcInfoBean.isCheck);
            // Mask "1" picks one icon and any other value, including null, picks the other;
            // calling equals on the literal avoids a null dereference.
            if ("1".equals(vcInfoBean.FileTypeMask)) {
                holder.camera_file_avatar.setImageResource(R.drawable.x6_v_photo);
            } else {
                holder.camera_file_avatar.setImageResource(R.drawable.camera_p_photo);
            }
            // FileSize is shown as received with an MB suffix, with no unit conversion.
            holder.camera_file_message.setText(vcInfoBean.FileSize + "MB");
            return convertView;
        }

        /**
         * Stored as the row view's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView camera_file_avatar;
            TextView camera_file_name;
            TextView camera_file_message;
            ToggleButton tgb_select;
        }
    }

}
