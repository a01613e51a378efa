/*
 * Edits an existing live stream's details: the VideoInfo passed in the intent under "videoInfo"
 * fills the form, and camera channels are fetched in the background for a wheel picker. A new
 * cover can come from the camera (then cropped) or the gallery, both going through the shared temp
 * file in imageUri. On save the title and password are checked. If the cover changed,
 * ImageUploadTask uploads it first and then calls setLiveInfo with the returned image, otherwise
 * setLiveInfo is called with the existing image. A successful save closes the activity.
 */
package com.fenriza.jingchang.me.mylive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.SelectPicture;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.wheel.OnWheelScrollListener;
import com.fenriza.jingchang.component.widget.wheel.WheelView;
import com.fenriza.jingchang.component.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveEditActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = MyLiveEditActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult: CRMERACODE is the raw camera shot, which is then
     * sent to cropping under CROP_CAMERA, and CORP_GALLERY is a gallery pick that is decoded
     * directly.
     */
    private static final int CORP_GALLERY = 3;
    private static final int CRMERACODE = 2;
    private static final int CROP_CAMERA = 4;
    /**
     * Points at temp.jpg in the app picture folder and is set each time the image dialog opens.
     * Camera, crop and gallery all write here, and results are decoded from this file, not from
     * the returned Intent. If it is null, every image result is ignored.
     */
    Uri imageUri;
    private ImageView iv_return;
    private TextView tv_title_centre, tv_live_type, tv_shoot_photo, tv_choose_photo, tv_cancel;
    private ImageView my_live_image;
    private EditText et_my_live_name;
    private EditText et_live_describe;
    private EditText et_set_password;
    private String title;
    private String describe;
    /**
     * URL of the uploaded cover taken from the upload response and passed to setLiveInfo;
     * image_src is stored alongside it from the same response.
     */
    private String image;
    private String image_src;
    private Dialog choosePhotoDialog;
    private Dialog selectLiveTypeDialog;
    private Bitmap photo;
    private String password;
    private Button btn_send_video_edit;
    private ToggleButton tb_password_open;
    private View line_black;
    private LinearLayout ll_password;
    private LinearLayout ll_live_type;
    private TextView tv_type_complete, tv_type_cancle;
    private ArrayList<CameraChannel> channels;
    private WheelView type_wheel;
    /**
     * Sent with the save request: "1" when the password toggle is off, "2" when it is on.
     */
    private String permission;
    private VideoInfo videoInfo;
    /**
     * Index where the wheel last stopped scrolling; lastSelectType holds the last confirmed index
     * so that cancel can restore it.
     */
    private int currentSelectType;
    private int lastSelectType;
    /**
     * Set only after a gallery or cropped-camera result is decoded. While true and photo is set,
     * saving uploads the bitmap in photo before sending the info.
     */
    private boolean isImageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_edit);
        initView();
        initData();
        registerListener();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_title_centre.setText("编辑");
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        my_live_image = (ImageView) findViewById(R.id.my_live_image);
        et_my_live_name = (EditText) findViewById(R.id.et_my_live_name);
        ll_live_type = (LinearLayout) findViewById(R.id.ll_live_type);
        tv_live_type = (TextView) findViewById(R.id.tv_live_type);
        et_live_describe = (EditText) findViewById(R.id.et_live_describe);
        btn_send_video_edit = (Button) findViewById(R.id.btn_send_video_edit);
        et_set_password = (EditText) findViewById(R.id.et_set_password);
        tb_password_open = (ToggleButton) findViewById(R.id.tb_password_open);
        line_black = (View) findViewById(R.id.line_black);
    }

    private void initData() {
        // The intent must carry a VideoInfo under this key, because its getters are called right
        // away.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        ImageUtil.displayImage(videoInfo.getImage(), my_live_image);
        et_my_live_name.setText(videoInfo.getName());
        // Moves the cursor to the end of the prefilled name.
        et_my_live_name.setSelection(et_my_live_name.getText().toString().length());
        tv_live_type.setText(videoInfo.getChannel_name());
        et_live_describe.setText(videoInfo.getExplain());
        et_live_describe.setSelection(et_live_describe.getText().toString().length());
        et_set_password.setText(videoInfo.getPassword());
        // Permission "1" means no password, so the toggle starts off and the password row is
        // hidden; any other value starts with the password shown.
        if (videoInfo.getPermission().equals("1")) {
            tb_password_open.setChecked(false);
            ll_password.setVisibility(View.GONE);
        } else {
            tb_password_open.setChecked(true);
            ll_password.setVisibility(View.VISIBLE);
        }
        // The request is asynchronous, so channels stays null until the response arrives;
        // showTypeSelectDialog checks for that.
        initCameraChannel();
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        my_live_image.setOnClickListener(this);
        ll_live_type.setOnClickListener(this);
        btn_send_video_edit.setOnClickListener(this);
        // Turning the toggle on shows the password row and separator, focuses the field and asks
        // for the keyboard. Turning it off hides them and closes the keyboard.
        tb_password_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_password.setVisibility(View.VISIBLE);//显示密码
                    line_black.setVisibility(View.VISIBLE);
                    //弹出键盘
                    et_set_password.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_set_password, 1);//InputMethodManager.SHOW_IMPLICIT
                } else {
                    ll_password.setVisibility(View.GONE);//隐藏密码
                    line_black.setVisibility(View.GONE);
                    et_set_password.clearFocus();
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(et_set_password.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.my_live_image:
                showChooseImageDialog();
                break;
            case R.id.ll_live_type:
                showTypeSelectDialog();
                break;
            case R.id.btn_send_video_edit:
                // Save: fields are trimmed first, so a title of only spaces counts as empty and is
                // rejected.
                title = et_my_live_name.getText().toString().trim();
                describe = et_live_describe.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast("标题不能为空");
                    return;
                }
                if (tb_password_open.isChecked()) {
                    password = et_set_password.getText().toString().trim();
                    // matches() needs the whole string to be exactly four digits: "0123" passes,
                    // while "123", "12345" and "12a4" fail.
                    if (!password.matches("\\d{4}")) {
                        ToastUtils.showToast("密码必须为四位数字");
                        return;
                    }
                    permission = "2";
                } else {
                    password = "";
                    permission = "1";
                }


                // A new upload happens only when a picked image decoded to a bitmap. Otherwise the
                // existing image URL in videoInfo is sent unchanged, so the cover is kept.
                if (isImageChanged && photo != null) {
                    try {
                        DialogUtil.getInstance().showDialog(this, "正在上传图片..");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();//实例化字节数组输出流
                        // Encodes at JPEG quality 100 into memory; the byte array goes to
                        // ImageUploadTask so the network upload runs off the main thread.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩位图
                        final byte[] bitmapByte = baos.toByteArray();            //创建分配字节数组
                        baos.close();                                            //关闭字节数组输出流

                        // The progress dialog shown above is dismissed by either the upload
                        // failure branches or the setLiveInfo callbacks.
                        new ImageUploadTask().execute(bitmapByte);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    setLiveInfo(videoInfo.getImage(), title, password, permission, videoInfo.getChannel_id(), describe);
                }

                break;
            case R.id.tv_cancel:
                choosePhotoDialog.dismiss();
                break;
            case R.id.tv_shoot_photo:
                // The camera writes the full image to imageUri; the result comes back as
                // CRMERACODE and is then cropped.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CRMERACODE);
                choosePhotoDialog.dismiss();
                break;
            case R.id.tv_choose_photo:
                SelectPicture.openGallery(this, imageUri, CORP_GALLERY);
                choosePhotoDialog.dismiss();
                break;
            case R.id.tv_type_cancle:
                // Cancel drops any wheel movement by restoring the last confirmed index.
                currentSelectType = lastSelectType;
                selectLiveTypeDialog.dismiss();
                break;
            case R.id.tv_type_complete:
                // Confirms the wheel choice. The channel id stored in videoInfo is what both save
                // paths send as the channel.
                tv_live_type.setText(channels.get(currentSelectType).getName());
                lastSelectType = currentSelectType;
                videoInfo.setName(channels.get(currentSelectType).getName());
                videoInfo.setChannel_id(channels.get(currentSelectType).getChannel_id());
                selectLiveTypeDialog.dismiss();
                break;
        }
    }

    private void showTypeSelectDialog() {
        // If channels has not loaded yet or came back empty, the fetch is repeated and no dialog
        // is shown, so the user has to tap again once data arrives.
        if (channels == null || channels.size() == 0) {
            initCameraChannel();
            return;
        }
        selectLiveTypeDialog = new Dialog(this, R.style.transparent_p20_style);
        selectLiveTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectLiveTypeDialog.setContentView(R.layout.dialog_my_live_select_type);

        tv_type_complete = (TextView) selectLiveTypeDialog.findViewById(R.id.tv_type_complete);
        tv_type_cancle = (TextView) selectLiveTypeDialog.findViewById(R.id.tv_type_cancle);
        type_wheel = (WheelView) selectLiveTypeDialog.findViewById(R.id.type_wheel);

        tv_type_complete.setOnClickListener(this);
        tv_type_cancle.setOnClickListener(this);

        // The wheel starts on the first item, so confirming without scrolling picks
        // channels.get(0).
        currentSelectType = 0; //滚轮初始停在第一项
        String[] types = new String[channels.size()];


        for (int x = 0; x < channels.size(); x++) {
            types[x] = channels.get(x).getName();
            // Finds the confirmed index by matching the label text to a channel name. If no name
            // matches, lastSelectType keeps its earlier value, which starts at 0.
            if (tv_live_type.getText().equals(channels.get(x).getName())) {
                lastSelectType = x;
            }
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, types);
        type_wheel.setViewAdapter(adapter);
        type_wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // The index updates only when a scroll finishes, not while the wheel is still moving.
            public void onScrollingFinished(WheelView wheel) {
                currentSelectType = wheel.getCurrentItem();
            }
        });

        // Puts the dialog at the bottom of the screen at full width; the image dialog does the
        // same.
        Window window = selectLiveTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        selectLiveTypeDialog.show();
    }

    private void showChooseImageDialog() {
        // Must run before the dialog's buttons can be used, because the camera and gallery intents
        // take imageUri as their output target.
        setImageUri();
        choosePhotoDialog = new Dialog(this, R.style.transparent_style);
        choosePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choosePhotoDialog.setContentView(R.layout.dialog_my_live_change_image);

        tv_shoot_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_shoot_photo);
        tv_choose_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_choose_photo);
        tv_cancel = (TextView) choosePhotoDialog.findViewById(R.id.tv_cancel);

        tv_shoot_photo.setOnClickListener(this);
        tv_choose_photo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        Window window = choosePhotoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        choosePhotoDialog.show();
    }

    private void setImageUri() {//创建文件夹，并设置图片保存路径
        File dir = FileUtil.getOrCreateAppDir("/jingchang/pic/");
        if (dir != null) {
            // A fixed file name, so each new pick overwrites the previous temp image. If the
            // folder can't be made, imageUri keeps its earlier value, which may be null.
            File file = new File(dir, "temp.jpg");
            imageUri = Uri.fromFile(file);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The camera result is not decoded here; it is handed to cropping, which writes back
            // to the same URI and returns as CROP_CAMERA.
            case CRMERACODE://系统相机返回
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    SelectPicture.cropImageUri(this, imageUri, CROP_CAMERA);//裁剪照相机返回图形
                }
                break;
            case CORP_GALLERY:
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    // The gallery helper was given imageUri, so the chosen image is read from that
                    // file. isImageChanged is set even if decoding gives null, but save also
                    // checks photo.
                    photo = decodeUriAsBitmap(imageUri);
                    my_live_image.setImageBitmap(photo);
                    isImageChanged = true;
                }
                break;
            case CROP_CAMERA:
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    photo = decodeUriAsBitmap(imageUri);
                    my_live_image.setImageBitmap(photo);
                    isImageChanged = true;
                }
                break;

        }
    }

    //根据Uri获取bitmap
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the URI can't be opened or the data is not a decodable image; the
        // stream is closed in every case.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void initCameraChannel() {
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_channel", null, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                Gson gson = new Gson();
                try {
                    // The response tag is JSON holding a "rowcount" count and a "source" array. A
                    // rowcount of 0 gives an empty list, which makes showTypeSelectDialog fetch
                    // again.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    if (rowcount != 0) {
                        String sourceJson = jsonObject.getString("source");
                        LogUtils.i(TAG, "sourceJson==" + sourceJson);
                        // Gson builds a generic List as an ArrayList, which is why the cast works.
                        // Any parse error is caught and leaves channels as it was.
                        channels = (ArrayList<CameraChannel>) gson.fromJson(sourceJson, new TypeToken<List<CameraChannel>>() {
                        }.getType());
                    } else {
                        channels = new ArrayList<CameraChannel>();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result == null) {
                    LogUtils.e("camera_get_camera_channel", "result == null");

                } else {
                    LogUtils.e("camera_get_camera_channel", result.getErrorMsg());
                }
            }
        });
    }

    /**
     * The type argument is the channel id. The rest of the request comes from videoInfo (camera
     * and user ids) and the form values passed in.
     */
    private void setLiveInfo(String image, String name, String password, String permission, String type, String describe) {
        LogUtils.i(TAG, "setLiveInfo==" + type);
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setCamera_id(videoInfo.getCamera_id());
        rp.setUser_id(videoInfo.getUser().getUser_id());
        rp.setName(name);
        rp.setImage(image);
        rp.setChannel_id(type);
        rp.setExplain(describe);
        rp.setPassword(password);
        rp.setPermission(permission);
        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_live_info", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.showToast("修改成功");
                DialogUtil.getInstance().disMissDialog();
                MyLiveEditActivity.this.finish();
            }

            @Override
            public void onFail(RespondInitial result) {
                ToastUtils.showToast("修改失败");
                DialogUtil.getInstance().disMissDialog();
            }
        });

    }

    /**
     * Uploads the JPEG bytes on a background thread, then on the main thread continues the save
     * with the image URL the server returns.
     */
    class ImageUploadTask extends AsyncTask<byte[], Void, RespondInitial> {

        @Override
        protected RespondInitial doInBackground(byte[]... params) {
            // params[0] is the compressed cover; the current image URL is passed along with it.
            RespondInitial res = WebControl.getInstance().ImageUpload(params[0], videoInfo.getImage());
            return res;
        }

        @Override
        protected void onPostExecute(RespondInitial result) {
            if (result != null) {
                switch (result.getCode()) {
                    case 200:
                        // Replaces the upload progress message with a saving message, which
                        // setLiveInfo's callbacks later dismiss.
                        DialogUtil.getInstance().showDialog(MyLiveEditActivity.this, "正在保存..");
                        if (result.getTag() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getTag());
                                image = jsonObject.getString("image");
                                image_src = jsonObject.getString("image_src");

                                // The form is read again when the upload finishes, so the saved
                                // values are whatever the fields hold now. The password is not
                                // checked again on this path.
                                title = et_my_live_name.getText().toString().trim();
                                describe = et_live_describe.getText().toString().trim();
                                if (tb_password_open.isChecked()) {
                                    password = et_set_password.getText().toString().trim();
                                    permission = "2";
                                } else {
                                    password = "";
                                    permission = "1";
                                }
                                setLiveInfo(image, title, password, permission, videoInfo.getChannel_id(), describe);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtil.getInstance().disMissDialog();
                                ToastUtils.showToast("修改失败");
                            }
                        } else {
                            DialogUtil.getInstance().disMissDialog();
                            ToastUtils.showToast("修改失败");
                        }
                        break;
                    // Any code other than 200 shows the server message followed by an
                    // upload-failed suffix.
                    default:
                        DialogUtil.getInstance().disMissDialog();
                        ToastUtils.toast(result.getMsg() + "上传失败");
                        break;
                }
            } else {
                // A null result only dismisses the dialog and shows no message.
                DialogUtil.getInstance().disMissDialog();
            }
        }
    }

}
