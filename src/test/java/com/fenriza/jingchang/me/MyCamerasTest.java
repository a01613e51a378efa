/*
 * Tests the camera screens. The first test opens the camera list from the Me tab and fills in the
 * Wi-Fi name and password. It decodes the QR code shown with ZXing and checks the JSON "root"
 * object it holds. It then binds a camera named "X6" plus the user id through X6JckUtils, and runs
 * the details, files, stream and picture-quality screens in turn. The second test checks the
 * toasts for an empty Wi-Fi name or password. Both tests first give the phone an empty Wi-Fi scan.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.mycamera.AddCameraActivity;
import com.fenriza.jingchang.me.mycamera.CameraDetailsActivity;
import com.fenriza.jingchang.me.mycamera.CameraFilesActivity;
import com.fenriza.jingchang.me.mycamera.CameraListActivity;
import com.fenriza.jingchang.me.mycamera.CameraSettingActivity;
import com.fenriza.jingchang.me.mycamera.X6HttpUtils.X6JckUtils;
import com.fenriza.jingchang.me.mycamera.protocl.WifiCodeImgeActivity;
import com.fenriza.jingchang.me.mycamera.protocl.X6KpbsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Job 32: a camera added through its Wi-Fi code, then its details, files, stream and picture setting. */
public class MyCamerasTest extends MeSupport {

    @Test
    public void addACameraAndUseIt() throws Exception {
        String[] me = logIn("机主");
        wifiScanned();
        // Built through an ActivityController, so the main screen can be paused and stopped before
        // the camera list takes over.
        ActivityController<MainPagerActivity> main = Robolectric.buildActivity(MainPagerActivity.class).setup();
        click(main.get(), R.id.layout_mine);
        // The "image" key is saved once the tab has loaded the user's data. Waiting for it keeps
        // the camera entry from being clicked too early.
        until("the user's data", () -> ShareUtil.getInstance().get("image") != null);
        click(main.get(), R.id.layout_my_camera);
        main.pause().stop();
        CameraListActivity cameras = openNext(CameraListActivity.class);
        click(cameras, R.id.iv_add_vidicon);
        AddCameraActivity add = openNext(AddCameraActivity.class);
        type(add, R.id.et_wifi_name, "家里的WiFi");
        type(add, R.id.et_wifi_password, "12345678");
        click(add, R.id.tv_next_step);
        WifiCodeImgeActivity code = openNext(WifiCodeImgeActivity.class);
        ImageView image = (ImageView) code.findViewById(R.id.wifi_iv_img);
        until("the code", () -> image.getDrawable() instanceof BitmapDrawable);
        // The code's text is JSON whose "root" object carries ssid, passwd and userid.
        JSONObject root = new JSONObject(read(((BitmapDrawable) image.getDrawable()).getBitmap())).getJSONObject("root");
        assertEquals("家里的WiFi", root.getString("ssid"));
        assertEquals("12345678", root.getString("passwd"));
        assertEquals(me[0], root.getString("userid"));

        // the camera reads the code, joins the Wi-Fi and binds itself to the user the code names
        String mac = "X6" + me[0];
        X6JckUtils.getInstances().registAndbundX6(mac);
        idle();
        // A newly opened list loads the camera just bound.
        cameras = open(CameraListActivity.class);
        ListView list = (ListView) listIn(cameras, R.id.lv_vidicon_list);
        until("the camera listed", () -> shows(list, mac));
        // The camera's row must show the online text.
        assertTrue(shows(row(list, mac), "在线"));
        list.performItemClick(row(list, mac), list.getPositionForView(row(list, mac)), 0);
        CameraDetailsActivity details = openNext(CameraDetailsActivity.class);
        untilShown(details, "1024MB可用");

        click(details, R.id.iv_show_files_photos); // the camera takes a photo
        click(details, R.id.camera_iv_copyfile);
        // The files screen is opened from the intent that details started for a result, so its
        // answer can be handed back by hand below.
        CameraFilesActivity files = open(CameraFilesActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent);
        untilShown(files, "IMG_");
        // The first click on choose shows the delete bar, and the second hides it again.
        click(files, R.id.tv_choose); // the copy and delete bar shows while files are chosen
        assertEquals(View.VISIBLE, files.findViewById(R.id.camera_file_delete).getVisibility());
        click(files, R.id.tv_choose);
        assertEquals(View.GONE, files.findViewById(R.id.camera_file_delete).getVisibility());
        ListView fileList = (ListView) listIn(files, R.id.gv_files_list);
        View photo = row(fileList, "IMG_");
        fileList.performItemClick(photo, fileList.getPositionForView(photo), 0);
        // Picking a photo finishes the files screen.
        assertTrue(files.isFinishing());
        // Hands the files screen's result back to details, as the system would.
        shadowOf(details).receiveResult(files.getIntent(), Activity.RESULT_OK, shadowOf(files).getResultIntent());
        ViewGroup player = (ViewGroup) details.findViewById(R.id.container_base_player);
        // After the result, the player container holds one view.
        assertEquals(1, player.getChildCount());

        click(details, R.id.tgb_record); // the camera's stream, played
        until("the stream", () -> player.getChildCount() == 1 && player.findViewById(R.id.detail_layout_player) != null);
        click(details, R.id.tgb_record);
        // The second click stops the stream and empties the container.
        assertEquals(0, player.getChildCount());

        click(details, R.id.iv_camera_setting);
        CameraSettingActivity setting = openNext(CameraSettingActivity.class);
        click(setting, R.id.setting_camera_quetely);
        X6KpbsActivity quality = openNext(X6KpbsActivity.class);
        click(quality, R.id.relayout_sd);
        // Choosing the sd option finishes the quality screen at once.
        assertTrue(quality.isFinishing());
        setting = open(CameraSettingActivity.class);
        // A new settings screen shows the saved quality as 1280P.
        assertEquals("1280P", ((TextView) setting.findViewById(R.id.tv_camera_num)).getText().toString());
    }

    @Test
    public void theWifiNameAndPasswordAreNeeded() {
        logIn("机主");
        wifiScanned();
        AddCameraActivity add = open(AddCameraActivity.class);
        // no Wi-Fi connected: the name is left empty
        assertEquals("", text(add.findViewById(R.id.et_wifi_name)));
        assertEquals("当前尚未连接wifi", text(add.findViewById(R.id.tv_wifi_enable)));
        // A name of one space gets the empty-name toast, so blank input counts as empty.
        type(add, R.id.et_wifi_name, " ");
        type(add, R.id.et_wifi_password, "12345678");
        click(add, R.id.tv_next_step);
        assertEquals("wifi名不能为空!", lastToast());
        type(add, R.id.et_wifi_name, "家里的WiFi");
        type(add, R.id.et_wifi_password, "");
        click(add, R.id.tv_next_step);
        assertEquals("wifi密码不能为空!", lastToast());
        // Neither refusal starts the next screen.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /** The phone's Wi-Fi has scanned (and found no other network). */
    private void wifiScanned() {
        // An empty scan list: the phone sees no network.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
    }

    /** The text of a QR code, as the camera's reader gets it. */
    private static String read(Bitmap code) throws Exception {
        // Copies the bitmap's ARGB pixels into an int array, row by row. RGBLuminanceSource turns
        // them into luminance, and HybridBinarizer turns that into black and white for
        // QRCodeReader. decode throws if it finds no code, which fails the test.
        int w = code.getWidth();
        int h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }
}
