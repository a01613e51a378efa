/*
 * Checks registration: the service protocol page and its bundled asset, a full register-and-login
 * that leaves the user, chat login and app logged in, and the refusals of RegisterActivity and
 * RegisterUserData. Phone and code errors come as toasts, some at once and some after the server
 * answers.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.me.register.RegisterActivity;
import com.fenriza.jingchang.me.register.RegisterUserData;
import com.fenriza.jingchang.me.setting.ServeProtocolActivity;

import org.junit.Test;

import java.io.InputStream;

/** Job 8: registering (RegisterActivity, the service protocol, RegisterUserData), then logged in. */
public class RegisterTest extends AppTestSupport {

    private final ShareUtil prefs = ShareUtil.getInstance();

    @Test
    public void theProtocolShowsAndRegisteringLogsIn() throws Exception {
        Activity register = open(RegisterActivity.class);
        click(register, R.id.tv_protocol_name);
        Activity protocol = openNext(ServeProtocolActivity.class);
        WebView page = (WebView) protocol.findViewById(R.id.wv_serve_protocol);
        assertEquals("file:///android_asset/ServerProtocol.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = app().getAssets().open("ServerProtocol.htm")) {
            // At least one byte can be read, so the asset is not empty.
            assertTrue(in.read() >= 0);
        }

        String phone = registerAndLogin("新用户");
        assertEquals(phone, prefs.get("login_username"));
        assertTrue(prefs.get("user_id").length() > 0);
        // The chat login uses the user's ticket as its user name.
        assertEquals(prefs.get("user_ticket"), EMChatManager.getInstance().getCurrentUser());
        assertTrue(MyApplication.getInstance().isLogin());
        // The name is stored later than the other fields, so the test waits for it.
        waitFor("the user's name", () -> "新用户".equals(prefs.get("user_name")));
    }

    @Test
    public void aBadPhoneATakenPhoneAndAWrongCodeAreRefused() {
        String taken = registerAndLogin("已注册");
        Activity register = open(RegisterActivity.class);
        click(register, R.id.tv_get_verify);
        // Checked on the device, so the toast is there at once.
        assertEquals("手机号不能为空", lastToast());
        type(register, R.id.et_register_phonenumber, "12345678901");
        click(register, R.id.tv_get_verify);
        // Eleven digits, yet refused as not a valid phone number.
        assertEquals("请输入正确的手机号", lastToast());
        type(register, R.id.et_register_phonenumber, taken);
        click(register, R.id.tv_get_verify);
        waitFor("the refusal", () -> "该手机号已注册".equals(lastToast()));

        // Replaces the first two digits with "15", keeping the length, e.g. "13912345678" becomes
        // "15912345678".
        String phone = "15" + taken.substring(2);
        type(register, R.id.et_register_phonenumber, phone);
        click(register, R.id.tv_get_verify);
        waitFor("the verify code", () -> verifyCodeFor(phone) != null);
        // Types a code sure to differ from the real one: "111111" if the real code is "000000",
        // else "000000".
        type(register, R.id.et_verify, verifyCodeFor(phone).equals("000000") ? "111111" : "000000");
        click(register, R.id.tv_next_step);
        waitFor("the refusal", () -> "验证失败".equals(lastToast()));
        // A refused code starts no next screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registerUserDataRefusesAShortOrUnconfirmedPasswordAndNoSex() {
        Activity data = open(RegisterUserData.class);
        type(data, R.id.et_register_nickname, "某某");
        type(data, R.id.et_register_password, "12345");
        click(data, R.id.tv_over);
        assertEquals("密码长度最少为6位！", lastToast());
        type(data, R.id.et_register_password, "123456");
        type(data, R.id.et_confirm_register_password, "123457");
        click(data, R.id.rb_woman);
        click(data, R.id.tv_over);
        assertEquals("两次输入的密码不一致", lastToast());
        // A fresh screen with no sex chosen, because the first one already has a choice made.
        Activity noSex = open(RegisterUserData.class);
        type(noSex, R.id.et_register_nickname, "某某");
        type(noSex, R.id.et_register_password, "123456");
        type(noSex, R.id.et_confirm_register_password, "123456");
        click(noSex, R.id.tv_over);
        assertEquals("请填写密码昵称或者性别", lastToast());
        assertTrue(!data.isFinishing() && !noSex.isFinishing());
    }
}
