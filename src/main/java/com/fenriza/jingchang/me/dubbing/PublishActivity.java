/*
 * Lets the user finish a recorded video before it is saved or uploaded: edit its title and
 * description, pick public or password visibility, show or hide the shooting address, and replace
 * the cover image. onCreate runs initView, initData and registerListener in that order, and
 * initData fills the form from the LocalWorkVideoInfo passed in the intent. The listeners then
 * change shared fields (permission, pwd, coverFile, photo) that saveToLocalWorks and
 * updateLocalWorks copy back into videoInfo before the dao writes it. Uploading stores the record
 * with upload state 3 and hands it to the upload service through startService.
 */
package com.fenriza.jingchang.me.dubbing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LocalWorsUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.SelectPicture;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StackUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.dao.LocalWorksDao;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.localworks.LocalWorksActivity;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

/**
 * 描述：视频发布页面
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private final String TAG = PublishActivity.class.getSimpleName();
    private ImageView iv_return,iv_video_cover;
    private TextView tv_save_local,tv_shoot_addr;
    private RadioGroup rg_all_pwd;
    private RadioButton tgb_all_person,tgb_ready_pwd;
    private ToggleButton tgb_shoot_addr_open;
    private EditText et_video_title,et_video_explain;
    private Button btn_set_next;
    private String title;
    private LocalWorkVideoInfo videoInfo;
    /**
     * Holds longitude at index 0 and latitude at index 1; it is only written in initData and stays
     * all zeros when there is no current location.
     */
    private double[] locations;
    private String address;
    private String explain;
    /**
     * Holds "1" for visible to all or "2" for password mode; setPermission writes it, and the save
     * methods change any other value to "1".
     */
    private String permission;
    /**
     * pwd starts as "1234" but is regenerated by each setPermission(false); password copies pwd
     * only when the work is saved in mode "2", and is empty otherwise.
     */
    private String password,pwd="1234";
    /**
     * Stays null when MyApplication has no current location, and every use of it checks for null
     * first.
     */
    private Locationbin locationbin;
    private String video_path,play_url;
    private String fileName;
    private String duration;
    private String user_id;

    private final int UP_LOAD_PROGRESS = 100;
    private final int UP_LOAD_COMPLETE = 101;
    private final int UPLOAD_COVER = 102;
    private File videoFile,coverFile;
    private LocalWorksDao dao;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
        };
    };
    private Bitmap photo;
    private int screen_width,screen_height;
    private String image,image_src;
    /**
     * Request codes matched in onActivityResult; a camera result is first sent on to cropping
     * under CROP_CAMERA, while a gallery result is read directly.
     */
    private static final int CRMERACODE = 0X02;
    private static final int CORP_GALLERY = 0X03;
    private static final int CROP_CAMERA = 0X04;
    /**
     * Set fresh each time the cover dialog opens and read back in onActivityResult, so the camera,
     * gallery and crop steps all use the same target file.
     */
    Uri imageUri;
    private boolean hasCover=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes into the views. A finish() inside
        // initData does not stop onCreate, so registerListener still runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_publish);
        initView();
        initData();
        registerListener();
    }
    private void initView() {
        tv_save_local = (TextView) findViewById(R.id.tv_save_local);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);
        rg_all_pwd = (RadioGroup) findViewById(R.id.rg_all_pwd);
        tgb_all_person = (RadioButton) findViewById(R.id.tgb_all_person);
        tgb_ready_pwd = (RadioButton) findViewById(R.id.tgb_ready_pwd);
        et_video_title = (EditText) findViewById(R.id.et_video_title);
        et_video_explain = (EditText) findViewById(R.id.et_video_explain);
        tv_shoot_addr = (TextView) findViewById(R.id.tv_shoot_addr);
        tgb_shoot_addr_open = (ToggleButton) findViewById(R.id.tgb_shoot_addr_open);
        btn_set_next = (Button) findViewById(R.id.btn_set_next);
        // The same "save_local" extra also decides whether upLoad_video inserts a new record or
        // updates an existing one.
        if (getIntent().getBooleanExtra("save_local",false)) {
            tv_save_local.setVisibility(View.VISIBLE);
        }
    }
    private void initData() {
        dao = new LocalWorksDao(this);
        screen_width = getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindowManager().getDefaultDisplay().getHeight();
        // The caller must supply this extra, because getVideo is called on it without a null
        // check.
        videoInfo = (LocalWorkVideoInfo) getIntent().getSerializableExtra("local_videoInfo");
        videoFile = videoInfo.getVideo();
        coverFile = videoInfo.getVideoCover();
        duration = videoInfo.getVideo_duration();
        // Keeps a null duration out of the saved record by storing an empty string instead.
        if (duration == null) {
            duration = "";
        }
        user_id = ShareUtil.getInstance().get("user_id");
        if (videoFile != null && videoFile.exists()) {
            // A cover file that already exists is reused; otherwise a mini thumbnail of the video
            // is written to the cover directory under the video's base name with a .jpg suffix.
            if (coverFile != null && coverFile.exists()) {
                hasCover = true;
            }else {
                photo = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                coverFile = LocalWorsUtil.saveBitmap(photo, FileUtil.getCoverDir()+"/"+FileUtil.getFileNameNoFormat(videoFile.getAbsolutePath())+".jpg");
                iv_video_cover.setImageBitmap(photo);
                hasCover = true;
            }
            video_path = videoFile.getAbsolutePath();
            fileName = FileUtil.getFileNameNoFormat(video_path)+".mp4";
            LogUtils.d(TAG, "videoInfo=====" + videoInfo);
            BDLocation bdLocation = MyApplication.getCurrent_location();
            locations = new double[2];
            if (bdLocation != null) {
                locations[0] = bdLocation.getLongitude();
                locations[1] = bdLocation.getLatitude();
                String addrStr = bdLocation.getAddrStr();
                String Country = bdLocation.getCountry();
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getDistrict();
                String street = bdLocation.getStreet();
                String streetNumber = bdLocation.getStreetNumber();
                locationbin = new Locationbin(province, city, district, street,streetNumber);
            }
            if (locationbin != null) {
                tv_shoot_addr.setText(locationbin.toString());
            }
            // Both branches above set hasCover, so the cover is always decoded again from
            // coverFile at this point.
            if (hasCover){
                photo = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                iv_video_cover.setImageBitmap(photo);
            }
            // Reopening a work stored in mode "2" calls setPermission(false), which generates a
            // new pwd instead of reusing the stored password.
            if ("2".equals(videoInfo.getPermission())) {
                setPermission(false);
            }else {
                setPermission(true);
            }
            if (!TextUtils.isEmpty(videoInfo.getVideo_name())) {
                et_video_title.setText(videoInfo.getVideo_name());
                // Moves the cursor to the end of the restored title.
                et_video_title.setSelection(videoInfo.getVideo_name().length());
            }
            if (!TextUtils.isEmpty(videoInfo.getVideo_explain())) {
                et_video_explain.setText(videoInfo.getVideo_explain());
            }

        }else {
            // Without the video file there is nothing to publish, so the screen closes after the
            // toast.
            ToastUtils.showToast("视频文件不存在");
            finish();
        }
    }

    private void registerListener() {
        iv_video_cover.setOnClickListener(this);
        rg_all_pwd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change of the radio selection calls setPermission, so switching back to the
                // password option generates a new pwd every time.
                switch (checkedId) {
                    case R.id.tgb_all_person:
                        setPermission(true);
                        break;
                    case R.id.tgb_ready_pwd:
                        setPermission(false);
                        break;
                    default:
                        break;
                }
            }
        });
        iv_return.setOnClickListener(this);
        tv_save_local.setOnClickListener(this);
        btn_set_next.setOnClickListener(this);
        tgb_shoot_addr_open.setOnCheckedChangeListener(this);
    }

    /**
     * 控件点击事件的监听
     */
    @Override
    public void onClick(View v) {
        // Runs before every click, so the keyboard is closed before the screen finishes or a
        // dialog opens.
        hideSoftInput(this);
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_local:
                // The return value is ignored, so this branch opens the local works list even when
                // saving returned null.
                saveToLocalWorks();
                Intent intent = new Intent(this,LocalWorksActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_video_cover:
                showChooseImageDialog();
                break;
            case R.id.btn_set_next:
                upLoad_video();
                break;
        }
    }
    /**
     * 隐藏键盘
     *
     * @param context
     */
    private void hideSoftInput(Activity context) {
        // Hides the keyboard only for whichever of the two text fields has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (et_video_explain.hasFocus()) {
            imm.hideSoftInputFromWindow(et_video_explain.getWindowToken(), 0);
        }
        if (et_video_title.hasFocus()) {
            imm.hideSoftInputFromWindow(et_video_title.getWindowToken(), 0);
        }
    }


    private LocalWorkVideoInfo saveToLocalWorks(){
        // The two earlier screens are finished before validation, so they are closed even when
        // this method returns null.
        StackUtils.getInstanse().finishActivity(DubbingActivity.class);
        StackUtils.getInstanse().finishActivity(RecordSmallVideoActivity.class);
        title = et_video_title.getText().toString().trim();
        explain = et_video_explain.getText().toString().trim();


        // Turns any permission other than "2" into "1" with an empty password, so the record only
        // ever holds "1" or "2".
        if ("2".equals(permission)) {
            password = pwd;
            permission = "2";
        } else {
            password = "";
            permission = "1";
        }

        if (TextUtils.isEmpty(video_path) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(user_id)) {
            ToastUtils.showToast("视频文件不存在");
            return null;
        }

        videoInfo.setVideo_name(title);
        videoInfo.setVideo_explain(explain);
        // The address is saved as JSON only when a location exists and the toggle is on; otherwise
        // an empty string is stored.
        videoInfo.setVideo_address(locationbin == null || !tgb_shoot_addr_open.isChecked() ? "" : locationbin.toJsonString());
        videoInfo.setPassword(password);
        videoInfo.setVideo_duration(duration);
        videoInfo.setPermission(permission);
        videoInfo.setVideo_path(video_path);
        videoInfo.setVideocover_path(coverFile.getAbsolutePath());


        // Saved with upload state 1 and inserted as a new row through addLocalVideo.
        videoInfo.setUpload_state(1);
        dao.addLocalVideo(videoInfo);

        return videoInfo;
    }

    /**
     * Builds the record exactly as saveToLocalWorks does, but writes it with updateLocalVideo;
     * upLoad_video uses it when the screen was opened without "save_local".
     */
    private LocalWorkVideoInfo updateLocalWorks(){
        StackUtils.getInstanse().finishActivity(DubbingActivity.class);
        StackUtils.getInstanse().finishActivity(RecordSmallVideoActivity.class);
        title = et_video_title.getText().toString().trim();
        explain = et_video_explain.getText().toString().trim();

        if ("2".equals(permission)) {
            password = pwd;
            permission = "2";
        } else {
            password = "";
            permission = "1";
        }

        if (TextUtils.isEmpty(video_path) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(user_id)) {
            ToastUtils.showToast("视频文件不存在");
            return null;
        }

        videoInfo.setVideo_name(title);
        videoInfo.setVideo_explain(explain);
        videoInfo.setVideo_address(locationbin == null || !tgb_shoot_addr_open.isChecked() ? "" : locationbin.toJsonString());
        videoInfo.setPassword(password);
        videoInfo.setVideo_duration(duration);
        videoInfo.setPermission(permission);
        videoInfo.setVideo_path(video_path);
        videoInfo.setVideocover_path(coverFile.getAbsolutePath());


        videoInfo.setUpload_state(1);
        dao.updateLocalVideo(videoInfo);

        return videoInfo;
    }

    /**
     * 复选按钮状态改变监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, so only a real tap on the toggle
        // changes the address text.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.tgb_shoot_addr_open:
                    if (isChecked) {
                        if (locationbin != null) {
                            tv_shoot_addr.setText(locationbin.toString());
                        }
                    } else {
                        tv_shoot_addr.setText("");
                    }
                    break;
            }
        }
    }

    private void setPermission(boolean isAll){
        if (isAll) {
            permission = "1";
            tgb_ready_pwd.setText("私密");
        } else {
            SecureRandom random = new SecureRandom();
            // nextInt(8999) returns 0 to 8998, so pwd is a four-digit string from 1000 to 9998;
            // for example, a draw of 537 gives "1537".
            pwd = 1000 + random.nextInt(8999) + "";
            tgb_ready_pwd.setText("密码：" + pwd);
            permission = "2";
        }
    }

    /**
     * 选择封面图片
     */
    private void showChooseImageDialog() {
        // The dialog sits at the bottom of the screen at full width and offers three choices: take
        // a photo, choose a picture, or cancel.
        final Dialog choosePhotoDialog = new Dialog(this, R.style.transparent_style);
        choosePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choosePhotoDialog.setContentView(R.layout.dialog_my_live_change_image);
        TextView tv_shoot_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_shoot_photo);
        TextView tv_choose_photo = (TextView) choosePhotoDialog.findViewById(R.id.tv_choose_photo);
        TextView tv_cancel = (TextView) choosePhotoDialog.findViewById(R.id.tv_cancel);
        // A new target file is made each time the dialog opens, before either choice is made.
        imageUri = Uri.fromFile(getSaveConverPath());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        choosePhotoDialog.dismiss();
                        break;
                    case R.id.tv_shoot_photo://拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera writes the full image to imageUri, and
                        // onActivityResult reads it from there.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CRMERACODE);
                        choosePhotoDialog.dismiss();
                        break;
                    case R.id.tv_choose_photo://选图
                        SelectPicture.openGallery(PublishActivity.this, imageUri, CORP_GALLERY);
                        choosePhotoDialog.dismiss();
                        break;
                }
            }
        };
        tv_shoot_photo.setOnClickListener(clickListener);
        tv_choose_photo.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
        Window window = choosePhotoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        choosePhotoDialog.show();
    }
    /**
     * 获取封面图片的存储位置
     */
    private File getSaveConverPath() {
        // Uses external storage when FileUtil returns a directory for it, and internal storage
        // when that is empty; the pic folder is created if missing.
        String mDir = FileUtil.getExternalStorageDirectory(MyApplication.getInstance());
        if (TextUtils.isEmpty(mDir)) {
            mDir = FileUtil.getInternalFileDirectory(MyApplication.getInstance());
        }
        File dir = new File(mDir + "/jingchang/pic/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A new name for each dialog, so a pick never overwrites a cover stored earlier.
        final File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        return file;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, so the cover set earlier stays in place.
        switch (requestCode) {
            case CRMERACODE: // 拍照
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        // The camera image is not shown yet; it is first sent to cropping, and the
                        // CROP_CAMERA result reads it back from the same imageUri.
                        SelectPicture.cropImageUri(this, imageUri, CROP_CAMERA);
                    }
                }
                break;
            case CORP_GALLERY: //从相册中选取图片
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        // Decodes from imageUri rather than from the returned data, so the gallery
                        // call must have written the picked image to that file.
                        photo = decodeUriAsBitmap(imageUri);
                        iv_video_cover.setImageBitmap(photo);
                        // The cover now points at the picked file rather than the file
                        // generated in initData. Each later pick uses a file of its own.
                        coverFile = new File(imageUri.getPath());
                        hasCover = true;
                    }
                }
                break;
            case CROP_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        photo = decodeUriAsBitmap(imageUri);
                        iv_video_cover.setImageBitmap(photo);
                        coverFile = new File(imageUri.getPath());
                        hasCover = true;
                    }

                }
                break;
        }
    }

    /**
     * Returns null when the uri cannot be opened; the stream is closed in finally on both the
     * success and the failure path.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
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

    /**
     * 上传视频
     */
    private void upLoad_video() {
        hideSoftInput(this);
        // Returns at once when isShowLoginHint reports true, before any record is written.
        boolean showLoginHint = MyApplication.getInstance().isShowLoginHint(this);
        if (showLoginHint){
            return;
        }
        if (TextUtils.isEmpty(video_path) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(user_id)) {
            ToastUtils.showToast("视频文件不存在");
            return;
        }

        if (getIntent().getBooleanExtra("save_local",false)){
            // A first save inserts the record; the dao result then replaces videoInfo so that the
            // later update and the service both receive the stored record.
            saveToLocalWorks();
            videoInfo = dao.findVideoByVideoPath(videoInfo);
            // Raises the state from the 1 written by the save to 3 before the upload service
            // starts.
            videoInfo.setUpload_state(3);
            dao.updateLocalVideo(videoInfo);

            Intent intent = new Intent("com.fenriza.jingchang.component.service.UploadService");
            // Limiting the action intent to this app's package makes it explicit, which newer
            // Android versions require for startService.
            intent.setPackage(getPackageName());
            intent.putExtra("videoInfo",videoInfo);
            startService(intent);

            Intent intent1 = new Intent(this,LocalWorksActivity.class);
            startActivity(intent1);
            finish();
        }else {
            // Here the record already exists, so it is updated instead of inserted, and the screen
            // closes without opening the local works list.
            updateLocalWorks();
            videoInfo = dao.findVideoByVideoPath(videoInfo);
            videoInfo.setUpload_state(3);
            dao.updateLocalVideo(videoInfo);
            System.out.println("publish======"+videoInfo.getSpecial_id());
            Intent intent = new Intent("com.fenriza.jingchang.component.service.UploadService");
            intent.setPackage(getPackageName());
            intent.putExtra("videoInfo",videoInfo);
            startService(intent);
            finish();
        }


    }
}
