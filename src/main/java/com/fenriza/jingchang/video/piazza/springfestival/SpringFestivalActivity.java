/*
 * Loads the list of dialect contests into a grid and, on a tap, fetches that contest's ranked
 * entries to find the leader before opening LocalismActivity. localismBins is the adapter's
 * backing list and is refilled in place. is_wait_for_open blocks further taps from the tap until
 * openLocalism runs, which is the only place that clears it and dismisses the loading dialog.
 */
package com.fenriza.jingchang.video.piazza.springfestival;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.GetActivityCameraRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.Constants;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 春节方言擂台(从广告进入)：各方言活动的列表("special_get_spring_festival_list")，
 * 点一个方言先取它的作品排名，排第一的为当前擂主，再进入该方言的活动页 LocalismActivity
 */
public class SpringFestivalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private GridView gv_localism;
    private LocalismAdapter localismAdapter;
    /**
     * This same list object is given to the adapter and refilled later, so it is never reassigned.
     */
    private ArrayList<ActiveBin> localismBins = new ArrayList<ActiveBin>();
    /** 正在取擂主时不响应再次点击 */
    private boolean is_wait_for_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_springfestival);
        initView();
        special_get_spring_festival_list();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        gv_localism = (GridView) findViewById(R.id.gv_localism);
        // screen_width is not declared here; it comes from BaseActivity.
        localismAdapter = new LocalismAdapter(this, localismBins, screen_width);
        gv_localism.setAdapter(localismAdapter);
        gv_localism.setOnItemClickListener(this);
    }

    private void special_get_spring_festival_list() {
        // null parameters: this request sends no arguments.
        MyAsyncTaskUtil.getInstance().requestSRV("special_get_spring_festival_list", null, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // Nothing is shown or updated once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                List<ActiveBin> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    // A rowcount of 0 leaves list null and is handled like a parse error: the "no
                    // activities" toast.
                    if (jsonObject.getInt("rowcount") != 0) {
                        list = new Gson().fromJson(jsonObject.getString("source"), new TypeToken<List<ActiveBin>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list == null || list.size() == 0) {
                    // The grid keeps whatever it showed before.
                    ToastUtils.showToast("暂无活动");
                    return;
                }
                // Refilled in place rather than reassigned, because the adapter was built with
                // this list.
                localismBins.clear();
                localismBins.addAll(list);
                localismAdapter.updateList(localismBins);
            }

            @Override
            public void onFail(RespondInitial result) {
                // A failure is shown only while the screen is open; a null result is ignored.
                if (!isFinishing() && result != null) {
                    ToastUtils.toast(result.getMsg());
                    LogUtils.e("special_get_spring_festival_list", result.getErrorMsg() + "");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set just below and cleared only in openLocalism, so taps during the request do nothing.
        if (is_wait_for_open) {
            return;
        }
        is_wait_for_open = true;
        final ActiveBin localismBin = localismBins.get(position);
        DialogUtil.getInstance().showDialog(this, "加载中...");
        // 作品按排名返回，第一个作品的作者即当前擂主；取不到时仍进入活动页(显示暂无擂主)
        GetActivityCameraRP rp = new GetActivityCameraRP();
        rp.setSpecial_id(localismBin.getSpecial_id());
        MyAsyncTaskUtil.getInstance().requestSRV("special_get_spring_festival_camera", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // Stays null unless the first entry has a user; a parse error also leaves it null.
                String champion = null;
                try {
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    if (jsonObject.getInt("rowcount") != 0) {
                        List<VideoInfo> list = new Gson().fromJson(jsonObject.getString("source"), new TypeToken<List<VideoInfo>>() {
                        }.getType());
                        // Only the first, top-ranked entry counts: with three entries, the first
                        // entry's user nickname becomes the leader.
                        if (list != null && list.size() > 0 && list.get(0).getUser() != null) {
                            champion = list.get(0).getUser().getNickname();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openLocalism(localismBin, champion);
            }

            @Override
            public void onFail(RespondInitial result) {
                // A failed request still opens the page, just without a leader.
                openLocalism(localismBin, null);
            }
        });
    }

    private void openLocalism(ActiveBin localismBin, String champion) {
        // Dismiss and reset come before the finishing check, so a closed screen never leaves the
        // guard set or the dialog open.
        DialogUtil.getInstance().disMissDialog();
        is_wait_for_open = false;
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LocalismActivity.class);
        intent.putExtra("ActiveBin", localismBin);
        // A null champion is passed as it is.
        intent.putExtra(Constants.CURRENT_CHAMPION, champion);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
