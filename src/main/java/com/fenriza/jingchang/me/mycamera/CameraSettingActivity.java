/*
 * Shows camera settings with three actions: a return button, a firmware entry that opens an update
 * dialog with a fixed message, and a quality entry that opens X6KpbsActivity. Each time the screen
 * resumes, it reads the value stored under x6_kpbs_control and shows the matching resolution
 * label, so a change made in X6KpbsActivity appears on return.
 */
package com.fenriza.jingchang.me.mycamera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.mycamera.protocl.X6KpbsActivity;

public class CameraSettingActivity extends BaseActivity implements View.OnClickListener{


    private ImageView iv_return;
    private LinearLayout setting_camera_vision;
    private LinearLayout setting_camera_quetely;
    private Dialog dialogUpdata;
    private ShareUtil mShareUtil;
    private TextView tv_camera_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        mShareUtil=ShareUtil.getInstance();
        initView();
        initData();
        registLisitener();
    }

    private void initView() {
        iv_return = (ImageView)findViewById(R.id.iv_return);
        setting_camera_vision = (LinearLayout)findViewById(R.id.setting_camera_vision);
        setting_camera_quetely = (LinearLayout) findViewById(R.id.setting_camera_quetely);
        tv_camera_num=(TextView) findViewById(R.id.tv_camera_num);
    }
    private void registLisitener() {
        iv_return.setOnClickListener(this);
        setting_camera_vision.setOnClickListener(this);
        setting_camera_quetely.setOnClickListener(this);

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;

            case R.id.setting_camera_quetely:
                Intent intent=new Intent(CameraSettingActivity.this, X6KpbsActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_camera_vision:
                showUpdataDialog("1.0.6最新版本上限,修复了一下问题,并该井了设想几的安全性");
                break;

            default:
                break;
        }
    }
    /**
     * Does nothing if the activity is finishing, so no dialog is shown on a closing screen. Each
     * call builds a new dialog and stores it in dialogUpdata, which the button handlers then
     * dismiss.
     */
    private void showUpdataDialog(String content) {
        if (!isFinishing()) {
            View view= getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
            dialogUpdata =new Dialog(this, R.style.transparent_p20_style);
            dialogUpdata.setContentView(view);
            dialogUpdata.getWindow().setGravity(Gravity.CENTER);
            // Stretches the dialog to the inherited screen width.
            dialogUpdata.getWindow().getAttributes().width= (int) screen_width;
            dialogUpdata.setCanceledOnTouchOutside(true);
            TextView tv_content= (TextView) view.findViewById(R.id.tv_content);
            Button btn_true= (Button) view.findViewById(R.id.btn_true);
            btn_true.setText("现在更新固件");
            tv_content.setText(content);
            dialogUpdata.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
           // The confirm button only dismisses the dialog; no update is started here.
           btn_true.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   dialogUpdata.dismiss();
               }
           });
           view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   dialogUpdata.dismiss();
               }
           });
            // Hides the layout's second button, leaving the confirm button and the close icon.
            view.findViewById(R.id.btn_false).setVisibility(View.GONE);
            dialogUpdata.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate so the label reflects a value chosen in
        // X6KpbsActivity after returning.
        String currentKpbs = mShareUtil.get("x6_kpbs_control");
        // With nothing stored, the label defaults to 1080P@3, the same as for 800. For example,
        // 600 shows 1280P, and any value other than 1000, 800 or 600 leaves the label unchanged.
        if(currentKpbs==null){
            tv_camera_num.setText("1080P@3");
        }else {
            if (currentKpbs.equals("1000")) {
                tv_camera_num.setText("980P");
            } else if (currentKpbs.equals("800")) {
                tv_camera_num.setText("1080P@3");
            } else if (currentKpbs.equals("600")) {
                tv_camera_num.setText("1280P");
            }

        }
    }
}
