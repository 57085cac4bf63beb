/*
 * Drives the phone-binding screen reached from settings against the server store. One test is a
 * full change of the bound number for one seed user, and the other covers the refusals for another
 * user. Text is typed straight into the fields, and clicks that start delayed work go through
 * later, which also moves the clock a second. Outcomes are read from toasts, the latest dialog,
 * and the store's users and SMS codes.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BoundMobileTest extends AccountTestSupport {

    private static void later(View root, int id) {
        click(root, id);
        // Advances the main looper's clock one second so that work the click posted with a delay
        // gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View bindScreen() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("hasNewVertion", false)).setup().get();
        click(settings.getWindow().getDecorView(), R.id.id_phone_binding);
        return next(settings).getWindow().getDecorView();
    }

    /** Settings → change mobile: code to the new phone, password and code, then the success dialog. */
    @Test
    public void changeBoundMobile() throws Exception {
        loginAs(10000001L);
        final View root = bindScreen();
        // Lets the screen's delayed setup run before its title is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "更换手机".equals(((TextView) root.findViewById(R.id.title_tv)).getText().toString());
            }
        });
        type(root, R.id.user_password_et, "test123");
        type(root, R.id.phone_num_et, "13955556666");
        later(root, R.id.validation_rl);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().smsCodes.containsKey("13955556666");
            }
        });
        // The code the server made for the new number is read from its store.
        type(root, R.id.verification_et, server.store().smsCodes.get("13955556666"));
        later(root, R.id.id_bound_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("手机绑定成功", ((TextView) done.findViewById(AppResources.ViewIds.confirmDialogText)).getText().toString());
        // The change shows in the store under the user name tester.
        assertEquals("13955556666", server.store().userByName("tester").mobile);
    }

    /** The password is checked when the field is left; a phone another account uses gets no code. */
    @Test
    public void bindRefusals() throws Exception {
        loginAs(10000002L);
        View root = bindScreen();
        // Focusing the password field and then the phone field makes the password field lose
        // focus, which is when the wrong password gets checked.
        root.findViewById(R.id.user_password_et).requestFocus();
        type(root, R.id.user_password_et, "wrong12");
        root.findViewById(R.id.phone_num_et).requestFocus();
        waitForToast("当前密码错误");

        type(root, R.id.user_password_et, "poor123");
        type(root, R.id.phone_num_et, "13800000003");
        later(root, R.id.validation_rl);
        waitForToast("该手机号已被使用");
        // The number is refused before any code is made, and poor's mobile stays unset.
        assertNull(server.store().smsCodes.get("13800000003"));
        assertNull(server.store().userByName("poor").mobile);
    }
}
