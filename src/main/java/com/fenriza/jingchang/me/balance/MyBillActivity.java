/*
 * Shows the signed-in user's bill in three tabs that share one pull-to-refresh list: a recharge
 * log (event 1, rows in mListj shown by mAdapter), sent goods (event 2, mListt) and received goods
 * (event 3, mLists). The last two tabs share mAdapters. The field event records the active tab and
 * steers item clicks, resume refreshes and pull-up paging. Each tab has a loader that posts a
 * ten-row page request through MyAsyncTaskUtil, parses rowcount and source from the reply tag, and
 * then replaces or extends that tab's list. Picking a tab clears the other two tabs' lists, so
 * going back to a tab fetches it again from page one.
 */
package com.fenriza.jingchang.me.balance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow and the three tab headers, dispatching on view id
 * in onClick.
 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title_centre, mybalanceactivity_tv_balance;
    private String myBalances = "0.00";
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * Recharge-tab rows. A first-page load swaps in a new list object and a load-more appends to
     * it, so always read the field rather than keeping a reference.
     */
    private List<PayBean> mListj;
    /**
     * Sent-goods rows; tapping a row opens the profile of that row's user_id.
     */
    private List<PayBean> mListt;
    /**
     * Received-goods rows; tapping a row opens the profile of that row's user_id.
     */
    private List<PayBean> mLists;
    private MyBalanceAdapter mAdapter;
    /**
     * Shared by tabs 2 and 3, so it shows whichever list updateList was last given; callbacks only
     * feed it while their own tab is active.
     */
    private SendGiftAdapter mAdapters;
    private ImageView iv_return;
    private RelativeLayout bill_first_rl, bill_second_rl, bill_third_rl;
    private TextView bill_first_tv, bill_second_tv, bill_third_tv;
    private View bill_first_line, bill_second_line, bill_third_line;
    /**
     * Active tab: 1 recharge, 2 sent, 3 received. It starts at 1 to match the first-page recharge
     * load in initData.
     */
    private int event = 1;
    /**
     * Shown while a tab with no cached rows is fetched; every success and failure callback hides
     * it again.
     */
    private LinearLayout balance_progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init steps run in this order because initListener and initData use the views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_balance_show);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        mListView = mPullRefreshListView.getRefreshableView();
        // Only a pull from the bottom triggers a refresh, so the gesture acts as load-more paging;
        // pulling down is not enabled in this mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        balance_progress_bar = (LinearLayout) findViewById(R.id.balance_progress_bar);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        mybalanceactivity_tv_balance = (TextView) findViewById(R.id.mybalanceactivity_tv_balance);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre.setText("我的账单");
        iv_return.setVisibility(View.VISIBLE);
        bill_first_rl = (RelativeLayout) findViewById(R.id.bill_first_rl);
        bill_second_rl = (RelativeLayout) findViewById(R.id.bill_second_rl);
        bill_third_rl = (RelativeLayout) findViewById(R.id.bill_third_rl);
        bill_first_tv = (TextView) findViewById(R.id.bill_first_tv);
        bill_second_tv = (TextView) findViewById(R.id.bill_second_tv);
        bill_third_tv = (TextView) findViewById(R.id.bill_third_tv);
        bill_first_line = (View) findViewById(R.id.bill_first_line);
        bill_second_line = (View) findViewById(R.id.bill_second_line);
        bill_third_line = (View) findViewById(R.id.bill_third_line);
    }

    private void initListener() {
        iv_return.setOnClickListener(this);
        bill_first_rl.setOnClickListener(this);
        bill_second_rl.setOnClickListener(this);
        bill_third_rl.setOnClickListener(this);
    }

    private void initData() {
        // The lists are created before the adapters because each adapter is built around one of
        // them.
        mListj = new ArrayList<>();
        mListt = new ArrayList<PayBean>();
        mLists = new ArrayList<PayBean>();
        mAdapter = new MyBalanceAdapter(this, mListj);
        mAdapters = new SendGiftAdapter(this, mLists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data index is position minus one, which expects one row above the first
                // item. The size checks stop clicks before rows arrive, and recharge rows (event
                // 1) have no click action.
                if (mListt != null && mListt.size() > 0 && event == 2) {
                    PayBean payBeant = mListt.get(position - 1);
                    Intent intent = new Intent(MyBillActivity.this, PersonageInfoActivity.class);
                    intent.putExtra("target_userid", payBeant.user_id);
                    startActivity(intent);
                } else if (mLists != null && mLists.size() > 0 && event == 3) {
                    PayBean payBeant = mLists.get(position - 1);
                    Intent intent = new Intent(MyBillActivity.this, PersonageInfoActivity.class);
                    intent.putExtra("target_userid", payBeant.user_id);
                    startActivity(intent);
                }
            }
        });
        // Loads the first recharge page so the default tab has data.
        showTradeLog(false);
    }

    /**
     * Total row counts reported by the server for each tab. They stay zero until a reply arrives,
     * and the pull-up handler treats zero as nothing loaded and asks for page one.
     */
    protected int infos_countj;
    protected int infos_counts;
    protected int infos_countt;


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page of the active tab on every resume, including right after onCreate
        // and on return from a profile screen.
        if (event == 1) {
            showTradeLog(false);
        } else if (event == 2) {
            showSentGoodsList(false);
        } else if (event == 3) {
            showReceivedGoodsList(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bill_first_rl:
                event = 1;
                // The other tabs' rows are dropped so that choosing them later triggers a fresh
                // fetch.
                mListt.clear();
                mLists.clear();
                // Puts the recharge adapter back, because tabs 2 and 3 swap in mAdapters.
                mListView.setAdapter(mAdapter);
                bill_first_line.setVisibility(View.VISIBLE);
                bill_second_line.setVisibility(View.GONE);
                bill_third_line.setVisibility(View.GONE);
                // The selected tab gets blue text and a visible underline; the other two get grey
                // text and no underline.
                bill_first_tv.setTextColor(Color.parseColor("#00b4ff"));
                bill_second_tv.setTextColor(Color.parseColor("#545964"));
                bill_third_tv.setTextColor(Color.parseColor("#545964"));
                // Cached rows are shown at once; otherwise the spinner appears and page one is
                // requested.
                if (mListj != null && mListj.size() > 0) {
                    mAdapter.updateList(mListj);
                } else {
                    balance_progress_bar.setVisibility(View.VISIBLE);
                    showTradeLog(false);
                }
                break;
            case R.id.bill_second_rl:
                mListj.clear();
                mLists.clear();
                event = 2;
                bill_first_line.setVisibility(View.GONE);
                bill_second_line.setVisibility(View.VISIBLE);
                bill_third_line.setVisibility(View.GONE);
                bill_first_tv.setTextColor(Color.parseColor("#545964"));
                bill_second_tv.setTextColor(Color.parseColor("#00b4ff"));
                bill_third_tv.setTextColor(Color.parseColor("#545964"));
                // Because the adapter is shared with tab 3, it must be handed this tab's list
                // through updateList.
                mListView.setAdapter(mAdapters);
                if (mListt != null && mListt.size() > 0) {
                    mAdapters.updateList(mListt);
                } else {
                    balance_progress_bar.setVisibility(View.VISIBLE);
                    showSentGoodsList(false);
                }
                break;
            case R.id.bill_third_rl:
                mListj.clear();
                mListt.clear();
                event = 3;
                bill_first_line.setVisibility(View.GONE);
                bill_second_line.setVisibility(View.GONE);
                bill_third_line.setVisibility(View.VISIBLE);
                bill_first_tv.setTextColor(Color.parseColor("#545964"));
                bill_second_tv.setTextColor(Color.parseColor("#545964"));
                bill_third_tv.setTextColor(Color.parseColor("#00b4ff"));
                // Same shared adapter as tab 2; updateList below switches it to the received list.
                mListView.setAdapter(mAdapters);
                if (mLists != null && mLists.size() > 0) {
                    mAdapters.updateList(mLists);
                } else {
                    balance_progress_bar.setVisibility(View.VISIBLE);
                    showReceivedGoodsList(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 交易记录
     */
    private void showTradeLog(boolean isMore) {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        // The next page number comes from integer division of the loaded count. For example, 20
        // rows gives 20/10 + 1 = "3" and 10 rows gives "2". The sum is computed before the string
        // is appended.
        if (isMore) {
            payBean.pi = mListj.size() / 10 + 1 + "";
        } else {
            payBean.pi = "1";
        }
        // The page size of ten must match the divisor above, or the computed page number will skip
        // or repeat rows.
        payBean.ps = "10";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_rechargeList", payBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                // The spinner and pull indicator are reset before parsing, so they clear even when
                // the reply cannot be read.
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                ArrayList<PayBean> list = null;
                Gson gson = new Gson();
                if (result != null) {
                    try {
                        LogUtils.d("TestNet", result.getTag() + "--------------");
                        // The reply tag is a JSON object with rowcount and a source array. A
                        // missing key or bad JSON throws into the catch below and leaves list
                        // null.
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            int rowcount = jsonObject.getInt("rowcount");
                            // The total is stored before the rows are read so that the pull-up
                            // handler can compare it with the loaded size.
                            infos_countj = rowcount;
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                list = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>() {
                                }.getType());
                            } else {
                                // A zero total yields an empty list, which empties the tab on a
                                // first-page load.
                                list = new ArrayList<PayBean>();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On an empty or unreadable reply, a first-page load empties the tab, while a
                    // load-more keeps the rows already shown.
                    if (list == null || list.size() == 0) {
                        if (!isMore) {
                            mListj = list != null ? list : new ArrayList<PayBean>();
                            mAdapter.updateList(mListj);
                        }
                    } else {
                        // A load-more appends the new page; a first-page load replaces the list
                        // object with the parsed one.
                        if (isMore)
                            mListj.addAll(list);
                        else
                            mListj = list;
                        // This runs whatever tab is active; mAdapter is only attached while event
                        // is 1.
                        mAdapter.updateList(mListj);
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // On failure the server message is shown when a result object exists, and a
                // generic message otherwise; the list is left unchanged.
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                if (result != null) {
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }

    /**
     * 赠送记录
     */
    private void showSentGoodsList(boolean isMore) {
        // Same flow as the recharge loader, applied to mListt, infos_countt and the sent-goods
        // endpoint.
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        if (isMore) {
            // For example, 13 loaded rows gives 13/10 + 1 = page "2".
            payBean.pi = mListt.size() / 10 + 1 + "";
        } else {
            payBean.pi = "1";
        }
        payBean.ps = "10";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_sentGoodsList", payBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                ArrayList<PayBean> list = null;
                Gson gson = new Gson();
                if (result != null) {
                    try {
                        LogUtils.d("TestNet", "提现记录------------" + result.getTag());
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            int rowcount = jsonObject.getInt("rowcount");
                            // Sent-goods total, which the pull-up handler compares with
                            // mListt.size() to stop paging.
                            infos_countt = rowcount;
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                list = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>() {
                                }.getType());
                            } else {
                                list = new ArrayList<PayBean>();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (list == null || list.size() == 0) {
                        if (!isMore) {
                            // A failed or empty first page still leaves mListt non-null, so the
                            // size checks elsewhere stay valid.
                            mListt = list != null ? list : new ArrayList<PayBean>();
                            // The reply may arrive after the user has moved to another tab. The
                            // rows are kept in mListt but shown only if tab 2 is still active, so
                            // the shared adapter is not overwritten with the wrong tab's data.
                            if (event == 2)
                                mAdapters.updateList(mListt);
                        }
                    } else {
                        if (isMore)
                            mListt.addAll(list);
                        else
                            mListt = list;
                        // Same tab check as above, for non-empty pages.
                        if (event == 2)
                            mAdapters.updateList(mListt);
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                if (result != null) {
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }

    /**
     * Loads received goods into mLists, following the sent-goods loader step for step. The total
     * goes into infos_counts, and the shared adapter is refreshed only while event is 3.
     */
    private void showReceivedGoodsList(boolean isMore) {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        if (isMore) {
            payBean.pi = mLists.size() / 10 + 1 + "";
        } else {
            payBean.pi = "1";
        }
        payBean.ps = "10";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_receivedGoodsList", payBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                ArrayList<PayBean> list = null;
                Gson gson = new Gson();
                if (result != null) {
                    try {
                        LogUtils.d("TestNet", "提现记录------------" + result.getTag());
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            int rowcount = jsonObject.getInt("rowcount");
                            // Received-goods total, which the pull-up handler compares with
                            // mLists.size().
                            infos_counts = rowcount;
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                list = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>() {
                                }.getType());
                            } else {
                                list = new ArrayList<PayBean>();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (list == null || list.size() == 0) {
                        if (!isMore) {
                            mLists = list != null ? list : new ArrayList<PayBean>();
                            // Shown only while tab 3 is active; otherwise the rows just wait in
                            // mLists for a tab switch.
                            if (event == 3)
                                mAdapters.updateList(mLists);
                        }
                    } else {
                        if (isMore)
                            mLists.addAll(list);
                        else
                            mLists = list;
                        // Same tab check as above, for non-empty pages.
                        if (event == 3)
                            mAdapters.updateList(mLists);
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                if (result != null) {
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }

    /**
     * Both handlers stamp the loading header with the current time. Only the pull-up handler
     * fetches data, using the active tab's loaded size and server total.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // Holds the last label text; it is rebuilt on each pull.
                String lastUpdateTime;

                // Updates the label only and loads nothing. With the mode set to PULL_FROM_END,
                // the gesture never reaches this handler.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Update the LastUpdatedLabel
                    lastUpdateTime = MyBillActivity.this.resources
                            .getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            lastUpdateTime);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Update the LastUpdatedLabel
                    lastUpdateTime = MyBillActivity.this.resources
                            .getString(R.string.update_for_last)
                            + DateUtil.getCommentTime(System.currentTimeMillis());
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            lastUpdateTime);

                    // Load the next page of the current tab, or report that there is no more
                    if (event == 1) {
                        // A zero total means no reply has arrived yet or the tab is empty, so page
                        // one is requested instead of a next page.
                        if (infos_countj == 0) {
                            showTradeLog(false);
                        } else {
                            // All rows are loaded once the list holds at least the total. For
                            // example, 23 rows against infos_countj 23 ends paging, while 10
                            // against 23 goes on to page 2.
                            if (mListj == null || mListj.size() >= infos_countj) {
                                // The refresh completion and toast are posted through the thread
                                // pool and back to the UI thread, so they run after this callback
                                // returns rather than inside it.
                                ThreadManage.getInstances().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPullRefreshListView.onRefreshComplete();
                                                ToastUtils.showToast("已无更多");
                                            }
                                        });

                                    }
                                });
                            } else {
                                // Rows remain on the server, so the next page is appended.
                                showTradeLog(true);
                            }
                        }
                    } else if (event == 2) {
                        // Same paging decision for sent goods, using infos_countt and mListt.
                        if (infos_countt == 0) {
                            showSentGoodsList(false);
                        } else {
                            if (mListt == null || mListt.size() >= infos_countt) {
                                ThreadManage.getInstances().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPullRefreshListView.onRefreshComplete();
                                                ToastUtils.showToast("已无更多");
                                            }
                                        });

                                    }
                                });
                            } else {
                                showSentGoodsList(true);
                            }

                        }
                    } else if (event == 3) {
                        // Same paging decision for received goods, using infos_counts and mLists.
                        if (infos_counts == 0) {
                            showReceivedGoodsList(false);
                        } else {
                            if (mLists == null || mLists.size() >= infos_counts) {
                                ThreadManage.getInstances().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPullRefreshListView.onRefreshComplete();
                                                ToastUtils.showToast("已无更多");
                                            }
                                        });

                                    }
                                });
                            } else {
                                showReceivedGoodsList(true);
                            }
                        }
                    }
                }
            };

}
