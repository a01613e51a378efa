/*
 * Shows one withdrawal's details and its progress through three steps. onCreate binds the views,
 * then initData reads drawings_id from the launching intent and sends it with the stored user_id
 * to the server. When the reply parses, the callback copies its fields into the string fields and
 * showInfo writes them to the screen, highlighting steps according to status. If the request fails
 * or the reply lacks a field, the screen keeps its layout defaults.
 */
package com.fenriza.jingchang.me.balance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import org.json.JSONObject;

/**
 * 提现详情界面
 */
public class CashDetailActivity extends BaseActivity {

    /**
     * The three step labels and their times, plus the withdrawal number, amount and account type
     * texts.
     */
    private TextView cashdetail_tv_first,cashdetail_tv_second,cashdetail_tv_third,
            tv_first_time,tv_second_time,tv_third_time,tv_drawings_sn,tv_money,tv_account_type;
    /**
     * Step icons for applying, processing and finished; first_view and second_view are the
     * connectors drawn between the steps.
     */
    private ImageView cashdetail_iv_apply,cashdetail_state_dispose,cashdetail_state_over;
    private View first_view,second_view;


    /**
     * Values from the reply, kept for showInfo; only drawings_id comes from the intent instead.
     */
    private String drawings_id = "";
    private String money = "";
    private String apply_time = "";
    private String check_time = "";
    private String finish_time = "";
    private String status = "";
    private String account_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvitity_cashdetail);
        initView();
        initData();
    }

    private void initView(){
        cashdetail_tv_first = (TextView) findViewById(R.id.cashdetail_tv_first);
        cashdetail_tv_second = (TextView) findViewById(R.id.cashdetail_tv_second);
        cashdetail_tv_third = (TextView) findViewById(R.id.cashdetail_tv_third);
        tv_first_time = (TextView) findViewById(R.id.tv_first_time);
        tv_second_time = (TextView) findViewById(R.id.tv_second_time);
        tv_third_time = (TextView) findViewById(R.id.tv_third_time);
        tv_drawings_sn = (TextView) findViewById(R.id.tv_drawings_sn);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_account_type = (TextView) findViewById(R.id.tv_account_type);
        cashdetail_iv_apply = (ImageView) findViewById(R.id.cashdetail_iv_apply);
        cashdetail_state_dispose = (ImageView) findViewById(R.id.cashdetail_state_dispose);
        cashdetail_state_over = (ImageView) findViewById(R.id.cashdetail_state_over);
        first_view = findViewById(R.id.first_view);
        second_view = findViewById(R.id.second_view);

        TextView tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        ImageView iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre.setText("提现详情");
        iv_return.setVisibility(View.VISIBLE);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        // The caller supplies the withdrawal id as the "drawings_id" extra; it is both sent in the
        // request and shown as the withdrawal number.
        drawings_id = getIntent().getStringExtra("drawings_id");
        showDrawingsDetail();
    }

    /*详情*/
    private void showDrawingsDetail(){
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id","");
        payBean.drawings_id = drawings_id;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_drawingsDetail", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if(result != null){
                    try {
                        LogUtils.d("TestNet",result.getTag()+"--------------");
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        // getString throws when a key is absent, so the catch below skips showInfo
                        // and nothing is shown; fields read before the missing key still keep
                        // their new values.
                        money = jsonObject.getString("money");
                        apply_time = jsonObject.getString("apply_time");
                        check_time = jsonObject.getString("check_time");
                        finish_time = jsonObject.getString("finish_time");
                        status = jsonObject.getString("status");
                        account_type = jsonObject.getString("account_type");
                        showInfo();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(RespondInitial result) {

            }
        });
    }

    /**
     * Each time is shown only when non-empty, so an unfinished withdrawal shows no check or finish
     * time, e.g. an empty finish_time leaves tv_third_time as the layout had it.
     */
    private void showInfo(){
        if(!TextUtils.isEmpty(apply_time)){
            tv_first_time.setText(apply_time);
            tv_first_time.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(check_time)){
            tv_second_time.setText(check_time);
            tv_second_time.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(finish_time)){
            tv_third_time.setText(finish_time);
            tv_third_time.setVisibility(View.VISIBLE);
        }
        tv_drawings_sn.setText(drawings_id);
        tv_money.setText(money);
        tv_account_type.setText(account_type);
        // Status "0" lights only the first step, "1" the first two steps and the first connector,
        // and "3" all three steps and both connectors; any other value, such as "2", leaves every
        // step as laid out.
        if("0".equals(status)){
            // The first step uses a color resource, while the later steps and connectors use a
            // fixed parsed color.
            cashdetail_tv_first.setTextColor(getResources().getColor(R.color.send_red3));
            cashdetail_iv_apply.setImageResource(R.drawable.cash_icon_apply_c);
        }else if ("1".equals(status)){
            cashdetail_tv_first.setTextColor(getResources().getColor(R.color.send_red3));
            cashdetail_iv_apply.setImageResource(R.drawable.cash_icon_apply_c);
            cashdetail_tv_second.setTextColor(Color.parseColor("#00b4ff"));
            cashdetail_state_dispose.setImageResource(R.drawable.cash_icon_finance_c);
            first_view.setBackgroundColor(Color.parseColor("#00b4ff"));
        }else if ("3".equals(status)){
            cashdetail_tv_first.setTextColor(getResources().getColor(R.color.send_red3));
            cashdetail_iv_apply.setImageResource(R.drawable.cash_icon_apply_c);
            cashdetail_tv_second.setTextColor(Color.parseColor("#00b4ff"));
            cashdetail_state_dispose.setImageResource(R.drawable.cash_icon_finance_c);
            first_view.setBackgroundColor(Color.parseColor("#00b4ff"));
            cashdetail_tv_third.setTextColor(Color.parseColor("#00b4ff"));
            cashdetail_state_over.setImageResource(R.drawable.cash_icon_finish_c);
            second_view.setBackgroundColor(Color.parseColor("#00b4ff"));
        }
    }

}
