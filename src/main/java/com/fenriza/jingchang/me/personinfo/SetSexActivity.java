/*
 * Chooses the user's sex. The incoming "sex" extra ("男" or "女" after trimming) decides which check
 * mark is visible; any other value leaves the layout's initial state. Tapping an option moves the
 * check mark and sends the code "1" or "2" through SaveUserInfo. It then immediately returns the
 * matching label with result code 99. The back arrow leaves without sending anything.
 */
package com.fenriza.jingchang.me.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class SetSexActivity extends BaseActivity implements View.OnClickListener{



    private ImageView iv_return;
    private TextView tv_title_centre;
    private TextView tv_set_sex_man;
    private ImageView iv_select_sex_man;
    private TextView tv_set_sex_woman;
    private ImageView iv_select_sex_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        initView();
        registerListener();
        initData();
    }

    private void initData() {
        // Trimming lets a value with surrounding whitespace still match one of the two labels
        // below.
        String sex=getIntent().getStringExtra("sex").trim();
        if (sex.equals("男")){
            iv_select_sex_man.setVisibility(View.VISIBLE);
            iv_select_sex_woman.setVisibility(View.INVISIBLE);
        }else if (sex.equals("女")){
            iv_select_sex_man.setVisibility(View.INVISIBLE);
            iv_select_sex_woman.setVisibility(View.VISIBLE);
        }
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_set_sex_man.setOnClickListener(this);
        tv_set_sex_woman.setOnClickListener(this);
    }

    private void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        tv_title_centre= (TextView) findViewById(R.id.tv_title_centre);
        tv_set_sex_man= (TextView) findViewById(R.id.tv_set_sex_man);
        iv_select_sex_man= (ImageView) findViewById(R.id.iv_select_sex_man);
        tv_set_sex_woman= (TextView) findViewById(R.id.tv_set_sex_woman);
        iv_select_sex_woman= (ImageView) findViewById(R.id.iv_select_sex_woman);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("性别");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                //不保存返回
                finish();
                break;
            case R.id.tv_set_sex_man:
                // The check mark changes first, but the screen closes right away inside setSex.
                iv_select_sex_man.setVisibility(View.VISIBLE);
                iv_select_sex_woman.setVisibility(View.INVISIBLE);
                setSex("1");
                break;
            case R.id.tv_set_sex_woman:
                iv_select_sex_man.setVisibility(View.INVISIBLE);
                iv_select_sex_woman.setVisibility(View.VISIBLE);
                setSex("2");
                break;
        }
    }

    /**
     * 设置用户的性别并提交到网络
     * @param sex
     */
    private void setSex(String sex) {
        //添加至网络
        UserSaveUserInfoRP userInfoRP=new UserSaveUserInfoRP();
        userInfoRP.setUser_id(ShareUtil.getInstance().get("user_id"));
        userInfoRP.setUser_token(ShareUtil.getInstance().get("user_token"));
        // The server receives the code "1" or "2", while the caller receives the label. The
        // code-to-label mapping below must stay in step with onClick and initData.
        userInfoRP.setSex(sex);
        SaveUserInfo.sendUserInfo(userInfoRP);
        // Only "1" and "2" close the screen. onClick passes only these two codes.
        if (sex.equals("1")){
            finishAndGoBack("男");
        }else if (sex.equals("2")){
            finishAndGoBack("女");
        }
    }

    private void finishAndGoBack(String sex) {
        Intent intent=new Intent();
        intent.putExtra("sex",sex);
        // Result code 99 matches the other profile edit screens. The caller reads the label from
        // the "sex" extra.
        this.setResult(99,intent);
        this.finish();
    }
}
