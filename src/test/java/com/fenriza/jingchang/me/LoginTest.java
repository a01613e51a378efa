/*
 * Tests the login screen. The first test registers and logs in through AppTestSupport and ends
 * only the chat session, then logs in again through the screen's fields. It checks the saved keys,
 * the chat user and the Me tab. The second test walks through the empty-field messages in turn and
 * ends with a wrong password, which must start no screen.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.login.LoginActivity;

import org.junit.Test;

/** Job 7: logging in with phone and password. */
public class LoginTest extends AppTestSupport {

    /**
     * The same store the app's login writes its keys to, read back after each login.
     */
    private final ShareUtil prefs = ShareUtil.getInstance();

    @Test
    public void phoneAndPasswordLogInAndTheMeTabShowsTheUser() {
        String phone = registerAndLogin("登录者");
        String userId = prefs.get("user_id");
        // Only the chat session is ended, which leaves the saved user id from the first login to
        // compare against.
        EMChatManager.getInstance().logout(null);

        Activity login = open(LoginActivity.class);
        type(login, R.id.et_login_phonenumber, phone);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.tv_login);
        // The login screen finishing is the sign that the login went through.
        waitFor("the main screen", login::isFinishing);

        assertEquals(userId, prefs.get("user_id"));
        assertEquals(phone, prefs.get("login_username"));
        // The chat login uses the saved user_ticket as its user name.
        assertEquals(prefs.get("user_ticket"), EMChatManager.getInstance().getCurrentUser());
        Activity main = openNext(MainPagerActivity.class);
        click(main, R.id.layout_mine);
        waitFor("the user on the Me tab",
                () -> "登录者".equals(((TextView) main.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("ID:" + userId, ((TextView) main.findViewById(R.id.tv_userid)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        String phone = registerAndLogin("错密码");
        Activity login = open(LoginActivity.class);
        // The password was never typed, so both fields are empty and the combined message comes
        // first. Then only the password is set, and then only the phone, and each step gets its
        // own toast.
        type(login, R.id.et_login_phonenumber, "");
        click(login, R.id.tv_login);
        assertEquals("请输入账号和密码", lastToast());
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.tv_login);
        assertEquals("请输入账号", lastToast());
        type(login, R.id.et_login_phonenumber, phone);
        type(login, R.id.et_login_password, "");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", lastToast());

        // the user registered above is still stored: a wrong password must not log in with it
        type(login, R.id.et_login_password, PASSWORD + "x");
        click(login, R.id.tv_login);
        // The refusal comes from the backend after the click, so the toast is polled for.
        waitFor("the refusal", () -> lastToast().startsWith("登录失败"));
        assertTrue(lastToast(), lastToast().contains("手机号或密码错误"));
        // No activity is started after a failed login.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(prefs.get("user_id") == null);
    }
}
