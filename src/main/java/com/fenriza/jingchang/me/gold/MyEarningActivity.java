/*
 * Shows the user's earnings balance and leads to the related screens: gold exchange, cash
 * withdrawal and withdrawal records. The balance is fetched from func_class_balance on every
 * resume, written to the label and kept in balances. The withdrawal button passes balances to
 * PushCashActivity as the my_bablance extra.
 */
package com.fenriza.jingchang.me.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.balance.PushCashActivity;

import org.json.JSONObject;

public class MyEarningActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title_centre;
    private TextView tv_title_right;
    private ImageView iv_return;
    private TextView earning_tv_balances;
    private Button earning_btn_gold;
    private Button earning_btn_down;
    /**
     * Last balance text read from money2; it stays null until the first successful response, so a
     * withdrawal tap before then passes null.
     */
    private String balances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre.setText("我的收益");
        iv_return.setVisibility(View.VISIBLE);

        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提现记录");

        //从后台获取收益余额
        earning_tv_balances = (TextView) findViewById(R.id.earning_tv_balances);
        earning_btn_gold = (Button) findViewById(R.id.earning_btn_gold);
        earning_btn_down = (Button) findViewById(R.id.earning_btn_down);
    }

    private void initData(){

    }

    private void initListener(){
        tv_title_right.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        earning_btn_gold.setOnClickListener(this);
        earning_btn_down.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on resume also refreshes the figure after returning from the exchange or
        // withdrawal screens.
        showBalance(earning_tv_balances);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.earning_btn_gold:
                Intent intentc = new Intent(this,ChangeGoldActivity.class);
                startActivity(intentc);
                break;
            case R.id.earning_btn_down:
                Intent intent = new Intent(this, PushCashActivity.class);
                // Passes the last fetched balance; no new request is made here.
                intent.putExtra("my_bablance",balances);
                startActivity(intent);
                break;
            case R.id.tv_title_right:
                Intent intentp = new Intent(this, PushRemanberActivity.class);
                startActivity(intentp);
                break;
        }
    }

    /**
     * 从servier获取余额
     */
    private void showBalance(final TextView dialog_tv_balance){
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id","");
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (result != null){
                    try{
                        // The tag is a JSON object; money2 is both shown and cached for the
                        // withdrawal screen, and any parse error is only logged, leaving the label
                        // and balances unchanged.
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null){

                            String all_available = jsonObject.getString("money2");

                            dialog_tv_balance.setText(all_available);
                            balances = all_available;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // Uses the server message when a response object exists, otherwise a generic
                // failure text.
                if (result != null){
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }
}
