/*
 * Drives the profile editors end to end through a backend: each test registers and logs in a user,
 * reaches PersonInfoActivity from the Me tab, edits fields and then reopens the profile to check
 * what was kept. The edit helper pairs the profile with each editor it starts by hand: it pulls
 * the request, builds the editor from its intent, runs the given steps and delivers the editor's
 * result back to the profile. Location is picked through a chain of list screens found by class
 * name, and the last test also renames a published picture from the my-lives list. The text search
 * helpers walk view trees depth first.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.Constants;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.mylive.MyLivesActivity;
import com.fenriza.jingchang.me.mylive.MyPhotoEditActivity;
import com.fenriza.jingchang.me.personinfo.HeadActivity;
import com.fenriza.jingchang.me.personinfo.PersonInfoActivity;
import com.fenriza.jingchang.me.personinfo.setlocation.AreaSelectActivity;
import com.fenriza.jingchang.me.personinfo.setlocation.CitySelectActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Job 12: editing my profile in PersonInfoActivity, and a picture in MyPhotoEditActivity. */
public class PersonInfoTest extends AppTestSupport {

    @Test
    public void eachEditIsSavedAndShownAgain() {
        // The nickname given here is what openFromMeTab waits to see on the Me tab.
        registerAndLogin("旧昵称");
        ActivityController<PersonInfoActivity> controller = openFromMeTab("旧昵称");
        PersonInfoActivity info = controller.get();

        edit(info, R.id.layout_nickname, e -> {
            type(e, R.id.et_set_nickname, "新昵称");
            click(e, R.id.tv_save_nickname);
        });
        // The sex editor saves on the tap itself, so no save button is clicked.
        edit(info, R.id.layout_sex, e -> click(e, R.id.tv_set_sex_woman));
        edit(info, R.id.layout_signature, e -> {
            type(e, R.id.et_set_signature, "今天很好");
            click(e, R.id.tv_save_signature);
        });
        edit(info, R.id.layout_interest_sign, e -> {
            tapText(e.findViewById(R.id.awll_hot_sign), "旅游");
            // The interest editor opens its own editor for a custom tag; once saved, "钓鱼" joins
            // the hot tag list and can be tapped like the others on the next step.
            edit(e, R.id.tv_diy_interest_sign, diy -> {
                type(diy, R.id.et_set_sign, "钓鱼");
                click(diy, R.id.tv_save_sign);
            });
            tapText(e.findViewById(R.id.awll_hot_sign), "钓鱼");
            click(e, R.id.tv_save_interest_sign);
        });
        assertEquals("新昵称", text(info, R.id.tv_user_nickname));
        assertEquals("女", text(info, R.id.tv_user_sex));
        assertEquals("今天很好", text(info, R.id.tv_user_signature));
        // Tags are joined by a comma with no space, in the order they were tapped.
        assertEquals("旅游,钓鱼", text(info, R.id.tv_interest_signature));

        click(info, R.id.layout_location);
        // The province picker's class is read from the started intent; open(className) then takes
        // the matching app-level start off the queue.
        Activity province = open(shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        pick(province, "广东省");
        Activity city = openNext(CitySelectActivity.class);
        pick(city, "广州市");
        Activity area = openNext(AreaSelectActivity.class);
        pick(area, "天河区");
        click(area, R.id.tv_save_location);
        // The area picker returns by starting the profile again rather than by a result, so the
        // intent is handed to the existing instance through newIntent.
        controller.newIntent(shadowOf(app()).getNextStartedActivity());
        // On screen right after picking, the parts are separated by spaces; the reopened profile
        // (below) shows them run together.
        assertEquals("广东省 广州市 天河区", text(info, R.id.tv_user_address));

        click(info, R.id.layout_head_photo);
        openNext(HeadActivity.class);

        // Waiting for "新昵称" on the Me tab also proves the new nickname was kept.
        PersonInfoActivity again = openFromMeTab("新昵称").get();
        assertEquals("女", text(again, R.id.tv_user_sex));
        assertEquals("今天很好", text(again, R.id.tv_user_signature));
        assertEquals("旅游,钓鱼", text(again, R.id.tv_interest_signature));
        assertEquals("广东省广州市天河区", text(again, R.id.tv_user_address));
    }

    @Test
    public void aClearedSignatureNoTagsAndAProvinceAloneAreSaved() {
        registerAndLogin("清空者");
        PersonInfoActivity info = openFromMeTab("清空者").get();
        edit(info, R.id.layout_signature, e -> {
            type(e, R.id.et_set_signature, "写了又删");
            click(e, R.id.tv_save_signature);
        });
        // Tapping "美食" here and again below toggles it on and then off, which leaves no tags.
        edit(info, R.id.layout_interest_sign, e -> {
            tapText(e.findViewById(R.id.awll_hot_sign), "美食");
            click(e, R.id.tv_save_interest_sign);
        });
        edit(info, R.id.layout_signature, e -> {
            // An emptied signature is stored so that the reopened profile shows
            // Constants.DEFAULT_SIGNATURE.
            type(e, R.id.et_set_signature, "");
            click(e, R.id.tv_save_signature);
        });
        edit(info, R.id.layout_interest_sign, e -> {
            tapText(e.findViewById(R.id.awll_hot_sign), "美食");
            click(e, R.id.tv_save_interest_sign);
        });
        // a province with cities, back from its city list, saved on the province screen
        click(info, R.id.layout_location);
        Activity province = open(shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        pick(province, "浙江省");
        // The city list is left without a choice, so only the province is saved.
        openNext(CitySelectActivity.class).finish();
        click(province, R.id.tv_save_location);
        assertEquals("浙江省", shadowOf(province).getResultIntent().getStringExtra("address"));

        PersonInfoActivity again = openFromMeTab("清空者").get();
        assertEquals(Constants.DEFAULT_SIGNATURE, text(again, R.id.tv_user_signature));
        assertEquals("", text(again, R.id.tv_interest_signature));
        assertEquals("浙江省", text(again, R.id.tv_user_address));

        // a province of one city, back from its district list, saved on the province screen
        click(again, R.id.layout_location);
        province = open(shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
        pick(province, "北京市");
        // A province of one city skips the city list and goes straight to districts.
        openNext(AreaSelectActivity.class).finish();
        click(province, R.id.tv_save_location);
        assertEquals("北京市", text(openFromMeTab("清空者").get(), R.id.tv_user_address));
    }

    @Test
    public void aPictureIsRenamedInMyPhotoEditActivity() {
        registerAndLogin("拍照者");
        // The picture is published straight through WebControl as the logged-in user, so it is
        // already on the server before the list opens.
        CameraPublishPictureRP rp = new CameraPublishPictureRP(ShareUtil.getInstance().get("user_id"));
        rp.setName("原标题");
        rp.setImage("http://127.0.0.1/p.png");
        assertEquals(200, WebControl.getInstance().camera_set_picture_info(rp).getCode());

        Activity lives = open(MyLivesActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list loads 200 ms after the start
        ListView list = myLives(lives);
        // A count above the header count means at least one real row has loaded.
        waitFor("my picture", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        ListAdapter adapter = list.getAdapter();
        // Position getHeaderViewsCount() is the first real row; its edit icon opens
        // MyPhotoEditActivity.
        adapter.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_edit).performClick();
        Activity edit = openNext(MyPhotoEditActivity.class);
        assertEquals("原标题", text(edit, R.id.et_my_live_name));
        // A title of one space is refused like an empty one.
        type(edit, R.id.et_my_live_name, " ");
        click(edit, R.id.btn_send_video_edit);
        assertEquals("标题不能为空", lastToast());
        type(edit, R.id.et_my_live_name, "新标题");
        click(edit, R.id.btn_send_video_edit);
        // The editor finishes only after the server accepts the new title.
        waitFor("the save", edit::isFinishing);
        assertEquals("修改成功", lastToast());

        Activity again = open(MyLivesActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list2 = myLives(again);
        waitFor("the new title", () -> list2.getAdapter() != null && list2.getAdapter().getCount() > list2.getHeaderViewsCount()
                && containsText(list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2), "新标题"));
    }

    private static ListView myLives(Activity lives) {
        // The pull-to-refresh widget wraps the ListView; the rows and headers belong to the inner
        // list.
        return ((PullToRefreshListView) lives.findViewById(R.id.listview_my_live)).getRefreshableView();
    }

    /** The main screen's Me tab, once it shows the nickname, opens my profile. */
    private ActivityController<PersonInfoActivity> openFromMeTab(String nickname) {
        // The main screen must show the given nickname before its user row is used, which proves
        // the login data has loaded.
        Activity main = open(MainPagerActivity.class);
        click(main, R.id.layout_mine);
        waitFor("the Me tab", () -> nickname.equals(text(main, R.id.tv_username)));
        click(main, R.id.user_info);
        // The profile is built from the intent the Me tab started, so it receives the same extras;
        // setup runs create, start and resume, and idle runs whatever they posted.
        ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /** Taps a row that opens an editor for a result, lets the editor work, and hands its result back. */
    private void edit(Activity host, int row, Consumer<Activity> work) {
        click(host, row);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Takes the app-level record of the same start off the queue, so later openNext and
        // open(className) calls see the screen after this editor.
        shadowOf(app()).getNextStartedActivity();
        Activity editor = open(request.intent.getComponent().getClassName(), request.intent);
        work.accept(editor);
        // The editor must have finished itself, which is how it saves, before its result is read.
        assertTrue(editor.isFinishing());
        // The result is handed back by hand, because the editor was built on its own and is not
        // linked to the host.
        shadowOf(host).callOnActivityResult(request.requestCode, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        idle();
    }

    private Activity open(String className) {
        // Uses the next started intent, so this only works right after a screen has started the
        // named class.
        return open(className, shadowOf(app()).getNextStartedActivity());
    }

    private Activity open(String className, Intent intent) {
        try {
            return open(Class.forName(className).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test rather than being thrown as a checked exception.
            throw new AssertionError(e);
        }
    }

    private void pick(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i).toString())) {
                // Rows are matched by the item's toString(); the click uses a freshly made row
                // view and passes the position as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Reaching here means no row matched the name.
        throw new AssertionError("no " + name);
    }

    private void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
        idle();
    }

    private static boolean containsText(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        // The root itself is checked before its children, and the first exact match in depth-first
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no TextView under the root has exactly this text.
        return null;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
