/*
 * Shows the user's balance and two paged lists, recharge records and withdrawal records, in one
 * pull-to-refresh list whose single adapter is switched between the two backing lists.
 * showBalance, showTradeLog and showTrawingsLog each send a request through MyAsyncTaskUtil, keyed
 * by a function name, and update fields and views in their callbacks. The flags isjOrt and
 * detailTabShown decide which list a pull-up pages and which list is handed to the adapter.
 * infos_countj and infos_countt keep the server's row totals, so a pull-up can tell whether more
 * pages exist. onCreate has to run initView first, because initListener and initData use the views
 * it looks up.
 */
package com.fenriza.jingchang.me.balance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @todo 我的余额
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title_centre, tv_title_right, mybalanceactivity_tv_balance;
    private ImageView iv_return;
    private Button btn_recharge_me;
    /**
     * Optional single observer, set through setOnChangeBlance, told the balance string after each
     * successful balance load.
     */
    private Blance mListener;
    /**
     * Last balance string from the server; it stays "0.00" until the first success and is what the
     * recharge dialog receives.
     */
    private String myBalances = "0.00";
    private ListView mListView;
    private LinearLayout balance_progress_bar;
    private MyBalanceAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout rl_btn_deal, rl_btn_detail;
    private TextView deal_tv, detail_tv;
    private View deal_line, detail_line;
    /**
     * mListj holds recharge records and mListt holds withdrawal records. Both grow by appending
     * pages, and either can become null when a first-page response fails to parse.
     */
    private List<PayBean> mListj, mListt;
    /**
     * Total rows the server reported in "rowcount" for each list. A pull-up compares them with the
     * loaded sizes to decide whether to request another page.
     */
    protected int infos_countj, infos_countt;
    /**
     * False while the recharge list is the active one and true once a withdrawal response has been
     * shown. It is set true only in showTrawingsLog's success callback, and set false by the
     * recharge tab or by a recharge response that arrives while the detail tab is not shown.
     */
    private boolean isjOrt;
    /**
     * Set the moment the detail tab is tapped, before its data arrives. A recharge response that
     * lands afterwards then leaves the adapter's list alone.
     */
    private boolean detailTabShown;
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        String lastUpdateTime;

        // Pull-down only refreshes the "last updated" label and reloads nothing.
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            lastUpdateTime = resources.getString(R.string.update_for_last)
                    + DateUtil.getCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    lastUpdateTime);
            // Picks the list to page from the active-list flag set by the loaders and tab clicks.
            if(!isjOrt)
            {
                // A total of zero means nothing has loaded yet or the server reported no rows, so
                // the first page is requested again.
                if (infos_countj == 0){
                    showTradeLog(false);
                } else {
                    // More pages exist while fewer rows are loaded than the server reported. For
                    // example, with a total of 25 and 20 rows held, the next page is requested.
                    // The null check covers a list left null by a failed parse.
                    if (mListj != null && mListj.size() < infos_countj) {
                        showTradeLog(true);
                    } else {
                        // Nothing is left, so the refresh is ended later on the UI thread, passed
                        // through the thread pool, and the user is told there are no more records.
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
                    }
                }
            }else{
                // Same paging rule as above, applied to the withdrawal list and its total.
                if (infos_countt == 0){
                    showTrawingsLog(false);
                } else {
                    if (mListt != null && mListt.size() < infos_countt) {
                        showTrawingsLog(true);
                    } else {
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
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // The order matters: listeners and data loading both use the views found in initView.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_balance_show);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        mListView = mPullRefreshListView.getRefreshableView();
        // Only the pull from the list's end is enabled, so pull-up paging is the gesture the list
        // responds to.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        balance_progress_bar = (LinearLayout) findViewById(R.id.balance_progress_bar);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        mybalanceactivity_tv_balance = (TextView) findViewById(R.id.mybalanceactivity_tv_balance);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setVisibility(View.VISIBLE);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre.setText("我的余额");
        iv_return.setVisibility(View.VISIBLE);
        btn_recharge_me = (Button) findViewById(R.id.btn_recharge_me);
        rl_btn_deal = (RelativeLayout) findViewById(R.id.rl_btn_deal);
        rl_btn_detail = (RelativeLayout) findViewById(R.id.rl_btn_detail);
        deal_tv = (TextView) findViewById(R.id.deal_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        deal_line = (View) findViewById(R.id.deal_line);
        detail_line = (View) findViewById(R.id.detail_line);
    }

    private void initListener() {
        iv_return.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        btn_recharge_me.setOnClickListener(this);
        rl_btn_deal.setOnClickListener(this);
        rl_btn_detail.setOnClickListener(this);
    }

    private void initData() {
        mListj = new ArrayList<>();
        mListt = new ArrayList<>();
        // The adapter starts on the recharge list, which is the default tab.
        mAdapter = new MyBalanceAdapter(this, mListj);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks act only while withdrawal records are held. Switching to the recharge tab
                // clears mListt, so taps on recharge rows do nothing.
                if (mListt != null && mListt.size() > 0) {
                    // The click position is reduced by one before indexing mListt, so the list's
                    // first row is not taken as data.
                    PayBean payBeant = mListt.get(i - 1);
                    // Only records marked "drawings" open CashDetailActivity, which gets their
                    // trade_code.
                    if ("drawings".equals(payBeant.mark)) {
                        Intent intent = new Intent(MyBalanceActivity.this, CashDetailActivity.class);
                        intent.putExtra("drawings_id", payBeant.trade_code);
                        startActivity(intent);
                    }
                }
            }
        });
        showBalance();
        showTradeLog(false);
    }

    /**
     * Keeps one listener; a later call replaces the earlier one.
     */
    public void setOnChangeBlance(Blance listener) {
        mListener = listener;
    }

    /**
     * Reloads the balance and the first page of the active list, so changes made in the recharge
     * dialog or PushCashActivity appear on return. On first start this repeats the requests that
     * initData just sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showBalance();
        if(!isjOrt)
        {
            showTradeLog(false);
        }else{
            showTrawingsLog(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_recharge_me:
                // Hands the latest known balance string to the recharge dialog.
                DialogUtil.getInstance().showRecharge(MyBalanceActivity.this, null, myBalances, null);
                break;
            case R.id.rl_btn_deal:
                // Clearing mListt makes the next detail-tab tap fetch withdrawals again instead of
                // showing stale data.
                isjOrt = false;
                detailTabShown = false;
                if (mListt != null)
                    mListt.clear();
                mAdapter.updateList(mListj);
                deal_line.setVisibility(View.VISIBLE);
                detail_line.setVisibility(View.GONE);
                detail_tv.setTextColor(Color.parseColor("#545964"));
                deal_tv.setTextColor(Color.parseColor("#00b4ff"));
                break;
            // isjOrt stays as it was until a withdrawal response arrives. Cached withdrawals are
            // shown at once; otherwise the spinner shows and page 1 is requested.
            case R.id.rl_btn_detail:
                detailTabShown = true;
                detail_line.setVisibility(View.VISIBLE);
                deal_line.setVisibility(View.GONE);
                detail_tv.setTextColor(Color.parseColor("#00b4ff"));
                deal_tv.setTextColor(Color.parseColor("#545964"));
                if (mListt != null && mListt.size() > 0) {
                    mAdapter.updateList(mListt);
                } else {
                    balance_progress_bar.setVisibility(View.VISIBLE);
                    showTrawingsLog(false);
                }
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(MyBalanceActivity.this, PushCashActivity.class));
                break;
            default:
                break;

        }

    }

    /**
     * Reads the balance from the "money1" key of the JSON in the result tag. A parse error is
     * printed and ignored, so the old text and myBalances stay.
     */
    private void showBalance() {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            String all_available = jsonObject.getString("money1");
                            myBalances = all_available;
                            mybalanceactivity_tv_balance.setText(all_available);
                            if (mListener != null)
                                mListener.onChange(myBalances);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }

    /**
     * @todo 充值记录
     */
    private void showTradeLog(final boolean isMore) {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        if (isMore) {
            // The page number comes from the rows already held, by integer division. For example,
            // 20 rows gives 20 / 10 + 1 = 3.
            payBean.pi = mListj.size() / 10 + 1 + "";
        } else {
            payBean.pi = "1";
        }
        // The page size must stay equal to the divisor used to derive pi above.
        payBean.ps = "10";// 每次显示10条
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_rechargeList", payBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                // Takes back the active-list flag only if the user has not moved to the detail tab
                // meanwhile.
                if (!detailTabShown)
                    isjOrt = false;
                List<PayBean> mList = null;
                Gson gson = new Gson();
                if(result != null){
                    try {
                        LogUtils.d("TestNet", result.getTag() + "--------------");
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if(jsonObject != null){
                            int rowcount = jsonObject.getInt("rowcount");
                            // The total is stored even when it is zero, and the pull-up logic then
                            // falls back to a first-page reload.
                            infos_countj = rowcount;
                            if(rowcount != 0){
                                String sourceJson = jsonObject.getString("source");
                                mList = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>(){}.getType());
                            }else{
                                mList = new ArrayList<PayBean>();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or unparsable response replaces the list only on a first-page load,
                    // possibly with null, which the adapter shows as zero rows. An empty extra
                    // page leaves the held rows alone.
                    if(mList == null
                            || mList.size() == 0)
                    {
                        if(!isMore){
                            mListj = mList;
                            if (!detailTabShown)
                                mAdapter.updateList(mListj);
                        }
                    }else{
                        if(isMore){
                            // The page is appended in place, so the adapter keeps the same list
                            // object and the update below refreshes it.
                            mListj.addAll(mList);
                        }else{
                            mListj = mList;
                        }
                        if (!detailTabShown)
                            mAdapter.updateList(mListj);
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                if(result != null){
                    ToastUtils.toast("获取失败:" + result.getMsg());
                }else{
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }

    /**
     * Same paging and parsing as showTradeLog, for withdrawals. It always marks the withdrawal
     * list active and always hands its list to the adapter, with no tab check.
     */
    private void showTrawingsLog(final boolean isMore) {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        if (isMore) {
            // Next page from rows held: for example, 10 rows gives page 2.
            payBean.pi = mListt.size() / 10 + 1 + "";
        } else {
            payBean.pi = "1";
        }
        payBean.ps = "10";// 每次显示10条
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_drawingsLog", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                balance_progress_bar.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                isjOrt = true;
                List<PayBean> mList = null;
                Gson gson = new Gson();
                if (result != null) {
                    try {
                        LogUtils.d("TestNet", "提现记录" + "------------" + result.getTag());
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            int rowcount = jsonObject.getInt("rowcount");
                            infos_countt = rowcount;
                            if (rowcount != 0) {
                                String sourceJson = jsonObject.getString("source");
                                mList = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>() {
                                }.getType());
                            } else {
                                mList = new ArrayList<PayBean>();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(mList == null
                            || mList.size() == 0)
                    {
                        if(!isMore){
                            mListt = mList;
                            mAdapter.updateList(mListt);
                        }
                    }else{
                        if(isMore){
                            mListt.addAll(mList);
                        }else{
                            mListt = mList;
                        }
                        mAdapter.updateList(mListt);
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
     * Callback for balance changes; it receives the balance string exactly as shown on screen.
     */
    public interface Blance {
        void onChange(String balance);
    }
}
