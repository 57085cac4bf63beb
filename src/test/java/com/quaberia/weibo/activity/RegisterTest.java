/*
 * Drives the registration screens end to end against the test server's store. The phone flow needs
 * an SMS code: the test waits for the store to record it, then types it back. The wrong-phone and
 * wrong-code cases check both the toast and that the store gained nothing. The email flow on the
 * second pager page is tried three times in a row on one screen: a malformed address, an address
 * already held by a user, and a fresh one that registers and logs in.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestSupport {

    /**
     * Clicks, then advances the main looper clock by one second so tasks the click posts with a
     * delay, such as the countdown's first tick, run before the test checks the screen.
     */
    private static void later(View root, int id) {
        click(root, id);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Login page → register; the SMS code counts down, then register logs the new phone user in. */
    @Test
    public void phoneRegisterThenLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.title_right_tv);
        // The activity is final so the anonymous Callable below can read it.
        final Activity register = next(login);
        View root = register.getWindow().getDecorView();
        type(root, R.id.phone_num_et, "13911112222");
        later(root, R.id.validation_rl);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().smsCodes.containsKey("13911112222");
            }
        });
        // The countdown text and the unclickable button are read right after later's one-second
        // advance, so the label shows one tick taken off.
        assertEquals("59秒后重新获取", ((TextView) root.findViewById(R.id.validation_tv)).getText().toString());
        assertFalse(root.findViewById(R.id.validation_rl).isClickable());

        // The code is read back from the store's smsCodes map under the same number, so the
        // registration uses exactly the code the server sent.
        type(root, R.id.verification_et, server.store().smsCodes.get("13911112222"));
        type(root, R.id.user_password_et, "pass1234");
        later(root, R.id.id_register_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // The logged-in user's id is looked up in the store, which proves that registering also
        // logged in the new account under this mobile number.
        assertEquals("13911112222", server.store().user(UserInfoHelper.getUserInfo().getData().getId()).mobile);
    }

    /** A taken phone gets no code, a wrong code registers nobody. */
    @Test
    public void takenPhoneAndBadCodeAreRefused() throws Exception {
        // Opened directly rather than from the login page, so no login activity is on the stack.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        type(root, R.id.phone_num_et, "13800000001");
        later(root, R.id.validation_rl);
        waitForToast("该手机号已被使用");
        // Null here shows the refusal happened before any code was stored for the taken number.
        assertNull(server.store().smsCodes.get("13800000001"));

        // A different number is used for the wrong-code case, so the refusal below comes from the
        // code, not from the phone check.
        type(root, R.id.phone_num_et, "13911113333");
        type(root, R.id.verification_et, "000000");
        type(root, R.id.user_password_et, "pass1234");
        later(root, R.id.id_register_btn);
        waitForToast("验证码错误");
        assertNull(server.store().userByName("13911113333"));
        // Both checks are needed: no user row in the store and no local login.
        assertFalse(LoginUtils.isLoggedIn());
    }

    /** The quick tab registers an email account and logs it in; a taken email is refused. */
    @Test
    public void quickRegisterByEmail() throws Exception {
        final Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        ((ViewPager) root.findViewById(R.id.id_register_page_pager)).setCurrentItem(1);
        type(root, R.id.id_nickName, "小新");
        // Not an email address, so the format check's toast comes up.
        type(root, R.id.id_user_email, "tester");
        type(root, R.id.id_user_password, "pass1234");
        click(root, R.id.id_register_btn01);
        waitForToast("请输入正确的邮箱地址");

        type(root, R.id.id_user_email, "vipuser@mail.com");
        // The existing user 10000003 is given this address as its name so the server's duplicate
        // check refuses it.
        server.store().user(10000003L).userName = "vipuser@mail.com";
        click(root, R.id.id_register_btn01);
        waitForToast("该账号已注册");

        type(root, R.id.id_user_email, "xin@mail.com");
        click(root, R.id.id_register_btn01);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        Store.User user = server.store().userByName("xin@mail.com");
        // The new account must be the one now logged in, and its password must be stored exactly
        // as typed.
        assertEquals(user.id, UserInfoHelper.getUserInfo().getData().getId());
        assertEquals("pass1234", user.password);
    }
}
