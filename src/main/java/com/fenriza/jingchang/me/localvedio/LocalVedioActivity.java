/*
 * Hosts a titled screen with a back arrow and two radio buttons that swap fragments inside
 * framelayout_vedio. onCreate looks up the views, sets this activity as their click and
 * checked-change listener, and shows NoPublishFragment first. After that, checking rb_no_publish
 * or rb_published replaces the container's content with a new NoPublishFragment or
 * PublishedFragment.
 */
package com.fenriza.jingchang.me.localvedio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.me.localvedio.fragment.NoPublishFragment;
import com.fenriza.jingchang.me.localvedio.fragment.PublishedFragment;

public class LocalVedioActivity extends FragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private ImageView iv_return;
    private TextView tv_title_centre;
    private RadioButton noPublish,published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localvedio);
        // initView must run before registListener, because the listener calls use the fields that
        // initView fills; in the other order they would throw NullPointerException.
        initView();
        registListener();
        initData();
    }

    private void initData() {
    }

    private void registListener() {
        iv_return.setOnClickListener(this);
        noPublish.setOnCheckedChangeListener(this);
        published.setOnCheckedChangeListener(this);
    }

    private void initView() {
        iv_return=(ImageView)findViewById(R.id.iv_return);
        tv_title_centre=(TextView)findViewById(R.id.tv_title_centre);
        noPublish=(RadioButton)findViewById(R.id.rb_no_publish);
        published=(RadioButton)findViewById(R.id.rb_published);

        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("本地视频");
        // Committed at start without waiting for a radio check, so the container is not empty when
        // the screen opens.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_vedio, new NoPublishFragment()).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one button of a group also fires this for the button being unchecked. The
        // isChecked tests let only the newly checked button act, and each check puts a fresh
        // fragment instance in place of the old one.
        switch (buttonView.getId()){
            case R.id.rb_no_publish:
                if(isChecked){
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_vedio,new NoPublishFragment()).commit();
                }
                break;
            case R.id.rb_published:
                if(isChecked){
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_vedio,new PublishedFragment()).commit();
                }
                break;
        }
    }
}
