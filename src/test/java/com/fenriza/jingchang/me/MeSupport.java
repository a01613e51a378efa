package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the Me-tab job tests share: other users registered through WebControl as the register
 * screens do (and acting as one of them for the data a test needs), the backend's store (where
 * money is credited, as no payment is ever made), and the main looper run with its clock moving
 * (the screens load after delayed messages).
 */
abstract class MeSupport extends AppTestSupport {

    private static final Random RANDOM = new Random();

    protected final WebControl web = WebControl.getInstance();

    /** Registers a user as RegisterActivity and RegisterUserData do: {user_id, user_token, nickname, phone}. */
    protected String[] register(String nickname) {
        String phone = "136" + String.format("%08d", RANDOM.nextInt(100000000));
        assertEquals(200, web.send_verifycode(phone).getCode());
        User user = new User(phone, nickname + RANDOM.nextInt(10000), 1, 1);
        user.setVerifycode(verifyCodeFor(phone));
        user.setLoginpwd(PASSWORD);
        RespondInitial r = web.register_user(user);
        assertEquals(200, r.getCode());
        UserInfo info = new Gson().fromJson(r.getTag(), UserInfo.class);
        return new String[]{info.user_id, info.user_token, user.getNickname(), phone};
    }

    /** A new user, registered and logged in through the app's screens: {user_id, user_token, nickname, phone}. */
    protected String[] logIn(String nickname) {
        String phone = registerAndLogin(nickname);
        return new String[]{ShareUtil.getInstance().get("user_id"), ShareUtil.getInstance().get("user_token"),
                nickname, phone};
    }

    /** Lets the next WebControl calls act for the user (the keys the app's login saves). */
    protected static void actAs(String[] user) {
        ShareUtil.getInstance().save("user_id", user[0]);
        ShareUtil.getInstance().save("user_token", user[1]);
    }

    /** A list of the backend's store (users, cameras, trades, drawings ...), under its lock. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> store(String name) {
        Object server = System.getProperties().get("backend.server");
        try {
            Field f = server.getClass().getDeclaredField(name);
            f.setAccessible(true);
            synchronized (server) {
                return new ArrayList<Map<String, String>>((List<Map<String, String>>) f.get(server));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Map<String, String> stored(String name, String key, String value) {
        for (Map<String, String> m : store(name)) {
            if (value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    /** Test-only credit: sets the user's balance (money1) and earnings (money2) in the store. */
    protected static void credit(String userId, String money1, String money2) {
        Object server = System.getProperties().get("backend.server");
        Map<String, String> u = stored("users", "user_id", userId);
        synchronized (server) {
            u.put("money1", money1);
            u.put("money2", money2);
        }
    }

    /** Runs the main looper, moving its clock, until the condition holds (ten seconds at most). */
    protected void until(String what, Callable<Boolean> condition) {
        waitTicking(what, condition);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits until the screen shows the text. */
    protected void untilShown(final Activity activity, final String text) {
        until(text + " shown", () -> shows(activity.getWindow().getDecorView(), text));
    }

    /** Whether a shown TextView under the view holds the text. */
    protected static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The child of the list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The list (or grid) inside a pull-to-refresh view. */
    protected static ViewGroup listIn(Activity activity, int id) {
        return (ViewGroup) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
    }
}
