/*
 * Shows a grid of camera channels for the user to pick from, and the cancel image closes it with a
 * zoom animation. onCreate builds the views and the adapter first. initCameraChannel then fills
 * the adapter twice: at once from the JSON cached in ShareUtil under "sourcejson", and again when
 * the "camera_get_camera_channel" request answers. A successful answer with rows overwrites that
 * cache, so the next opening starts from the last list the server sent. The shared channelList
 * field is replaced on each update, not edited.
 */
package com.fenriza.jingchang.video.category;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryActivity extends BaseActivity
// #################变量区域######################//
{

    private ImageView category_iv_cancle;
    private GridView category_type_image;

    private CategoryAdapter mCategoryAdapter;

    // ################重写的方法区域#################//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category_gridview);

        // initView must run before initCameraChannel, because both the cache branch and the
        // request callback call mCategoryAdapter.updateList.
        initView();
        initCameraChannel();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        category_iv_cancle = (ImageView) findViewById(R.id.category_iv_cancle);
        category_type_image = (GridView) findViewById(R.id.category_type_image);

        category_type_image.setOverScrollMode(View.OVER_SCROLL_NEVER);

        category_iv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Calling overridePendingTransition right after finish() replaces the default exit
                // animation with the zoom pair.
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });

        // 初始化适配器
        mCategoryAdapter = new CategoryAdapter(this, channelList);
        // channelList is still null here; the adapter's getCount treats null as zero items until
        // updateList supplies data.
        category_type_image.setAdapter(mCategoryAdapter);

    }

    // ###########初始化数据###############################################
    protected List<CameraChannel> channelList;

    /**
     * 获取摄像机的频道列表数据
     */

    private void initCameraChannel() {

        DialogUtil.getInstance().showDialog(this, "加载中...");

        String mSourcejson = ShareUtil.getInstance().getString(
                "sourcejson", null);
        // With no cache, the loading dialog stays up until onOK or onFail dismisses it. With a
        // cache, it is dismissed as soon as the cached list is shown, while the request still
        // runs.
        if (mSourcejson != null) {
            Gson gson = new Gson();
            ArrayList<CameraChannel> channels = gson.fromJson(mSourcejson,
                    new TypeToken<List<CameraChannel>>() {
                    }.getType());
            if (channels != null) {
                channelList = new ArrayList<CameraChannel>();
                channelList.addAll(channels);
                mCategoryAdapter.updateList(channelList);

                DialogUtil.getInstance().disMissDialog();

            }
        }

        LogUtils.d("Cata", "这里进来了吗?:");

        String is_order = "2";
        MyAsyncTaskUtil.getInstance().requestSRV(
                "camera_get_camera_channel", is_order,
                new HttpTaskCallBack() {
                    @Override
                    public void onOK(RespondInitial result) {
                        Gson gson = new Gson();
                        ArrayList<CameraChannel> channels = null;

                        try {
                            JSONObject jsonObject = new JSONObject(result
                                    .getTag());
                            // A rowcount of 0 gives an empty list, which clears the grid and
                            // leaves the "sourcejson" cache unchanged. Any other count stores
                            // "source" in the cache before parsing it.
                            int rowcount = jsonObject.getInt("rowcount");

                            if (rowcount != 0) {
                                String sourceJson = jsonObject
                                        .getString("source");
                                ShareUtil.getInstance().save(
                                        "sourcejson", sourceJson);
                                channels = gson.fromJson(sourceJson,
                                        new TypeToken<List<CameraChannel>>() {
                                        }.getType());
                            } else {
                                channels = new ArrayList<CameraChannel>();
                            }

                        } catch (Exception e) {
                            // If the tag is not valid JSON, or lacks "rowcount" or "source",
                            // channels stays null. The grid then keeps what it showed, and the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }

                        if (channels != null) {
                            channelList = new ArrayList<CameraChannel>();
                            channelList.addAll(channels);
                            mCategoryAdapter.updateList(channelList);
                        }
                        LogUtils.d("Cata", "这里进来了OK:");
                        DialogUtil.getInstance().disMissDialog();

                    }

                    @Override
                    public void onFail(RespondInitial result) {

                        // onFail may get a null result; then no toast is shown, but the dialog is
                        // still closed.
                        if (result != null) {
                            ToastUtils.toast(result.getMsg());

                            LogUtils.d("Cata", "这里进来了Errot:" + result.getMsg());
                        }
                        DialogUtil.getInstance().disMissDialog();

                    }

                });

    }

}
