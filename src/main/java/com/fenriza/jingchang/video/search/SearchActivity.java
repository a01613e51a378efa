/*
 * Lets the user search videos by keyword, and shows the server's hot recommendations until a
 * search is made. onCreate finds the views and starts a page-1 hot request. It then loads saved
 * history and recommended words from ShareUtil and registers the listeners. A search from the
 * keyboard, a word label or a history row goes through updataSeach, which stores the term, sets
 * isHot to false and requests page 1 of results. Pull-down reloads page 1 and pull-up appends the
 * next page, in whichever mode isHot selects. Both request methods fill the one videoInfos list
 * that SearchAdapter shows, and they store the server's rowcount in videoInfos_count, which
 * decides when paging stops.
 */
package com.fenriza.jingchang.video.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.SearchVideoInfoRP;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.video.picture.PhotoDetailsActivity;
import com.fenriza.jingchang.video.play.VideoPlayActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search_content;
    private ImageView iv_delete_search_content;
    private TextView tv_cancel;
    private PullToRefreshListView listview_search;
    private ListView listView;
    private View headerView;//refresh头部视图
    private TextView tv_search_describe;//热门推荐 或者 搜索结果 两种情况
    private LayoutInflater mInflater;
    private FlowLayout seach_id_flowlayout;
    private LinearLayout seach_list_view;
    private SearchAdapter adapter;
    /**
     * Recommended words behind the flow-layout labels. They come either from the saved "my_words"
     * string or from the recword field of a hot response when nothing is saved.
     */
    private ArrayList<WordBean> mVals;
    /**
     * Total row count reported by the last successful response. Pull-up requests another page only
     * while videoInfos holds fewer items than this.
     */
    private int videoInfos_count = 0;
    /**
     * The single list instance given to SearchAdapter. A page-1 response clears it, a later page
     * appends to it, and row clicks index into it.
     */
    private List<VideoInfo> videoInfos;
    private Resources resources;
    /**
     * Search terms keyed by themselves, so a term searched twice is stored once. HashMap keeps no
     * order, so the saved history is not in search order.
     */
    private Map<String, String> myKw;
    private LinearLayout seach_visible_btn;
    private ListView search_native_listview;//展示历史数据
    /**
     * Rows of the history list. wordNotifi replaces this with the parsed "seach_history" value,
     * and MyNativeAdapter reads it.
     */
    private List<WordBean> mHistoryWords;

    private MyNativeAdapter myNativeAdapter;
    class WordBean {
        public String rec_id;
        public String rec_name;
    }


    /**
     * Page size sent as ps. It is also the divisor used to work out the next page number.
     */
    private final int PS = 5;//pagerSize,请求数据个数
    /**
     * Selects which request pull-to-refresh repeats. updataSeach sets it to false, and the delete
     * icon sets it back to true.
     */
    private boolean isHot = true;//默认展示热门；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        resources = getResources();
        mInflater = LayoutInflater.from(this);
        initView();
        initData();
        registerListener();

    }

    private void initView() {
        et_search_content = (EditText) this.findViewById(R.id.et_search_content);
        iv_delete_search_content = (ImageView) this.findViewById(R.id.iv_delete_search_content);
        tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
        listview_search = (PullToRefreshListView) this.findViewById(R.id.listview_search);

        listview_search.setOnRefreshListener(onRefreshListener2);
        listView = listview_search.getRefreshableView();
        headerView = mInflater.inflate(R.layout.header_search, null, false);
        tv_search_describe = (TextView) headerView.findViewById(R.id.tv_search_describe);
        seach_id_flowlayout = (FlowLayout) headerView.findViewById(R.id.seach_id_flowlayout);
        // The header holds the describe label and the word flow layout and is added as not
        // selectable. It scrolls with the results and counts in item positions, which is why the
        // row click subtracts from position.
        listView.addHeaderView(headerView, null, false);
        seach_list_view = (LinearLayout) this.findViewById(R.id.seach_list_view);
        seach_visible_btn = (LinearLayout) this.findViewById(R.id.seach_visible_btn);
        search_native_listview = (ListView) this.findViewById(R.id.search_native_listview);

        myNativeAdapter= new MyNativeAdapter();

        search_native_listview.setAdapter(myNativeAdapter);

    }

    private void initData() {
        myKw = new HashMap<String, String>();
        mVals = new ArrayList<WordBean>();
        videoInfos = new ArrayList<VideoInfo>();
        adapter = new SearchAdapter(videoInfos, this);
        listView.setAdapter(adapter);
        // The hot request is sent before registerListener shows the "please wait" dialog. That
        // dialog is dismissed in this request's onOK or onFail.
        getHotVideoInfo(PS, false);
        //读取历史记录，并更新推荐词
        mHistoryWords=new ArrayList<>();
        // Runs after mHistoryWords and myKw are created, because it fills both of them.
        wordNotifi();
        updateWords();
    }
    /**
     * Reloads history from "seach_history". It parses the stored JSON into a WordBean list, puts
     * each name into myKw so the next save keeps the older terms, and refreshes the history list.
     * An empty stored string leaves the list and myKw as they are.
     */
    private void wordNotifi(){
        String wjson=ShareUtil.getInstance().getString("seach_history","");
        if (!TextUtils.isEmpty(wjson)) {
                Gson gson=new Gson();
                for (int i = 0; i < 10; i++) {
                    mHistoryWords=gson.fromJson(wjson, new TypeToken<List<WordBean>>(){}.getType());
                }
                for (WordBean word : mHistoryWords) {
                    myKw.put(word.rec_name, word.rec_name);
                }
            myNativeAdapter.notifyDataSetChanged();
            }
    }

    /**
     * 更新流式布局
     */
    private void updateWords() {
        // Appends one label per word to the flow layout; tapping a label fills the search box and
        // searches. Saved "my_words" takes priority; otherwise it uses mVals, which
        // getHotVideoInfo sets from the server just before calling here. Existing labels are not
        // removed first.
        String json = ShareUtil.getInstance().getString("my_words", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            mVals = gson.fromJson(json, new TypeToken<List<WordBean>>() {
            }.getType());
            for (int i = 0; i < mVals.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(
                        R.layout.search_label_tv, seach_id_flowlayout, false);
                WordBean wordBean = mVals.get(i);
                tv.setText(wordBean.rec_name);
                // The trimmed label text is captured here, so the click searches exactly the word
                // shown.
                final String str = tv.getText().toString().trim();
                tv.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        et_search_content.setText(str);
                        updataSeach();
                    }
                });
                seach_id_flowlayout.addView(tv);
            }
        } else {
            if (mVals != null && TextUtils.isEmpty(json) && mVals.size() > 0) {
                for (int i = 0; i < mVals.size(); i++) {
                    TextView tv = (TextView) mInflater.inflate(
                            R.layout.search_label_tv, seach_id_flowlayout, false);
                    WordBean wordBean = mVals.get(i);
                    tv.setText(wordBean.rec_name);
                    final String str = tv.getText().toString().trim();
                    tv.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            et_search_content.setText(str);
                            updataSeach();
                        }
                    });
                    seach_id_flowlayout.addView(tv);
                }
            }
        }
    }

    /**
     * 获取热门数据
     *
     * @param isMore 是否拉去更多
     */
    private void getHotVideoInfo(int ps, final boolean isMore) {
        // With no network only the dialog is dismissed; the request below is still sent.
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            DialogUtil.getInstance().disMissDialog();
        }
        SearchVideoInfoRP rp = new SearchVideoInfoRP();
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setUser_token(ShareUtil.getInstance().get("user_token"));
        rp.setRec("hot");
        rp.setPs(ps + "");
        if (isMore) {
            // The next page number comes from the loaded count: 10 items with ps 5 gives 10/5+1 =
            // 3, and 7 items gives 7/5+1 = 2.
            rp.setPi((videoInfos.size() / ps + 1) + "");
        } else {
            rp.setPi("1");
        }
        MyAsyncTaskUtil.getInstance().requestSRV("func_get_getTagRec", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();

                // The response can arrive after finish(), so views are only touched while the
                // activity is still live.
                if (!isFinishing()) {
                    listview_search.onRefreshComplete();
                    tv_search_describe.setText("热门推荐");
                    Gson gson = new Gson();
                    ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>();
                    try {
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        int rowCount = jsonObject.getInt("rowcount");
                        videoInfos_count = rowCount;
                        // A rowcount of 0 leaves the current list and labels unchanged and only
                        // ends the refresh.
                        if (rowCount != 0) {
                            String myword = jsonObject.getString("recword");
                            String source = jsonObject.getString("source");
                            infos = gson.fromJson(source, new TypeToken<List<VideoInfo>>() {
                            }.getType());
                            String json = ShareUtil.getInstance().getString("my_words", "");
                            // Labels are built from the server only when no words are saved. Each
                            // later response overwrites "my_words" below, so newer words appear on
                            // the next launch, not in this session.
                            if (TextUtils.isEmpty(json)) {
                                mVals = gson.fromJson(myword, new TypeToken<List<WordBean>>() {
                                }.getType());
                                updateWords();
                            }

                            ShareUtil.getInstance().save("my_words", myword);

                            // Page 1 replaces the list contents and later pages append to them.
                            if (!isMore) {
                                videoInfos.clear();
                            }
                            videoInfos.addAll(infos);
                            adapter.update(videoInfos);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                if (!isFinishing()) {
                    listview_search.onRefreshComplete();
                }
            }
        });

    }

    /**
     * 根据关键词搜索视频
     */
    private void getSearchInfo(int ps, final boolean isMore, String kw) {
        if (!NetUtil.checkNetConttent(MyApplication.getInstance())) {
            DialogUtil.getInstance().disMissDialog();
        }
        SearchVideoInfoRP rp = new SearchVideoInfoRP();
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setUser_token(ShareUtil.getInstance().get("user_token"));
        // An empty keyword sends no request and just stops the refresh indicator.
        if (TextUtils.isEmpty(kw)) {
            listview_search.onRefreshComplete();
        } else {
            rp.setKw(kw);
            rp.setPs(ps + "");
            if (isMore) {
                rp.setPi((videoInfos.size() / ps + 1) + "");
            } else {
                rp.setPi("1");
            }
            MyAsyncTaskUtil.getInstance().requestSRV("videoInfo_search", rp, new HttpTaskCallBack() {
                @Override
                public void onOK(RespondInitial result) {
                    DialogUtil.getInstance().disMissDialog();
                    if (!isFinishing()) {
                        listview_search.onRefreshComplete();
                        tv_search_describe.setText("搜索结果");
                        Gson gson = new Gson();
                        ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>();
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getTag());
                                int rowCount = jsonObject.getInt("rowcount");
                                videoInfos_count = rowCount;
                                if (rowCount != 0) {
                                    String source = jsonObject.getString("source");
                                    infos = gson.fromJson(source, new TypeToken<List<VideoInfo>>() {
                                    }.getType());
                                    if (!isMore) {
                                        videoInfos.clear();
                                    }
                                    videoInfos.addAll(infos);
                                    adapter.update(videoInfos);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page 1 clears the list and reports no results. An
                                    // empty later page keeps the results already loaded.
                                    if (!isMore) {
                                        videoInfos.clear();
                                        adapter.update(videoInfos);
                                        adapter.notifyDataSetChanged();
                                        ToastUtils.showToast("无搜索结果");
                                        tv_search_describe.setText("无搜索结果");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFail(RespondInitial result) {
                    DialogUtil.getInstance().disMissDialog();
                    if (!isFinishing()) {
                        listview_search.onRefreshComplete();
                    }
                }
            });
        }

    }

    private void registerListener() {
        DialogUtil.getInstance().showDialog(this, "请稍后...");
        et_search_content.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the IME search action or on a hardware Enter key. event is null for
                // IME actions, so it is checked before use.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    updataSeach();
                    return true;
                }
                return false;

            }
        });
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_delete_search_content.setVisibility(View.INVISIBLE);
                } else {
                    iv_delete_search_content.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_cancel.setOnClickListener(this);
        iv_delete_search_content.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header rows ahead of the data, so position 2 maps to
                // videoInfos index 0.
                VideoInfo videoInfo = videoInfos.get(position - 2);
                Intent intent = new Intent();
                intent.putExtra("videoInfo", videoInfo);
                // category id picks the screen to open: 3 opens photo details, 2 opens record
                // details and 1 opens video play. Any other id shows a toast and opens nothing.
                if (videoInfo.getCategory_id() == 3) {
                    intent.setClass(SearchActivity.this, PhotoDetailsActivity.class);
                } else if (videoInfo.getCategory_id() == 2) {
                    intent.setClass(SearchActivity.this, RecordDetailsActivity.class);
                } else if (videoInfo.getCategory_id() == 1) {
                    intent.setClass(SearchActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoInfo", videoInfo);
                } else {
                    ToastUtils.showToast("视频或图片类型出错");
                    return;
                }
                startActivity(intent);
            }
        });
        //监听 本地历史列表
        search_native_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // The history list has no header, so position indexes mHistoryWords directly.
                  WordBean wordBean= (WordBean) myNativeAdapter.getItem(position);
                et_search_content.setText(wordBean.rec_name);
                updataSeach();

            }
        });
        seach_visible_btn.setOnClickListener(this);
    }

    /*启动请求*/
    private void updataSeach() {
        // Stored in the kw field so that pull-to-refresh can repeat the same keyword later.
        kw = et_search_content.getText().toString().trim();
        if (TextUtils.isEmpty(kw)) {
            ToastUtils.showToast("请输入搜索内容");
        } else {
            /*本地存储搜索数据*/
            myKw.put(kw,kw);
            String rec_name=ShareUtil.getInstance().MapToJson(myKw,"rec_name");
            ShareUtil.getInstance().save("seach_history",rec_name);

            LogUtils.d("JsonTest","-----"+rec_name);
            wordNotifi();

            DialogUtil.getInstance().showDialog(SearchActivity.this, "请稍后...");
            // Switches to search mode before the request, so later pulls page through this keyword
            // and not the hot list.
            isHot = false;
            getSearchInfo(PS, false, kw);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et_search_content.getWindowToken(), 0);

            // Hides the history panel and shows the results list. seach_visible_btn reverses this.
            seach_list_view.setVisibility(View.GONE);
            listview_search.setVisibility(View.VISIBLE);
        }

    }

    private String kw;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the box returns to hot mode and reloads page 1, which replaces the search
            // results.
            case R.id.iv_delete_search_content:
                et_search_content.setText("");
                isHot = true;
                getHotVideoInfo(PS, false);
                break;
            case R.id.tv_cancel:
                hideSoftInput(this);
                finish();
                break;
            // Shows the history panel over the results without changing the loaded data.
            case R.id.seach_visible_btn:
                seach_list_view.setVisibility(View.VISIBLE);
                listview_search.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Hides the keyboard only when the search box has focus, using that box's window token.
     */
    private void hideSoftInput(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (et_search_content.hasFocus()) {
            //隐藏键盘的方法，还得需要当前获取焦点的EditText.getWindowToken()
            imm.hideSoftInputFromWindow(et_search_content.getWindowToken(), 0);
        }
    }

    /**
     * Lists mHistoryWords and reports a count of 0 while it is null. getView reuses convertView
     * and keeps the TextView in a ViewHolder tag.
     */
    class MyNativeAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mHistoryWords!=null?mHistoryWords.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mHistoryWords!=null?mHistoryWords.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view=null;
            if (convertView==null) {
                holder=new ViewHolder();
                view=View.inflate(SearchActivity.this,R.layout.item_seach_native,null);
                holder.item_tv_native=(TextView) view.findViewById(R.id.item_tv_native);
                view.setTag(holder);
            }else{
                view=convertView;
                holder= (ViewHolder) convertView.getTag();
            }
            WordBean s= mHistoryWords.get(position);

            holder.item_tv_native.setText(s.rec_name);

            return view;
        }
        class ViewHolder {
         TextView item_tv_native;
        };

    }


    /**********
     * 刷新视频列表
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        String lastUpdateTime;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            // Pull-down always reloads page 1 of the current mode.
            if (isHot) {
                getHotVideoInfo(PS, false);
            } else {
                getSearchInfo(PS, false, kw);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
            if (isHot) {
                // Pages only while fewer items are loaded than rowcount. For example, with
                // rowcount 12 and 10 loaded, page 3 is requested.
                if (videoInfos.size() < videoInfos_count) {
                    getHotVideoInfo(PS, true);
                } else {
                    // There is nothing more to load, so the refresh is ended through mHandler
                    // message 1 and not from inside this callback.
                    mHandler.sendEmptyMessage(1);  //refresh UI
                }

            } else {
                if (videoInfos.size() < videoInfos_count) {
                    getSearchInfo(PS, true, kw);
                } else {
                    mHandler.sendEmptyMessage(1);  //refresh UI
                    ToastUtils.showToast("已无更多");
                }

            }


        }
    };
    /**
     * Message 1 completes the list refresh. Any other message value is ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listview_search.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

    };
}
