/*
 * Tests the settings screen and the screens it opens, running against the test server's store and
 * the app's shared preferences. Login state and dialogs are driven through library utilities and
 * Robolectric shadows. Each toggle is checked three ways: on screen, in its preference value, and
 * often in the toast it shows. Server effects such as logout, feedback and the version check are
 * awaited, because they arrive after the click returns. The update test changes the store's
 * published version before home starts, so home's check sees it first and marks it on the screens
 * leading to About.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.After;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Runs after every test, so a login from one test never carries into the next.
     */
    @After
    public void logOut() {
        LoginUtils.logout();
    }

    /** From the my tab: settings shows the bound mobile, toggles keep their state, logout ends the login. */
    @Test
    public void settingsFromMyTabTogglesAndLogsOut() throws Exception {
        logIn(10000001);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_my).performClick();
        // Lets the tab switch posted by the click run before the settings entry is looked for.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_user_settings).performClick();
        final Activity settings = next(main);
        assertTrue(settings instanceof SettingsActivity);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This label appears only once the bound-mobile reply has come back, so the test
                // waits on it rather than asserting at once.
                return "更换手机".equals(((TextView) settings.findViewById(R.id.bund_mobile_tv)).getText().toString());
            }
        });

        // texts returns a list, and contains compares whole strings, so the logout label is
        // present while a bare login label is not.
        assertTrue(texts(settings).contains("退出登录"));
        assertFalse(texts(settings).contains("登录"));
        settings.findViewById(R.id.id_settings_live_notify_layout).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.id_settings_live_notify_checkbox)).isChecked());
        // The default passed is true, so false proves the toggle wrote the preference rather than
        // it being absent.
        assertFalse(SharedPrefs.getPreferences().getBoolean("favorite_star_online_hint", true));
        assertEquals("已关闭关注主播开播提醒", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.settings_gift_switcher_layout).performClick();
        assertFalse(SharedPrefs.getPreferences().getBoolean("show_gift_marquee", true));

        settings.findViewById(R.id.id_settings_logout_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The negative button of this dialog is the one that confirms logout, as the assertions
        // that follow show.
        confirm.findViewById(AppResources.ViewIds.negativeButton).performClick();
        assertFalse(LoginUtils.isLoggedIn());
        assertTrue(settings.isFinishing());
        // Local logout is checked at once, but the logout request reaches the store later, so the
        // store's last recorded action is awaited.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().actions.size() > 0
                        && "logout".equals(server.store().actions.get(server.store().actions.size() - 1).get("action"));
            }
        });
    }

    /** Settings as the my tab opens it. */
    private static Activity openSettings() {
        // The extra tells settings there is no new version to mark.
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("hasNewVertion", false)).setup().get();
    }

    /** About shows the version; check for update asks the backend, which publishes this very version. */
    @Test
    public void aboutChecksForUpdate() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.id_settings_about_layout).performClick();
        Activity about = next(settings);
        // This test logs in nobody, because the After method has logged out, and the store
        // publishes this same version.
        assertTrue(texts(about).contains("V1.0"));

        about.findViewById(R.id.id_settings_update_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Default true, so false proves the check wrote the flag. The time must also have been
        // stored as a positive value.
        assertFalse(SharedPrefs.getPreferences().getBoolean("is_need_update", true));
        assertTrue(SharedPrefs.getPreferences().getLong("previous_check_update_time", 0) > 0);
    }

    /**
     * With a newer version published, home's check marks it on the way (my tab, settings) to
     * About, whose check offers it with its notes; updating downloads its file.
     */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Set before MainActivity is built, so home's own version check already sees version 2,
        // named 1.1.
        server.store().appVersion.versionCode = 2;
        server.store().appVersion.versionName = "1.1";
        logIn(10000001);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Default false, so true proves home's check stored the flag.
        assertTrue(SharedPrefs.getPreferences().getBoolean("is_need_update", false));
        // Closing home's dialog matters: offer only returns dialogs still showing, so the wait
        // below passes only once About's own offer appears.
        offer().dismiss(); // home offers it at once too
        main.findViewById(R.id.menu_my).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_user_settings).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.id_settings_about_layout).performClick();
        Activity about = next(settings);
        assertEquals(View.VISIBLE, about.findViewById(R.id.has_new_vertion_about).getVisibility());

        about.findViewById(R.id.id_settings_update_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offer() != null;
            }
        });
        AlertDialog offer = offer();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("修复已知问题，提升稳定性"));
        // The positive button starts the download, and its finishing toast is awaited.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "下载完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The shown dialog that offers version 1.1, if any. */
    private static AlertDialog offer() {
        // Walks every dialog shown so far and keeps the first one still on screen whose text
        // contains the 1.1 version offer. It returns null when there is none, so it doubles as the
        // wait condition.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("发现新版本 1.1")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Feedback reaches the server; empty feedback is refused before any request. */
    @Test
    public void feedbackIsSubmitted() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.id_advice_about_layout).performClick();
        final Activity advice = next(settings);
        advice.findViewById(R.id.submit).performClick();
        // Checked with no wait, because the empty check happens on the click itself. The single
        // feedback stored below confirms this attempt sent nothing.
        assertEquals("意见或建议内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) advice.findViewById(R.id.content)).setText("希望多一些唱歌的主播");
        ((EditText) advice.findViewById(R.id.contact)).setText("13900000000");
        advice.findViewById(R.id.submit).performClick();
        // Advances the clock a second so the delayed work of the submit runs before the finish is
        // awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return advice.isFinishing();
            }
        });
        assertEquals("提交成功，非常感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().feedback.size());
        assertEquals("希望多一些唱歌的主播", server.store().feedback.get(0).get("content"));
        assertEquals("13900000000", server.store().feedback.get(0).get("contact"));
    }

    /** Feedback longer than 100 characters is cut back to 100. */
    @Test
    public void feedbackIsCutAt100() throws Exception {
        Activity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        EditText content = (EditText) advice.findViewById(R.id.content);
        // A 120-character string, built from 120 zero chars each replaced by the same character.
        // The field keeps 100 of them and shows the limit toast.
        content.setText(new String(new char[120]).replace('\0', '好'));
        assertEquals(100, content.getText().length());
        assertEquals("意见内容不能超过100字", ShadowToast.getTextOfLatestToast());
    }

    /** Push settings: turning push off hides the modes; the quiet hours are picked and shown back. */
    @Test
    public void pushSettingsAndQuietHours() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.id_settings_push_notify_layout).performClick();
        Activity push = next(settings);
        // The default quiet hours are shown before anything is picked.
        assertTrue(texts(push).contains("00:00-08:00"));

        push.findViewById(R.id.push_remind_rl).performClick();
        assertEquals("已关闭消息推送", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefs.shared().getBoolean("push_notify", true));
        // With push off, the mode rows stay in the layout but become INVISIBLE.
        assertEquals(View.INVISIBLE, push.findViewById(R.id.sound_rl).getVisibility());
        // Push is switched back on before the shake row is toggled.
        push.findViewById(R.id.push_remind_rl).performClick();
        push.findViewById(R.id.shake_rl).performClick();
        assertFalse(SharedPrefs.shared().getBoolean("push_shake_notify", true));

        push.findViewById(R.id.remind_setting_rl).performClick();
        Activity quiet = next(push);
        quiet.findViewById(R.id.startTime_rl).performClick();
        // The latest dialog is the time picker opened by the start-time row. Setting 22:30 and
        // confirming writes that start time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(texts(quiet).contains("22:30"));
        quiet.findViewById(R.id.remaid_setting_rl).performClick();
        assertEquals("已关闭免打扰", ShadowToast.getTextOfLatestToast());

        // A fresh activity shows 22:30 with the end still 08:00, which proves the picked start
        // time was stored rather than only drawn.
        Activity again = Robolectric.buildActivity(MessagePushRemindActivity.class).setup().get();
        assertTrue(texts(again).contains("22:30-08:00"));
    }

    /** Logged out, settings offers login instead of the account rows. */
    @Test
    public void loggedOutSettingsOffersLogin() throws Exception {
        Activity settings = openSettings();
        // Logged out because of the After method, so the login row shows and the logout row does
        // not.
        assertTrue(texts(settings).contains("登录"));
        assertFalse(texts(settings).contains("退出登录"));
        settings.findViewById(R.id.id_settings_login_layout).performClick();
        assertTrue(next(settings) instanceof LoginActivity);
    }

    /** Only a super VIP may hide; anyone else is offered to buy it. */
    @Test
    public void vipHidingNeedsSuperVip() throws Exception {
        logIn(10000001);
        Activity settings = openSettings();
        settings.findViewById(R.id.id_settings_vip_hide_layout).performClick();
        // User 10000001 is not a super VIP here, so the checkbox stays off and a purchase dialog
        // is shown instead.
        assertFalse(((CheckBox) settings.findViewById(R.id.id_settings_vip_hide_checkbox)).isChecked());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("立即开通"));
    }
}
