package com.fenriza.jingchang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, its host here (run by the README's start command, not by the
 * test suite): the backend stand-in (BackendRunner), then MyApplication from the manifest, then
 * the manifest's launcher activity; the main looper runs as on a phone, the services the app
 * starts are started, and each screen reached is printed. Where a screen waits for a tap on a
 * paged guide, the host taps the page shown, as a person would.
 */
@RunWith(BackendRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(intent);
        int seconds = Integer.getInteger("start.seconds", 30);
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100); // lets requests on worker threads answer
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("== service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = open(next);
            } else {
                tapPagedGuide(current.getWindow().getDecorView());
            }
        }
        System.out.println("== stopped on " + current.getClass().getName());
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== screen " + cls.getName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** Taps the page that a ViewPager shows; true when one was tapped. */
    private static boolean tapPagedGuide(View view) {
        if (view instanceof ViewPager && view.isShown()) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (pager.getWidth() > 0 && page.getLeft() / pager.getWidth() == pager.getCurrentItem()
                        && page.hasOnClickListeners()) {
                    return page.performClick();
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapPagedGuide(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (id != null ? " #" + id : "") + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
