/*
 * Edits the personal signature, with a counter showing how much of 30 characters remains. The
 * incoming "signature" extra is cut to 30 and placed in the field with the cursor at the end.
 * After every change the watcher writes 30 minus the current length into tv_residue_word. Saving
 * sends the trimmed text as the explain field through SaveUserInfo and returns it with result code
 * 99.
 */
package com.fenriza.jingchang.me.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;

public class SetSignatureActivity extends BaseActivity implements View.OnClickListener{


    private ImageView iv_return;
    private TextView tv_title_centre;
    private TextView tv_save_signature;
    private TextView tv_residue_word;
    private EditText et_set_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);
        initView();
        registerListener();
        // initData runs after the watcher is registered, so setting the prefilled text also
        // updates the remaining-count display.
        initData();
    }

    private void initData() {
        String signature= this.getIntent().getStringExtra("signature");
        if (signature!=null){
            // Example: a 45-character signature is cut to its first 30, and the counter then shows
            // 0.
            if (signature.length()>30){
                signature = signature.substring(0,30);
            }
            et_set_signature.setText(signature);
            et_set_signature.setSelection(signature.length());
        }
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_save_signature.setOnClickListener(this);
        et_set_signature.addTextChangedListener(mTextWatcher);
    }

    private void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        tv_title_centre= (TextView) findViewById(R.id.tv_title_centre);
        tv_save_signature= (TextView) findViewById(R.id.tv_save_signature);
        tv_residue_word= (TextView) findViewById(R.id.tv_residue_word);
        et_set_signature= (EditText) findViewById(R.id.et_set_signature);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("修改个性签名");
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart ;
        private int editEnd ;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps a reference to the current text so afterTextChanged can compute the remaining
            // count from it.
            temp = s;
        }
        // Example: 12 characters shows "18". The count is display only; this watcher does not
        // shorten the text.
        @Override
        public void afterTextChanged(Editable s) {
            //显示剩余可输入字数
            tv_residue_word.setText(""+(30-temp.length()));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_signature:
                // Unlike the nickname screen, an empty signature is accepted, sent and returned.
                String signature= et_set_signature.getText().toString().trim();
                //添加至网络
                UserSaveUserInfoRP userInfoRP=new UserSaveUserInfoRP();
                userInfoRP.setUser_id(ShareUtil.getInstance().get("user_id"));
                userInfoRP.setUser_token(ShareUtil.getInstance().get("user_token"));
                userInfoRP.setExplain(signature);
                SaveUserInfo.sendUserInfo(userInfoRP);
                finishAndGoBack(signature);
                break;
        }
    }

    private void finishAndGoBack(String signature) {
        Intent intent=new Intent();
        intent.putExtra("signature",signature);
        // The caller reads the new text from the "signature" extra under the shared result code
        // 99.
        this.setResult(99,intent);
        this.finish();
    }
}
