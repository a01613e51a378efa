/*
 * Covers SettingActivity and the pages it leads to, against a backend that reports version "1.0.0"
 * and serves the manual and version notes. One test follows the settings screen: the version check
 * on open, keeping the live quality choice, the manual's address, the version row opened by real
 * touch events, and the about dialog after repeated taps. It then opens the static info pages
 * directly. fetch reads a served page whole and tap sends a down-up touch pair.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.me.setting.AboutJingChangActivity;
import com.fenriza.jingchang.me.setting.AccountStateActivity;
import com.fenriza.jingchang.me.setting.KpbsControlActivity;
import com.fenriza.jingchang.me.setting.SettingActivity;
import com.fenriza.jingchang.me.setting.UserManualActivity;
import com.fenriza.jingchang.me.setting.VersionDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Job 17: settings and the info pages. */
public class SettingsTest extends MeSupport {

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The "\A" delimiter makes the whole stream one token, so next() returns all of it; an
            // empty stream makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A real down and then an up 30 ms later at (5, 5) reach touch listeners, which
        // performClick would not.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void settingsPagesShowAndKeepTheLiveQuality() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // opening it checks the version: the backend's is the installed one
        until("version checked", () -> "当前版本已最新1.0.0".equals(lastToast()));

        // live quality: the choice is kept and shown on return
        click(settings, R.id.layout_kpbs_control);
        KpbsControlActivity kpbs = openNext(KpbsControlActivity.class);
        click(kpbs, R.id.relayout_sd);
        assertEquals(View.VISIBLE, kpbs.findViewById(R.id.iv_sd).getVisibility());
        assertEquals(View.INVISIBLE, kpbs.findViewById(R.id.iv_hd).getVisibility());
        // The standard choice is stored as "600" under "kpbs_control".
        assertEquals("600", ShareUtil.getInstance().get("kpbs_control"));
        // Pausing and resuming makes the settings screen reread the choice and show "标清".
        controller.pause().resume();
        assertEquals("标清", ((TextView) settings.findViewById(R.id.tv_current_kpbs)).getText().toString());
        assertEquals(View.VISIBLE, open(KpbsControlActivity.class).findViewById(R.id.iv_sd).getVisibility());

        // the manual: its address comes from the backend
        click(settings, R.id.layout_user_manual);
        final UserManualActivity manual = openNext(UserManualActivity.class);
        until("manual loaded", () -> shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        String manualUrl = shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(manualUrl, manualUrl.endsWith("/files/manual.html"));
        assertTrue(fetch(manualUrl).length() > 0);

        // a tap on the version row opens the version notes, which the backend serves
        tap(settings.findViewById(R.id.layout_version_details));
        // peek leaves the intent queued for openNext.
        until("version notes", () -> shadowOf(app()).peekNextStartedActivity() != null);
        VersionDetailsActivity notes = openNext(VersionDetailsActivity.class);
        String notesUrl = shadowOf((WebView) notes.findViewById(R.id.wv_version_details)).getLastLoadedUrl();
        assertTrue(notesUrl, notesUrl.contains("general/get_version_explain/") && notesUrl.contains("version_name=1.0.0"));
        assertTrue(fetch(notesUrl).contains("首个版本"));
        // four quick taps there open the about dialog with the version
        for (int i = 0; i < 4; i++) {
            tap(settings.findViewById(R.id.layout_version_details));
        }
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_jck_version)).getText().toString());

        // the info pages
        assertTrue(shows(open(AboutJingChangActivity.class).getWindow().getDecorView(), "关于经常"));
        AccountStateActivity state = open(AccountStateActivity.class);
        click(state, R.id.tv_set_invisible);
        assertEquals(View.VISIBLE, state.findViewById(R.id.iv_select_invisible).getVisibility());
        assertEquals(View.INVISIBLE, state.findViewById(R.id.iv_select_online).getVisibility());
        // ContactWinterActivity lives in this test's own package.
        ContactWinterActivity contact = open(ContactWinterActivity.class);
        // A long click copies the shown account to the clipboard, and a toast confirms the copy.
        contact.findViewById(R.id.tv_show4).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("exampleAccount", clipboard.getText().toString());
        until("copied", () -> "复制成功".equals(lastToast()));
    }
}
