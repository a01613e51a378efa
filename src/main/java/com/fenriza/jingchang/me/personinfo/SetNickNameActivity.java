/*
 * Edits the nickname, which is limited to 8 characters. The incoming "nickname" extra is cut to 8
 * and placed in the field with the cursor at the end. A TextWatcher shows the clear button only
 * while the field has text and cuts anything longer than 8. Saving rejects blank input with a
 * toast. Otherwise it sends the nickname through SaveUserInfo and returns it with result code 99.
 */
package com.fenriza.jingchang.me.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_return;
    private TextView tv_title_centre;
    private TextView tv_save_nickname;
    private ImageView iv_del_nickname;
    private EditText et_set_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        initView();
        registerListener();
        // initData runs after registerListener, so setting the prefilled text already passes
        // through the watcher and sets the clear button's visibility.
        initData();
    }

    private void initData() {
        String nickname=this.getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nickname)){
            // Example: "abcdefghij" (10 characters) becomes "abcdefgh". A name of exactly 8
            // characters is unchanged by substring(0,8).
            if (nickname.length()>=8){
                nickname= nickname.substring(0,8);
            }
        }
        // A missing extra leaves the field empty. The cursor is only moved when there is text to
        // put it after.
        et_set_nickname.setText(nickname);
        if (!TextUtils.isEmpty(nickname)){
            et_set_nickname.setSelection(nickname.length());
        }
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_save_nickname.setOnClickListener(this);
        iv_del_nickname.setOnClickListener(this);
        et_set_nickname.addTextChangedListener(watcher);
    }

    private void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        tv_title_centre= (TextView) findViewById(R.id.tv_title_centre);
        tv_save_nickname= (TextView) findViewById(R.id.tv_save_nickname);
        iv_del_nickname= (ImageView) findViewById(R.id.iv_del_nickname);
        et_set_nickname= (EditText) findViewById(R.id.et_set_nickname);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("昵称");
    }

    private TextWatcher watcher = new TextWatcher() {
        // Holds the full text captured in onTextChanged, which afterTextChanged then checks
        // against the limit.
        private String changedStr;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.changedStr = s.toString();
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() > 0) {
                iv_del_nickname.setVisibility(View.VISIBLE);
            } else {
                iv_del_nickname.setVisibility(View.GONE);
            }
            // Example: pasting to reach 11 characters deletes positions 8 to 11, leaving 8. The
            // callbacks triggered by these edits see 8 characters, take no branch, and the
            // truncation stops there. The cursor is then put at the end.
            if (this.changedStr.length()>8){
                s.delete(8,s.length());
                et_set_nickname.setText(s);
                et_set_nickname.setSelection(8);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_nickname:
                // Trimming means a name made only of spaces counts as empty and triggers the toast
                // instead of a save.
                String nickname= et_set_nickname.getText().toString().trim();
                //对输入的昵称进行判空
                if (TextUtils.isEmpty(nickname)){
                    ToastUtils.toast("昵称不能为空");
                }else {
                    //添加至网络
                    UserSaveUserInfoRP userInfoRP=new UserSaveUserInfoRP();
                    userInfoRP.setUser_id(ShareUtil.getInstance().get("user_id"));
                    userInfoRP.setUser_token(ShareUtil.getInstance().get("user_token"));
                    userInfoRP.setNickname(nickname);
                    SaveUserInfo.sendUserInfo(userInfoRP);
                    finishAndGoBack(nickname);
                }
                break;
            case R.id.iv_del_nickname:
                // Clearing the field fires the watcher, which hides this clear button again.
                et_set_nickname.setText("");
                break;
        }
    }

    private void finishAndGoBack(String nickname) {
        Intent intent=new Intent();
        intent.putExtra("nickname",nickname);
        this.setResult(99,intent);
        this.finish();
    }
}
