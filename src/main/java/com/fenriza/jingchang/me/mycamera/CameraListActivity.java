/*
 * Shows the cameras of the user whose id is stored under user_id in a pull-to-refresh list, and
 * opens the details or add screens from it. Creating the activity builds the views, then the data,
 * then the click handlers. Shortly after start, initData triggers a refresh. Each pull-down asks
 * the server for the list, and the JSON reply replaces camerabeans and redraws the adapter. A
 * content observer on a fixed URI separately re-parses camera XML kept in shared preferences into
 * x6ListBeans on a worker thread, then redraws the list on the UI thread.
 */
package com.fenriza.jingchang.me.mycamera;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.mycamera.bean.X6ListBean;
import com.fenriza.jingchang.me.mycamera.bean.X6RequestJckBean;
import com.fenriza.jingchang.me.mycamera.protocl.X6SeachConfig;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CameraListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_return;
    private LinearLayout ll_add_vidicon;
    private ImageView iv_add_vidicon;
    private PullToRefreshListView lv_vidicon_list;
    private CameraListAdatper adapter;
    private List<Camerabean> camerabeans;
    private ListView mListView;
    private List<X6ListBean> x6ListBeans;
    private X6SeachConfig mX6SeachConfig;
    /**
     * Runs when a change is notified on the URI registered in initData. It first stops the search
     * held by mX6SeachConfig, then parses on a worker thread so the UI thread is not blocked.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mX6SeachConfig.closeSeach();
            ThreadManage.getInstances().execute(new Runnable() {
                @Override
                public void run() {
                    // Emptied before each parse, so every notification rebuilds the list from the
                    // stored XML instead of appending to it.
                    x6ListBeans.clear();
                    try {
                        X6ListBean x6ListBean = null;
                        String camear_info = ShareUtil.getInstance().getString("camear_info", "");
                        LogUtils.d(TAG, camear_info);
                        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(camear_info.getBytes());
                        XmlPullParser parser = Xml.newPullParser();  //由android.util.Xml创建一个XmlPullParser实例
                        parser.setInput(tInputStringStream, "UTF-8");  //设置输入流 并指明编码方式

                        int eventType = parser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;

                                case XmlPullParser.START_TAG:

                                    // Each jczb-info start tag begins a new bean and the child
                                    // tags below fill its fields. A child tag met before any
                                    // jczb-info start finds a null bean, and the resulting
                                    // exception ends in the catch block.
                                    if (parser.getName().equals("jczb-info")) {
                                        x6ListBean = new X6ListBean();
                                    } else if (parser.getName().equals("num")) {
                                        // Moves from the start tag to its text event so getText
                                        // returns the element's content.
                                        parser.next();
                                        x6ListBean.num = parser.getText();
                                    } else if (parser.getName().equals("name")) {
                                        parser.next();
                                        x6ListBean.name = parser.getText();
                                    } else if (parser.getName().equals("iparr")) {
                                        parser.next();
                                        x6ListBean.iparr = parser.getText();
                                    } else if (parser.getName().equals("mask")) {
                                        parser.next();
                                        x6ListBean.mask = parser.getText();
                                    } else if (parser.getName().equals("gate")) {
                                        parser.next();
                                        x6ListBean.gate = parser.getText();
                                    } else if (parser.getName().equals("dns1")) {
                                        parser.next();
                                        x6ListBean.dns1 = parser.getText();
                                    } else if (parser.getName().equals("dns2")) {
                                        parser.next();
                                        x6ListBean.dns2 = parser.getText();
                                    } else if (parser.getName().equals("number")) {
                                        parser.next();
                                        x6ListBean.number = parser.getText();
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    // The bean is added only when its closing jczb-info tag is
                                    // reached. It is then cleared so later child tags cannot
                                    // change an entry already in the list.
                                    if (parser.getName().equals("jczb-info")) {
                                        x6ListBeans.add(x6ListBean);
                                        x6ListBean = null;
                                    }
                                    break;
                            }
                            // The loop ends at END_DOCUMENT; malformed XML throws instead and goes
                            // to the catch block.
                            eventType = parser.next();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                lv_vidicon_list.onRefreshComplete();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Even when parsing fails, the list is redrawn and the spinner stopped, so
                        // the pull-to-refresh header does not stay in its loading state.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                lv_vidicon_list.onRefreshComplete();
                            }
                        });
                    }
                }
            });


        }
    };
    /**
     * 下拉刷新时重新请求摄像头列表
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Each pull-down, including the one started from initData, sends a new list request; the
        // request's callbacks stop the spinner.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            myCameraList();
        }

        // Pulling up does nothing, so no paging is done.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * Order matters: initData needs mListView from initView, and registerListener needs the views
     * and adapter set up by the first two.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        initView();
        initData();
        registerListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the observer's parse and UI updates no longer run once the activity
        // is destroyed.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_add_vidicon = (LinearLayout) findViewById(R.id.ll_add_vidicon);
        iv_add_vidicon = (ImageView) findViewById(R.id.iv_add_vidicon);
        lv_vidicon_list = (PullToRefreshListView) findViewById(R.id.lv_vidicon_list);
        lv_vidicon_list.setOnRefreshListener(onRefreshListener2);
        // The inner ListView carries the adapter and the item clicks; the wrapper adds the refresh
        // header around it.
        mListView = lv_vidicon_list.getRefreshableView();
    }

    private void initData() {
        x6ListBeans = new ArrayList<>();
        camerabeans = new ArrayList<>();
        mX6SeachConfig = new X6SeachConfig();
        adapter = new CameraListAdatper();
        mX6SeachConfig.setSeachContext(this);
        mListView.setAdapter(adapter);
        Uri uri = Uri.parse("content://jingchang_seach_camear_finish");
        // Passing true also observes descendants of the URI, so any notification under it triggers
        // the observer's re-parse.
        getContentResolver().registerContentObserver(uri, true, observer);
        ThreadManage.getInstances().execute(new Runnable() {
            @Override
            public void run() {
                // Waits 200 ms on a worker thread, then calls setRefreshing on the UI thread. That
                // shows the refresh header and fires onPullDownToRefresh, so the first server
                // request starts without a user pull.
                SystemClock.sleep(200);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_vidicon_list.setRefreshing();
                    }
                });
            }
        });
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        iv_add_vidicon.setOnClickListener(this);
        ll_add_vidicon.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row that the pull-to-refresh list puts above the
                // data. So row 1 maps to camerabeans index 0.
                Camerabean camerabean = (Camerabean) adapter.getItem(position - 1);
                Intent intent = new Intent(CameraListActivity.this, CameraDetailsActivity.class);
                intent.putExtra("x6_macid", camerabean.macid);
                CameraListActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                this.finish();
                break;
            // The add row and its icon both open the add-camera screen.
            case R.id.ll_add_vidicon:
            case R.id.iv_add_vidicon://添加摄像头
                Intent intent = new Intent(this, AddCameraActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void myCameraList() {

        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        // A missing user id is sent as an empty string; appid is always 1.
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        // The request runs through MyAsyncTaskUtil, and both onOK and onFail stop the refresh
        // spinner first.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_myCameraList", x6RequestJckBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                lv_vidicon_list.onRefreshComplete();
                LogUtils.d(TAG, "回调成功" + result.toString());
                Gson gson = new Gson();
                try {
                    // Replaces the whole list with the JSON array in the response tag. If the tag
                    // is null, Gson returns null and the adapter shows no rows. If parsing throws,
                    // the previous list stays on screen.
                    camerabeans = gson.fromJson(result.getTag(),
                            new TypeToken<List<Camerabean>>() {
                            }.getType());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                lv_vidicon_list.onRefreshComplete();
                LogUtils.d(TAG, "回调失败" + result.toString());
            }
        });
    }

    /**
     * Shape of one entry in the server's JSON list; Gson fills the fields by name.
     */
    class Camerabean {
        public String macid;
        public String status;
    }

    private class CameraListAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as left by a null response tag, counts as zero rows.
            return camerabeans != null ? camerabeans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return camerabeans != null ? camerabeans.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder vh;
            // Inflates a row only when no recycled view is passed in, and keeps its text views in
            // a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                view = View.inflate(CameraListActivity.this, R.layout.item_my_camera, null);
                vh = new ViewHolder();
                vh.tv_camera_name = (TextView) view.findViewById(R.id.tv_camera_name);
                vh.tv_camera_state = (TextView) view.findViewById(R.id.tv_camera_state);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            Camerabean camerabean = camerabeans.get(position);
            vh.tv_camera_name.setText(camerabean.macid);
            // Only status 0 shows as offline in gray; any other value, null included, shows as
            // online in blue.
            if ("0".equals(camerabean.status)) {
                vh.tv_camera_state.setText("离线");
                vh.tv_camera_state.setTextColor(Color.GRAY);
            } else {
                vh.tv_camera_state.setText("在线");
                vh.tv_camera_state.setTextColor(Color.parseColor("#0db2ef"));
            }

            return view;
        }

        private class ViewHolder {
            public TextView tv_camera_name;
            public TextView tv_camera_state;
        }

    }
}
