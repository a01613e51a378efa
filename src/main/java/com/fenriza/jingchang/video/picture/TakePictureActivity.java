/*
 * Runs a capture-then-publish flow around one fixed file: the camera writes pictureFile,
 * showPicture decodes a downsampled copy into photo, and publish compresses photo to JPEG and
 * uploads it on an AsyncTask. A successful upload yields an image value that setPictureInfo sends
 * along with the title and description. Every failure re-enables the publish button so the user
 * can retry, and a null photo means no picture has been taken yet.
 */
package com.fenriza.jingchang.video.picture;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照发布：打开时即调起相机拍照(点图片可重拍)，填写标题和描述后，
 * 先上传图片("ImageUpload")，再以返回的图片发布("camera_set_picture_info")
 */
public class TakePictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the camera's return.
     */
    private static final int CRMERACODE = 0X02;
    /** 显示和上传的图片最长边不超过此像素 */
    private static final int MAX_SIDE = 1280;

    private ImageView iv_return, iv_picture;
    private TextView tv_title_centre;
    private EditText et_picture_name, et_picture_explain;
    private Button btn_publish;
    /** 相机写入的文件，每次拍照覆盖 */
    private File pictureFile;
    /**
     * Downsampled picture used for both display and upload; null until a decode succeeds.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        initView();
        // The path is the same on every launch, so each new capture overwrites the previous one.
        pictureFile = new File(FileUtil.getAppSavePath("pic"), "take_picture.jpg");
        // Only a fresh start opens the camera; a recreated screen does not launch it again.
        if (savedInstanceState == null) {
            takePicture();
        } else if (pictureFile.exists()) {
            // 界面被系统重建时，显示已拍好的图片
            showPicture();
        }
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_title_centre.setText(R.string.camera_photo);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        et_picture_name = (EditText) findViewById(R.id.et_picture_name);
        et_picture_explain = (EditText) findViewById(R.id.et_picture_explain);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        iv_return.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, so onActivityResult reads the file and
        // not the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        try {
            startActivityForResult(intent, CRMERACODE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CRMERACODE) {
            // A cancelled retake keeps the earlier photo, because finish only happens while photo
            // is still null.
            if (resultCode == RESULT_OK && pictureFile.exists()) {
                showPicture();
            } else if (photo == null) {
                // 第一次拍照就取消了，没有可发布的图片
                finish();
            }
        }
    }

    /**
     * 按比例缩小读入图片，最长边不超过 MAX_SIDE
     */
    private void showPicture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles sampleSize until the longer side fits: for 4000x3000, 4000/1 and 4000/2 are too
        // large, 4000/4 = 1000 fits, so sampleSize is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
        // A failed decode keeps any earlier photo in place.
        if (bitmap != null) {
            photo = bitmap;
            iv_picture.setImageBitmap(photo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_picture:
                takePicture();
                break;
            case R.id.btn_publish:
                publish();
                break;
            default:
                break;
        }
    }

    private void publish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Publishing stops here whenever isShowLoginHint returns true.
        if (MyApplication.getInstance().isShowLoginHint(this)) {
            return;
        }
        if (photo == null) {
            ToastUtils.showToast("请先拍照");
            return;
        }
        // Only the title is required; the description may be empty.
        if (TextUtils.isEmpty(et_picture_name.getText().toString().trim())) {
            ToastUtils.showToast("标题不能为空");
            return;
        }
        // Stays disabled until an upload or publish fails; on success the screen closes, so a
        // second upload cannot start.
        btn_publish.setEnabled(false);
        DialogUtil.getInstance().showDialog(this, "正在上传图片..");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The downsampled bitmap is uploaded, recompressed at quality 90, not the camera's
        // original file.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        new ImageUploadTask().execute(baos.toByteArray());
    }

    /**
     * 以上传得到的图片发布，标题和描述在此时读取
     */
    private void setPictureInfo(String image) {
        // user_id is read from shared preferences at publish time.
        CameraPublishPictureRP rp = new CameraPublishPictureRP(ShareUtil.getInstance().get("user_id"));
        rp.setImage(image);
        // Title and description are read after the upload, so edits made while it ran are
        // included.
        rp.setName(et_picture_name.getText().toString().trim());
        rp.setExplain(et_picture_explain.getText().toString().trim());
        rp.setPermission(CameraPublishPictureRP.Permission_AllPermission);
        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_picture_info", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                ToastUtils.showToast("发布成功");
                // On success the dialog is already dismissed before the screen closes.
                finish();
            }

            @Override
            public void onFail(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                btn_publish.setEnabled(true);
                // The server message is preferred; otherwise a fixed failure text is shown.
                ToastUtils.showToast(result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "发布失败");
            }
        });
    }

    /**
     * Inner task: the upload runs off the main thread and onPostExecute continues on it with this
     * activity's views.
     */
    class ImageUploadTask extends AsyncTask<byte[], Void, RespondInitial> {

        @Override
        protected RespondInitial doInBackground(byte[]... params) {
            return WebControl.getInstance().ImageUpload(params[0], null);
        }

        @Override
        protected void onPostExecute(RespondInitial result) {
            String image = null;
            // Needs code 200 and a non-null tag; a tag without an "image" field throws
            // JSONException and leaves image null.
            if (result != null && result.getCode() == 200 && result.getTag() != null) {
                try {
                    image = new JSONObject(result.getTag()).getString("image");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (image != null) {
                // The dialog text switches to the publishing message for the second request.
                DialogUtil.getInstance().showDialog(TakePictureActivity.this, "正在发布..");
                setPictureInfo(image);
            } else {
                DialogUtil.getInstance().disMissDialog();
                btn_publish.setEnabled(true);
                // With a server message "X" the toast reads "X上传失败"; with no message only "上传失败"
                // is shown.
                ToastUtils.toast((result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "") + "上传失败");
            }
        }
    }
}
