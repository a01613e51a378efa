/*
 * Tests logging out from the settings screen's exit entry. The first test checks that the saved
 * user id is cleared, the chat session is gone, the app reports no login and the login screen
 * keeps the phone filled in. The second test logs in two users in turn, logs out, and checks that
 * following the first user's card asks for a login.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.setting.SettingActivity;

import org.junit.Test;

/** Job 10: logging out in SettingActivity. */
public class LogoutTest extends AppTestSupport {

    @Test
    public void logOutClearsTheUserAndShowsLogin() {
        String phone = registerAndLogin("要退出");
        logOut();

        assertTrue(TextUtils.isEmpty(ShareUtil.getInstance().get("user_id")));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(MyApplication.getInstance().isLogin());
        Activity login = openNext(LoginActivity.class);
        // The login screen opens with the last phone already in its field.
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_login_phonenumber)).getText().toString());
    }

    @Test
    public void afterLogOutTheAppNoLongerActsAsTheUser() {
        registerAndLogin("别人");
        // The id is read before the second registerAndLogin replaces the saved user.
        String otherId = ShareUtil.getInstance().get("user_id");
        registerAndLogin("退出后关注");
        logOut();
        Activity card = open(PersonageInfoActivity.class,
                new Intent(app(), PersonageInfoActivity.class).putExtra("target_userid", otherId));
        click(card, R.id.btn_follow);
        // The follow click must be refused with the please-log-in toast, which is polled for.
        waitFor("the refusal", () -> "请先登录".equals(lastToast()));
    }

    /**
     * Opens settings, clicks the exit entry and waits until settings finishes.
     */
    private void logOut() {
        Activity setting = open(SettingActivity.class);
        click(setting, R.id.layout_exit);
        waitFor("the login screen", setting::isFinishing);
    }
}
