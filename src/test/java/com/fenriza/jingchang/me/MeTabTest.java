/*
 * Tests the Me tab in MainPagerActivity. Logged out, it shows the not-logged-in layout, and its
 * login entry opens LoginActivity. After registering, crediting the user in the backend store and
 * opening a new main screen, it shows the name, the id, the fans count and the balance dialog. Its
 * entries start the user info and settings screens.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.personinfo.PersonInfoActivity;
import com.fenriza.jingchang.me.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the Me tab, logged out and logged in. */
public class MeTabTest extends MeSupport {

    @Test
    public void loggedOutALoginEntryLoggedInTheUserAndTheEntries() {
        EMChatManager.getInstance().logout(null); // a fresh install: no chat session of an earlier test
        Activity main = open(MainPagerActivity.class);
        click(main, R.id.layout_mine);
        // Logged out, the Me tab shows its not-logged-in layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_unlogin).getVisibility());
        assertEquals("您还未登录", text(main, R.id.tv_username));
        click(main, R.id.tv_login);
        openNext(LoginActivity.class);

        registerAndLogin("我的页");
        String userId = ShareUtil.getInstance().get("user_id");
        // The balance is set in the store before the tab loads the user, so the tab reads 8.80 as
        // it stands.
        credit(userId, "8.80", "0.00");
        // A new main screen is opened after login, so it starts from the logged-in state.
        Activity me = open(MainPagerActivity.class);
        click(me, R.id.layout_mine);
        waitFor("the user", () -> "我的页".equals(text(me, R.id.tv_username)));
        assertEquals(View.GONE, me.findViewById(R.id.layout_unlogin).getVisibility());
        assertEquals("ID:" + userId, text(me, R.id.tv_userid));
        // No one follows the new user, so the fans count reads 0.
        assertEquals("0", text(me, R.id.tv_fans_num));
        click(me, R.id.layout_app_money);
        assertEquals("8.80", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_balance)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(me, R.id.user_info);
        // The user info entry starts its activity with the UserInfo passed as the serializable
        // "userInfo" extra.
        UserInfo shown = (UserInfo) shadowOf(app()).getNextStartedActivity().getSerializableExtra("userInfo");
        assertEquals(userId, shown.getUser_id());
        click(me, R.id.layout_app_setting);
        openNext(SettingActivity.class);
    }

    /**
     * The text of the TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
