/*
 * Tests the app start path under Robolectric: the heartbeat service started by the application,
 * the splash screen that waits for its ads and a delay, the welcome pager on the first run only,
 * and the main screen's tabs, location, device token and version check. Time is moved on by idling
 * the main looper for fixed spans, so the splash and icon delays run without waiting. The update
 * test changes the installed version name in place and clears VersionUitl's cached package info,
 * and it restores both in all cases so later tests see the real version.
 */
package com.fenriza.jingchang.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.DeviceRegisterControl;
import com.fenriza.jingchang.component.service.HeartbeatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StartJobTest extends AppTestSupport {

    /** Job 1: splash with its ads, the welcome pages on the first run, the main tabs; a later run skips the welcome. */
    @Test
    public void startShowsWelcomeOnceThenTheMainTabs() {
        // The application has already started the heartbeat service before any screen opens.
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        final SplashActivity splash = launch();
        // The splash does not move on until its ad list has been filled from the server.
        waitFor("the splash ads", () -> !splash.adList.isEmpty());
        // Two seconds of looper time lets the splash's delayed step run; on a first run it leads
        // to the welcome pages.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WelcomeActivity welcome = openNext(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vpg_welcome);
        for (int page = 0; page < 3; page++) {
            tapShownPage(pager);
        }
        // Three taps move from page 0 to page 3, the last one, where the dots are hidden and the
        // start button is used.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, welcome.findViewById(R.id.layout_dot).getVisibility());
        click(welcome, R.id.btn_start);

        MainPagerActivity main = openNext(MainPagerActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_special_icon).getVisibility());
        assertFalse(StringUtils.isEmpty(DeviceRegisterControl.device_token));
        assertNotNull(MyApplication.getCurrent_location());
        // The installed version equals the server's, so no update dialog may appear.
        assertNull("same version: no update dialog", ShadowDialog.getLatestDialog());
        ViewPager tabs = (ViewPager) main.findViewById(R.id.vpg_main);
        int[] tabIds = {R.id.layout_discover, R.id.layout_friend, R.id.layout_mine, R.id.layout_video};
        int[] checkIds = {R.id.ctv_discover, R.id.ctv_friend, R.id.ctv_mine, R.id.ctv_video};
        for (int i = 0; i < tabIds.length; i++) {
            click(main, tabIds[i]);
            // The first tab id opens page 1 and the last opens page 0; for example, i = 3 (video)
            // gives (3 + 1) % 4 = 0.
            assertEquals((i + 1) % 4, tabs.getCurrentItem());
            assertTrue(((CheckedTextView) main.findViewById(checkIds[i])).isChecked());
        }
        // Three seconds on, the special icon shown at start must be gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.iv_special_icon).getVisibility());

        // A second launch goes from the splash straight to the main screen, skipping the welcome
        // pages.
        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        openNext(MainPagerActivity.class);

        // Back on the splash closes it, and it opens nothing after
        launch().onBackPressed();
        // After Back, even past the splash's delay, no screen is started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The heartbeat service reports a logged-in device and keeps the server's time stamp. */
    @Test
    public void heartbeatKeepsTheServerTime() {
        launch(); // its first request registers the device
        // A unique user id, so the heartbeat reports a device logged in as a fresh user.
        ShareUtil.getInstance().save("user_id", "hb" + System.nanoTime());
        Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1);
        waitFor("a heartbeat", () -> ShareUtil.getInstance().get("timeStamp") != null);
    }

    /** An older installed version gets the update dialog; "later" closes it. */
    @Test
    public void olderVersionGetsTheUpdateDialog() throws Exception {
        // The shadow package manager hands out the installed package info itself, so changing its
        // versionName changes what the app reads.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        String installed = info.versionName;
        // VersionUitl keeps the package info in a static field; clearing it makes the next read
        // pick up the changed version.
        Field cached = VersionUitl.class.getDeclaredField("packageInfo");
        cached.setAccessible(true);
        try {
            info.versionName = "0.9.9";
            cached.set(null, null); // a new process reads the installed version again
            MainPagerActivity main = open(MainPagerActivity.class);
            waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.btn_true));
            dialog.findViewById(R.id.btn_false).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            // Restored in finally so later tests see the real version even when an assertion
            // fails.
            info.versionName = installed;
            cached.set(null, null);
        }
    }

    private SplashActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Confirms the launcher intent resolves to the splash, so launch starts where a person
        // tapping the icon would.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return open(SplashActivity.class, intent);
    }

    /** Taps the welcome page that the pager shows, as a person would. */
    private void tapShownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each page is as wide as the pager, so its left edge divided by the pager's width is
            // its index; for example, left 960 with width 480 gives page 2.
            if (page.getLeft() / pager.getWidth() == pager.getCurrentItem()) {
                page.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no page shown");
    }
}
