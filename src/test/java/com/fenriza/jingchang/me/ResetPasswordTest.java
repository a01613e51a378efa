/*
 * Walks the three password-reset screens against a backend, from the login screen's link to a
 * server-confirmed reset, then shows that only the new password logs in. The second test opens
 * each step directly with hand-built extras to check the refusals for an unknown phone, a missing
 * or wrong code and a short password, and the phone mask. logIn returns the toast that ends a
 * login attempt.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.me.resetpwd.ForgetPwd;
import com.fenriza.jingchang.me.resetpwd.ForgetPwd2;
import com.fenriza.jingchang.me.resetpwd.ForgetPwd3;

import org.junit.Test;

/** Job 9: resetting the password (ForgetPwd, ForgetPwd2, ForgetPwd3). */
public class ResetPasswordTest extends AppTestSupport {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        String phone = registerAndLogin("忘密码");
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        Activity step1 = openNext(ForgetPwd.class);
        type(step1, R.id.et_register_phonenumber, phone);
        click(step1, R.id.tv_next_step);
        // Step 1 finishes only once the server knows the phone, which then starts step 2.
        waitFor("step 2", () -> step1.isFinishing());
        Activity step2 = openNext(ForgetPwd2.class);
        // Shows the first three digits, five stars and everything from index 8; for an 11-digit
        // number that keeps the last three, e.g. "13888888888" becomes "138*****888".
        assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8),
                ((TextView) step2.findViewById(R.id.tv_phone_number)).getText().toString());
        // The code sent when the user registered, so a new request must change it.
        String oldCode = verifyCodeFor(phone);
        click(step2, R.id.tv_get_verify);
        waitFor("a new verify code", () -> !oldCode.equals(verifyCodeFor(phone)));
        type(step2, R.id.et_verify, verifyCodeFor(phone));
        click(step2, R.id.tv_next_step);
        waitFor("step 3", () -> step2.isFinishing());
        Activity step3 = openNext(ForgetPwd3.class);
        type(step3, R.id.et_register_pwd, "newpwd789");
        click(step3, R.id.tv_next_step);
        waitFor("the reset", () -> "重置密码成功".equals(lastToast()));
        assertEquals(View.VISIBLE, step3.findViewById(R.id.back_layout).getVisibility());

        assertTrue(logIn(phone, PASSWORD).startsWith("登录失败"));
        assertEquals("登录成功!", logIn(phone, "newpwd789"));
    }

    @Test
    public void anUnknownPhoneAWrongCodeAndAShortPasswordAreRefusedAndTheMaskHidesTheMiddle() {
        String phone = registerAndLogin("忘密码2");
        Activity step1 = open(ForgetPwd.class);
        // The same number with its first two digits changed to "17", expected to be unregistered.
        type(step1, R.id.et_register_phonenumber, "17" + phone.substring(2));
        click(step1, R.id.tv_next_step);
        waitFor("the refusal", () -> "该用户未注册".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        Activity step2 = open(ForgetPwd2.class, new Intent(app(), ForgetPwd2.class).putExtra("PHONENUMBER", phone));
        click(step2, R.id.tv_next_step);
        // An empty code is refused on the device, with no wait.
        assertEquals("请输入验证码", lastToast());
        type(step2, R.id.et_verify, "abc");
        click(step2, R.id.tv_next_step);
        waitFor("the refusal", () -> "验证失败:验证码错误".equals(lastToast()));

        Activity repeated = open(ForgetPwd2.class, new Intent(app(), ForgetPwd2.class).putExtra("PHONENUMBER", "13888888888"));
        assertEquals("138*****888", ((TextView) repeated.findViewById(R.id.tv_phone_number)).getText().toString());

        Activity step3 = open(ForgetPwd3.class, new Intent(app(), ForgetPwd3.class)
                .putExtra("phone", phone).putExtra("verifycode", "abc"));
        type(step3, R.id.et_register_pwd, "12345");
        click(step3, R.id.tv_next_step);
        // A length below six is refused on the device before any request is sent.
        assertEquals("请输入6-16位的字母/数字", lastToast());
        type(step3, R.id.et_register_pwd, "123456");
        click(step3, R.id.tv_next_step);
        waitFor("the refusal", () -> "重置密码失败".equals(lastToast()));
        // The failed reset left the old password in place.
        assertTrue(logIn(phone, PASSWORD).startsWith("登录成功"));
    }

    /** Logs in on LoginActivity and returns the toast it ends with. */
    private String logIn(String phone, String password) {
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_login_phonenumber, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.tv_login);
        waitFor("the answer", () -> lastToast() != null && lastToast().startsWith("登录"));
        // Clears the screen a successful login starts, so later openNext calls are not misled by
        // it.
        shadowOf(app()).clearNextStartedActivities();
        return lastToast();
    }
}
