/*
 * Lets the user type one custom interest tag and hands it back to the caller. The text goes in the
 * "diySign" extra with result code 88. The back arrow finishes without setting a result, so the
 * caller receives no data. SetInterestSignActivity starts this screen and appends the returned
 * text to its hot-tag list.
 */
package com.fenriza.jingchang.me.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class SetDIYInterestSignActivity extends BaseActivity implements View.OnClickListener{


    private ImageView iv_return;
    private TextView tv_title_centre;
    private EditText et_set_sign;
    private TextView tv_save_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_interest_sign);
        initView();
        registerListener();
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_save_sign.setOnClickListener(this);
    }

    private void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        tv_title_centre= (TextView) findViewById(R.id.tv_title_centre);
        tv_save_sign= (TextView) findViewById(R.id.tv_save_sign);
        et_set_sign= (EditText) findViewById(R.id.et_set_sign);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("自定义标签");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_sign:
                // Trimming turns input made only of spaces into an empty string. The caller
                // ignores an empty value through its TextUtils.isEmpty check.
                String diySign= et_set_sign.getText().toString().trim();
                //跳回到设置兴趣标签界面
                Intent intent=new Intent();
                intent.putExtra("diySign",diySign);
                // 88 is also the request code the caller uses when starting this screen.
                this.setResult(88,intent);
                this.finish();
                break;
        }
    }

}
