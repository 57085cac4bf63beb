/*
 * Drives the password screens against the test server and reads the results back from
 * server.store(): forgot-password from the login page, the refusals in that flow, changing the
 * password from settings, and the refusals there. Each test types into fields by id, clicks, and
 * follows each started activity with next, so the steps run in the order a user takes them. Server
 * replies arrive asynchronously, so waitFor and waitForToast poll before any assertion on server
 * state.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.LoginUtils;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestSupport {

    /**
     * Clicks, then advances the main looper's clock by one second so tasks the click posts within
     * that time run before the caller checks anything.
     */
    private static void later(View root, int id) {
        click(root, id);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Login page → forgot password: a code to the bound phone, a new password, then back to login. */
    @Test
    public void forgotPasswordThenReset() throws Exception {
        // Starting from the login page means the forgot-password link is covered too, not only the
        // reset screens.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.id_forget_password);
        Activity look = next(login);
        View root = look.getWindow().getDecorView();
        type(root, R.id.user_email_et, "tester");
        type(root, R.id.phone_num_et, "13800000001");
        // The validation row requests the code; the server records it in smsCodes keyed by phone
        // number, so the test polls that map and then types the stored code.
        later(root, R.id.validation_rl);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().smsCodes.containsKey("13800000001");
            }
        });
        type(root, R.id.verification_et, server.store().smsCodes.get("13800000001"));
        click(root, R.id.id_next_btn);
        Activity set = next(look);
        root = set.getWindow().getDecorView();
        type(root, R.id.id_user_password, "newpass1");
        type(root, R.id.id_re_user_password, "newpass1");
        // Success shows a dialog rather than a toast, so the wait polls for the latest dialog
        // instead.
        later(root, R.id.look_for_pwd_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("你的密码重置成功！", ((TextView) done.findViewById(AppResources.ViewIds.confirmDialogText)).getText().toString());
        // Tapping the dialog's confirm button must start the login page, which next(set) then
        // returns.
        done.findViewById(AppResources.ViewIds.confirmDialogButton).performClick();
        assertTrue(next(set) instanceof LoginActivity);
        assertEquals("newpass1", server.store().userByName("tester").password);
    }

    /** A phone that is not the account's gets no code; a wrong code changes no password. */
    @Test
    public void resetRefusesOtherPhoneAndWrongCode() throws Exception {
        Activity look = Robolectric.buildActivity(LookForPasswordActivity.class).setup().get();
        View root = look.getWindow().getDecorView();
        type(root, R.id.user_email_et, "tester");
        // 13800000003 is not the phone bound to tester, so the server refuses with the toast and
        // stores no code for that number.
        type(root, R.id.phone_num_et, "13800000003");
        later(root, R.id.validation_rl);
        waitForToast("手机号与账号绑定的手机不一致");
        assertNull(server.store().smsCodes.get("13800000003"));

        // The code screen still lets the user go on with a made-up code; only the final reset
        // request is refused, so the seeded password test123 stays.
        type(root, R.id.verification_et, "123456");
        click(root, R.id.id_next_btn);
        root = next(look).getWindow().getDecorView();
        type(root, R.id.id_user_password, "newpass1");
        type(root, R.id.id_re_user_password, "newpass1");
        later(root, R.id.look_for_pwd_btn);
        waitForToast("验证码错误");
        assertEquals("test123", server.store().userByName("tester").password);
    }

    /**
     * Builds settings with the boolean extra hasNewVertion set to false in the starting intent, so
     * it is there from onCreate on.
     */
    private static Activity settings() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("hasNewVertion", false)).setup().get();
    }

    /** Settings → change password: the server takes the new one, the user is logged out to the login page. */
    @Test
    public void changePasswordThenLogout() throws Exception {
        // Logs in as 10000001; the asserts read that account back by the name tester.
        loginAs(10000001L);
        Activity settings = settings();
        click(settings.getWindow().getDecorView(), R.id.id_settings_modify_password_layout);
        final Activity set = next(settings);
        View root = set.getWindow().getDecorView();
        type(root, R.id.id_old_password, "test123");
        type(root, R.id.id_new_password, "newpass1");
        type(root, R.id.id_repeat_new_password, "newpass1");
        click(root, R.id.id_set_password_btn);
        // The screen finishing marks the end of the request; the toast, the logout and the started
        // login page are checked only after it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return set.isFinishing();
            }
        });
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLoggedIn());
        assertTrue(next(set) instanceof LoginActivity);
        assertEquals("newpass1", server.store().userByName("tester").password);
    }

    /** Repeat mismatch is refused on the phone; a wrong old password by the server. */
    @Test
    public void changePasswordRefusals() throws Exception {
        loginAs(10000001L);
        View root = Robolectric.buildActivity(SetPasswordActivity.class).setup().get().getWindow().getDecorView();
        type(root, R.id.id_old_password, "wrong12");
        type(root, R.id.id_new_password, "newpass1");
        type(root, R.id.id_repeat_new_password, "newpass2");
        // The mismatch is caught on the phone, so the toast is there at once and no wait is
        // needed.
        click(root, R.id.id_set_password_btn);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // With the repeat fixed the request goes out, and the wrong old password wrong12 makes the
        // server refuse it: the password stays test123 and the user stays logged in.
        type(root, R.id.id_repeat_new_password, "newpass1");
        click(root, R.id.id_set_password_btn);
        waitForToast("密码修改失败");
        assertEquals("test123", server.store().userByName("tester").password);
        assertTrue(LoginUtils.isLoggedIn());
    }
}
