/*
 * Shows the stored user's withdrawal records together with their current balance, loading the
 * records from the server in pages of ten. onCreate finds the views, then initDate sends two
 * requests: one fills the balance text, and the other loads page one of the records. Each
 * HttpTaskCallBack result either replaces or extends mListt, and the list is then passed to
 * MyBalanceAdapter.updateList. infos_countt keeps the total row count from the latest response,
 * and a pull-up at the list end uses it to decide whether to ask for another page or just end the
 * refresh. Tapping a row opens CashDetailActivity for that record's drawings_id.
 */
package com.fenriza.jingchang.me.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.fenriza.jingchang.me.balance.CashDetailActivity;
import com.fenriza.jingchang.me.balance.MyBalanceAdapter;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class PushRemanberActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_centre;
	private ImageView iv_return;
	private PullToRefreshListView mPullRefreshListView;//刷新布局
	private TextView earning_tv_balances;
	private ListView mListView;
	private MyBalanceAdapter mAdapter;
	private LinearLayout balance_progress_bar;
	/**
	 * Records currently shown. It is replaced on a page-one load and appended to on a load-more,
	 * so the adapter is always handed the current reference afterwards.
	 */
	private List<PayBean> mListt;
	/**
	 * Total row count reported by the server's "rowcount". It stays 0 until the first successful
	 * response, and while it is 0 a pull-up reloads page one instead of appending.
	 */
	protected int infos_countt;
	
	/**
	 * 刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        
		// Label text shared by both refresh callbacks; it is rebuilt from the current time on
		// every pull.
		String lastUpdateTime;
		
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			lastUpdateTime = resources.getString(R.string.update_for_last) + DateUtil.getCommentTime(System.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);
			
			// A count of zero means no total is known yet or the server has no rows, so the first
			// page is fetched again.
			if(infos_countt == 0){
				showTrawingsLog(false);
			} else {
				// More pages remain while fewer rows are loaded than the total. For example, 10
				// loaded of 23 requests page 2.
				if(mListt != null && mListt.size() < infos_countt){
					showTrawingsLog(true);
				} else {//加载更多时 无更多数据了
					// Posts the refresh end and the "no more" toast to the UI thread by way of a
					// pool thread, so they run as a separate UI task after this callback returns.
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
		};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_remanber);
		initView();
		initDate();
		initListener();
	}

	private void initView() {
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre.setText("提现记录");
		iv_return.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_balance_show);// 刷新的线性布局---不是ListView
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		earning_tv_balances = (TextView) findViewById(R.id.earning_tv_balances);
		mListView = mPullRefreshListView.getRefreshableView();
		// Only a pull from the list's end starts onPullUpToRefresh, which is the path that loads
		// later pages.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置刷新模式
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		balance_progress_bar = (LinearLayout) findViewById(R.id.balance_progress_bar);
	}
	
	private void initDate() {
		showBalance(earning_tv_balances);
		// With isMore false the page index is fixed at "1", so mListt, which is created on the
		// next line, is not read by this call.
		showTrawingsLog(false);
		mListt = new ArrayList<PayBean>();
		mAdapter = new MyBalanceAdapter(this,mListt);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		iv_return.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The record is read at position - 1, which treats the list's first position as a row
			// that comes before the data.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 //跳到详情
	              PayBean payBeant = mListt.get(position-1);
	              Intent intent = new Intent(PushRemanberActivity.this, CashDetailActivity.class);
	              intent.putExtra("drawings_id", payBeant.drawings_id);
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

		default:
			break;
		}
	}
	
	/**
	 * Requests one page of 10 records. For a load-more the page number comes from the loaded
	 * count, so 20 loaded gives pi = 20/10 + 1 = 3.
	 */
	private void showTrawingsLog(final boolean isMore) {
		PayBean payBean = new PayBean();
		payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
		if (isMore) {
			payBean.pi = "" + (mListt.size() / 10 + 1);
		} else {
			payBean.pi = "1";
		}
		payBean.ps = "10";
		MyAsyncTaskUtil.getInstance().requestSRV("func_class_drawingsList",payBean, new HttpTaskCallBack() {
			@Override
			public void onOK(RespondInitial result) {
					// The progress bar and the pull state are cleared before parsing, so they end
					// even if the JSON turns out to be malformed.
					balance_progress_bar.setVisibility(View.GONE);
					mPullRefreshListView.onRefreshComplete();
					ArrayList<PayBean> list = null;
					Gson gson = new Gson();
					if (result != null) {
						try {
							LogUtils.d("TestNet","提现记录------------"+result.getTag());
							JSONObject jsonObject = new JSONObject(result.getTag());
							if (jsonObject != null) {
								int rowcount  =  jsonObject.getInt("rowcount");
								// Saved so the next pull-up can compare the loaded count against
								// the server's total.
								infos_countt = rowcount;
								if(rowcount!=0){
									String sourceJson = jsonObject.getString("source");
									// The "source" array is mapped onto a PayBean list by Gson,
									// with field names matched to the JSON keys.
									list = gson.fromJson(sourceJson, new TypeToken<List<PayBean>>() { }.getType());			
								}else{
									list = new ArrayList<PayBean>();
								}

							        }
						       }catch (Exception e) {
							           // Any parse failure leaves list null, and the code below
							           // handles that the same as an empty result.
							           e.printStackTrace();
						         }       
					
					// An empty or null page-one result replaces the shown list. An empty load-more
					// result leaves the shown list untouched.
					if (list == null || list.size() == 0) {
                              if (!isMore) {
                       			mListt = list;
                       			mAdapter.updateList(mListt);
                       		}
                       	} else {
                       		// A non-empty page is appended for a load-more and becomes the whole
                       		// list on a page-one load.
                       		if (isMore) {
                       			mListt.addAll(list);
                       		} else {
                       			mListt = list;
                       		}
                       		mAdapter.updateList(mListt);

                       	}
                       }   
				 }
			@Override
			public void onFail(RespondInitial result) {
               // A failure also ends the pull state, so the list does not stay stuck in its
               // refreshing look.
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
     * 显示余额
     * @param dialog_tv_balance
     */
    private void showBalance(final TextView dialog_tv_balance) {
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id", "");
        // Sends user_id and writes the response's "money2" field into the given TextView. Parse
        // errors are only logged, which leaves the text as it was.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null) {
                            String all_available  = jsonObject.getString("money2");
                            dialog_tv_balance.setText(all_available);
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
	
	
}
