/*
 * End-to-end tests that drive the friends screens as people would: two fresh users, one searching
 * for the other, following and unfollowing, applying, and the other agreeing to or deleting the
 * application, then a chat between them. Each step acts on views and then waits by ticking until
 * either a text on screen or a relation in the backend's in-process store shows the effect. hasRel
 * reads that store by reflection, under the server object's lock. Rows are always found by the
 * text their adapter renders, so the tests rely on names and labels appearing in row views.
 */
package com.fenriza.jingchang.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.friend.com.example.mydemo.activity.AddFriendNewActivity;
import com.fenriza.jingchang.friend.com.example.mydemo.activity.FriFragment;
import com.fenriza.jingchang.friend.com.example.mydemo.activity.NewFriendsApply;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Friends and chat (#13): the Friends tab, finding someone, following, the friend application and
 * its answer, and chatting on the IM stand-in.
 */
public class FriendsTest extends AppTestSupport {

    /**
     * registerAndLogin leaves the new user's id here under "user_id", so each id is read straight
     * after its registration, before the next one replaces it.
     */
    private final ShareUtil prefs = ShareUtil.getInstance();
    /**
     * A number from 1000 to 9999, so always four digits; JUnit builds a new instance for each
     * test, so each test's users get their own names to search for.
     */
    private final String suffix = String.valueOf(1000 + new Random().nextInt(9000));

    /** Job 30. */
    @Test
    public void findSomeoneBecomeFriendsAndChat() throws Exception {
        String amy = "阿美" + suffix;
        String amyPhone = registerAndLogin(amy);
        // Read at once, because the next registration overwrites this key.
        String amyId = prefs.get("user_id");
        String bob = "阿波" + suffix;
        String bobPhone = registerAndLogin(bob);
        String bobId = prefs.get("user_id");

        // Bob finds Amy from the Friends tab, follows and unfollows her on her card, and applies
        MainPagerActivity main = friendsTab();
        AddFriendNewActivity add = search(main, amy);
        // Waits for exactly one result row, so the suffixed name must match Amy alone.
        ListView found = results(add, 1);
        tapRow(found, amy);
        PersonageInfoActivity card = openNext(PersonageInfoActivity.class);
        // The card fills its fields after its request answers, so the nickname is waited for
        // before the follow button is used.
        waitTicking("Amy's card", () -> text(card.findViewById(R.id.tv_nickname)).equals(amy));
        // The same button toggles: the first click follows, the second unfollows, and the store is
        // checked between them so the second click acts on the followed state.
        click(card, R.id.btn_follow);
        waitTicking("the follow", () -> hasRel("follow", bobId, amyId));
        click(card, R.id.btn_follow);
        waitTicking("the unfollow", () -> !hasRel("follow", bobId, amyId));
        // The application goes out from the search result row, not the card; the row is built anew
        // by the adapter, so its button carries the handler for that position.
        rowView(found, amy).findViewById(R.id.btn_add_friend).performClick();
        waitTicking("the application", () -> hasRel("apply", bobId, amyId));

        // Amy agrees in her applications; Bob is then her friend, with a greeting in their chat
        logIn(amyPhone);
        main = friendsTab();
        ListView contacts = page(main, ContactlistFragment.class);
        // The applications entry is a row of the contact list itself, found by its label like any
        // contact.
        tapRow(contacts, "申请与通知");
        NewFriendsApply apply = openNext(NewFriendsApply.class);
        // The pull-to-refresh widget wraps the real ListView; its refreshable view is the list
        // whose adapter holds the application rows.
        ListView applications = ((PullToRefreshListView) apply.findViewById(R.id.list_apply)).getRefreshableView();
        waitTicking("Bob's application", () -> text(applications).contains(bob));
        rowView(applications, bob).findViewById(R.id.recent_ok).performClick();
        // Agreeing must make the friendship in both directions, Amy to Bob and Bob to Amy.
        waitTicking("the agreement", () -> hasRel("friend", amyId, bobId) && hasRel("friend", bobId, amyId));
        assertEquals("添加好友成功", lastToast());
        // Finishing this screen means the next tap opens a new one, which loads the applications
        // again.
        apply.finish();
        // opened again, the application shows as agreed
        tapRow(contacts, "申请与通知");
        ListView agreed = ((PullToRefreshListView) openNext(NewFriendsApply.class).findViewById(R.id.list_apply))
                .getRefreshableView();
        waitTicking("Bob's application", () -> text(agreed).contains(bob));
        // Once agreed, the row keeps showing Bob but hides its agree button.
        assertEquals(View.GONE, rowView(agreed, bob).findViewById(R.id.recent_ok).getVisibility());
        // A new main screen, so its pages load the friend list and conversations after the
        // agreement.
        MainPagerActivity again = friendsTab();
        ListView friends = page(again, ContactlistFragment.class);
        waitTicking("Bob among the friends", () -> text(friends).contains(bob));
        ListView chats = page(again, ChatAllHistoryFragment.class);
        // Agreeing also sends Bob a greeting, which shows in the conversation list under his name.
        waitTicking("the greeting", () -> text(chats).contains("我已通过你的好友请求"));
        assertTrue(text(chats).contains(bob));

        // Amy writes to Bob from the friend list
        tapRow(friends, bob);
        ChatActivity chat = openNext(ChatActivity.class);
        View screen = chat.getWindow().getDecorView();
        // The chat screen's views are found by type, as find picks them, rather than by id.
        find(screen, EditText.class).setText("晚上见");
        find(screen, Button.class).performClick();
        // The message list marks the user's own messages with the "我: " prefix.
        waitTicking("the message", () -> text(find(screen, ListView.class)).contains("我: 晚上见"));
        chat.finish();

        // Bob finds both messages unread in his conversation with Amy
        logIn(bobPhone);
        MainPagerActivity bobs = friendsTab();
        // Two unread for Bob: Amy's greeting from the agreement and the message just sent.
        waitTicking("the unread count", () -> text(bobs.findViewById(R.id.tv_msg_unread)).equals("2"));
        ListView bobChats = page(bobs, ChatAllHistoryFragment.class);
        // The conversation row joins the name, the unread count and the last message on two lines.
        waitTicking("Amy's messages", () -> text(bobChats).contains(amy + " (2条未读)\n晚上见"));
    }

    /** A search needs a name and says when nobody has it. */
    @Test
    public void aSearchNeedsANameThatSomeoneHas() {
        registerAndLogin("找人的" + suffix);
        // An empty name gets a prompt toast straight away, before any request.
        AddFriendNewActivity add = search(friendsTab(), "");
        assertEquals("请输入要查找的用户!", lastToast());
        type(add, R.id.et_search_user, "无此人" + suffix);
        click(add, R.id.btn_search_friend);
        // An unknown name answers asynchronously, so the toast is waited for.
        waitTicking("the answer", () -> "查无此人".equals(lastToast()));
        // results(add, 0) first waits for no rows, then the list itself is hidden.
        assertEquals(View.GONE, results(add, 0).getVisibility());
    }

    /** An application deleted with a long press leaves the list and the store. */
    @Test
    public void aDeletedApplicationIsGone() throws Exception {
        String amyPhone = registerAndLogin("小美" + suffix);
        String amyId = prefs.get("user_id");
        String bob = "小波" + suffix;
        registerAndLogin(bob);
        String bobId = prefs.get("user_id");
        ListView found = results(search(friendsTab(), "小美" + suffix), 1);
        rowView(found, "小美" + suffix).findViewById(R.id.btn_add_friend).performClick();
        waitTicking("the application", () -> hasRel("apply", bobId, amyId));

        logIn(amyPhone);
        ListView contacts = page(friendsTab(), ContactlistFragment.class);
        tapRow(contacts, "申请与通知");
        NewFriendsApply apply = openNext(NewFriendsApply.class);
        ListView applications = ((PullToRefreshListView) apply.findViewById(R.id.list_apply)).getRefreshableView();
        waitTicking("Bob's application", () -> text(applications).contains(bob));
        // The long press calls the list's listener directly, with a row built for that position,
        // as a real long press would pass it.
        int position = positionOf(applications, bob);
        applications.getOnItemLongClickListener().onItemLongClick(applications,
                applications.getAdapter().getView(position, null, applications), position, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the delete action sits on the negative button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitTicking("the deletion", () -> !text(applications).contains(bob));
        assertFalse(hasRel("apply", bobId, amyId));
        // Deleting must leave no friendship either, not just drop the application.
        assertFalse(hasRel("friend", amyId, bobId));
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen on its Friends tab. */
    private MainPagerActivity friendsTab() {
        // Each call opens a new main screen, so its lists reload from the current user's data.
        MainPagerActivity main = open(MainPagerActivity.class);
        click(main, R.id.layout_friend);
        return main;
    }

    /** From the Friends tab: the add-friend screen, searching for a name. */
    private AddFriendNewActivity search(MainPagerActivity main, String name) {
        click(main, R.id.tv_add_friend);
        AddFriendNewActivity add = openNext(AddFriendNewActivity.class);
        type(add, R.id.et_search_user, name);
        click(add, R.id.btn_search_friend);
        return add;
    }

    /** The search results, once the given number of rows has come. */
    private ListView results(AddFriendNewActivity add, int rows) {
        ListView list = ((PullToRefreshListView) add.findViewById(R.id.lv_search_user_result)).getRefreshableView();
        // Pull-to-refresh lists add header and footer views that count as items, so they are
        // subtracted to count result rows.
        waitTicking("the search results", () -> list.getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == rows);
        return list;
    }

    /** The list of one of the Friends tab's two pages. */
    private static ListView page(FragmentActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the Friends tab fragment holds the two pages, as child fragments; other
            // top-level fragments are skipped by looping over an empty list.
            for (Fragment child : f instanceof FriFragment ? f.getChildFragmentManager().getFragments()
                    : new ArrayList<Fragment>()) {
                if (cls.isInstance(child)) {
                    // The page's view must already exist, so this is called after the tab has been
                    // opened.
                    return find(child.getView(), ListView.class);
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Logs out in SettingActivity and in again with the phone number, as a person does. */
    private void logIn(String phone) {
        Activity setting = open(SettingActivity.class);
        click(setting, R.id.layout_exit);
        // Logging out finishes the settings screen and starts the login screen, which openNext
        // then picks up.
        waitFor("the login screen", setting::isFinishing);
        Activity login = openNext(LoginActivity.class);
        type(login, R.id.et_login_phonenumber, phone);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.tv_login);
        waitFor("the login", login::isFinishing);
        // Discards the screen that the login starts, so it is not taken for the one a later
        // openNext expects.
        shadowOf(app()).getNextStartedActivity();
    }

    /** Whether the backend's store holds a relation (follow, apply, friend) from a to b. */
    @SuppressWarnings("unchecked")
    private static boolean hasRel(String kind, String a, String b) throws Exception {
        // The backend server object is found under this system property; its rels list holds
        // {kind, from, to} triples.
        Object server = System.getProperties().get("backend.server");
        Field f = server.getClass().getDeclaredField("rels");
        f.setAccessible(true);
        // Reads the list while holding the server's monitor, so a holder of that lock cannot
        // change it mid-iteration.
        synchronized (server) {
            for (String[] r : (List<String[]>) f.get(server)) {
                if (r[0].equals(kind) && a.equals(r[1]) && b.equals(r[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row the list's adapter makes for the first position showing the text. */
    private static View rowView(AdapterView<?> list, String text) {
        // A null convert view makes the adapter build a fresh row, with its buttons and handlers
        // wired for that position.
        return list.getAdapter().getView(positionOf(list, text), null, list);
    }

    private static int positionOf(AdapterView<?> list, String text) {
        // getAdapter includes any header views, so the position found here matches what
        // performItemClick and the listeners expect.
        for (int i = 0; i < list.getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // The failure message includes the whole list's text, to show what was there instead.
        throw new AssertionError("no row shows " + text + " in " + text(list));
    }

    /** Taps the row that shows the text. */
    private void tapRow(AdapterView<?> list, String text) {
        int position = positionOf(list, text);
        // Idling afterwards runs the work the click posts, so any screen it starts is recorded
        // before the caller looks.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }
}
