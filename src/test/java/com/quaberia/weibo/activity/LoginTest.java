/*
 * Exercises sign-in and sign-out against the in-process server store, through helpers from
 * AccountTestSupport (click, type, next, waitFor, waitForToast, settle, loginAs). Each flow drives
 * real activities and then checks both the UI and the store: its tokens map, users and recorded
 * actions. The flows are password login from the my tab, client-side and server-side refusals, and
 * the password eye toggle. They also cover the QQ, WeChat and Sina entries and logout from
 * settings. The Sina flow has to hand the authorize page's bridge data and its activity result
 * over by hand, because nothing else in the test delivers them.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.usersystem.LoginAuthorizer;
import com.lorrovio.sdk.utils.Crypto;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestSupport {

    /** From the my tab, a right password logs in; the token is kept encrypted and the tab shows the user. */
    @Test
    public void passwordLoginShowsUserOnMyTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().getWindow().getDecorView(), R.id.menu_my);
        click(main.get().getWindow().getDecorView(), R.id.id_unlogin_login_btn);
        // The login screen is the activity that main started next; later steps act on its decor
        // view.
        final Activity login = next(main.get());
        View root = login.getWindow().getDecorView();
        type(root, R.id.id_user_email, "tester");
        type(root, R.id.id_user_password, "test123");
        // With both fields filled the button has the purple drawable. Compare the refused case
        // below, where only the name is typed and the background is btn_cannot_click.
        assertEquals(R.drawable.xml_purple_btn, shadowOf(root.findViewById(R.id.id_login_btn).getBackground()).getCreatedFromResId());
        click(root, R.id.id_login_btn);
        // The login activity finishes only after the server replies, so its finishing is polled
        // instead of asserted at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });

        String token = UserInfoHelper.getAccessToken();
        // The store maps each issued token to a user id; 10000001 is the account that "tester"
        // with "test123" resolves to.
        assertEquals(Long.valueOf(10000001L), server.store().tokens.get(token));
        // The prefs hold the token in the form Crypto.AesCipher.encrypt gives it, under
        // encrypted_access_token, not the plain token.
        assertEquals(Crypto.AesCipher.encrypt(token), SharedPrefs.getPrefs().getString("encrypted_access_token", null));
        // The my tab is read after a pause and resume cycle, the point at which the test expects
        // it to show the new login.
        main.pause().resume();
        TextView nick = (TextView) main.get().findViewById(R.id.id_user_nickname);
        assertEquals("测试用户", nick.getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.id_login_show_page).getVisibility());
    }

    /** A wrong password shows the server's error; an empty password is refused before any request. */
    @Test
    public void wrongOrEmptyPasswordIsRefused() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.id_user_email, "tester");
        assertEquals(R.color.btn_cannot_click, shadowOf(root.findViewById(R.id.id_login_btn).getBackground()).getCreatedFromResId());
        click(root, R.id.id_login_btn);
        // The empty password is caught before a request. The toast appears and no token was
        // issued.
        waitForToast("请输入密码");
        assertTrue(server.store().tokens.isEmpty());

        type(root, R.id.id_user_password, "wrong12");
        click(root, R.id.id_login_btn);
        // The error text is the server's answer to a wrong password. The activity stays open and
        // nothing is logged in.
        waitForToast("密码错误");
        assertFalse(LoginUtils.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** The eye beside the password shows it, and a second tap hides it again. */
    @Test
    public void eyeShowsAndHidesPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView password = (TextView) login.findViewById(R.id.id_user_password);
        login.findViewById(R.id.user_psw_show_toggle).performClick();
        // The first tap sets the visible-password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.user_psw_show_toggle).performClick();
        // The second tap restores text class plus password variation, the usual hidden-password
        // input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    /** QQ sign-in answers cancelled (QQ is not installed), and the login page says so. */
    @Test
    public void qqSignInCancelled() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.id_qq_login_iv);
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLoggedIn());
    }

    /** WeChat is not installed: the login page says so and stays open. */
    @Test
    public void weChatNotInstalled() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.id_wx_login_iv);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** Sina opens the weibo page; its redirect to our server hands the account back and logs in. */
    @Test
    public void sinaWebLogin() throws Exception {
        // The saved user-name list is seeded so the end of the test can check that a Sina login
        // keeps earlier names.
        CacheManager.getImageCache().put("user_name_list_key", new ArrayList<>(Arrays.asList("tester")));
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.id_sina_login_button);
        Activity authorize = next(login);
        // The authorize screen puts its WebView as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) authorize.findViewById(android.R.id.content)).getChildAt(0);
        String redirect = ApiConfig.getBaseUrl() + "/thirdlogin/sina";
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.weibo.com/oauth2/authorize"));
        // The redirect is compared as plain text. If the base URL is B, the loaded URL must end
        // with redirect_uri=B/thirdlogin/sina.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("redirect_uri=" + redirect));

        // the user agrees on weibo's page, which goes back to the redirect; that page calls the bridge
        Scanner page = new Scanner(new URL(redirect + "?code=wb42").openStream(), "UTF-8").useDelimiter("\\A");
        // The regex keeps the single-quoted argument of setUserInfo('...'); (?s) lets it span
        // lines. Doubled backslashes are then halved, as the JS string literal would evaluate, so
        // \\" becomes \".
        String json = page.next().replaceAll("(?s).*setUserInfo\\('(.*)'\\).*", "$1").replace("\\\\", "\\");
        ((LoginAuthorizer) shadowOf(web).getJavascriptInterface("UserSystem")).setUserInfo(json);
        // The bridge call finishes the authorize screen at once, before any looper work.
        assertTrue(authorize.isFinishing());
        // The authorize screen's result code and intent are passed back to login by hand, paired
        // with the intent login started for a result.
        shadowOf(login).receiveResult(shadowOf(login).peekNextStartedActivityForResult().intent,
                shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("微博用户", UserInfoHelper.getUserInfo().getData().getNickName());
        // The server names the Sina user after the code: "sina_" plus "wb42".
        assertEquals("sina_wb42", server.store().user(UserInfoHelper.getUserInfo().getData().getId()).userName);
        // the names saved before stay in the login page's list
        assertTrue(((List<?>) CacheManager.getImageCache().get("user_name_list_key")).contains("tester"));
    }

    /** My tab → settings → logout, confirmed: the login is gone and the tab shows the logged-out page. */
    @Test
    public void logoutFromSettings() throws Exception {
        loginAs(10000001L);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().getWindow().getDecorView(), R.id.menu_my);
        click(main.get().getWindow().getDecorView(), R.id.id_user_settings);
        Activity settings = next(main.get());
        settle(); // what home and settings asked for has come (a reply can open a dialog)
        click(settings.getWindow().getDecorView(), R.id.id_settings_logout_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this confirm dialog the negative button is the one that logs out; the settings screen
        // then finishes at once.
        confirm.findViewById(AppResources.ViewIds.negativeButton).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
        // The logout request goes out asynchronously, so the store's recorded actions are searched
        // for action=logout until it arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().actions.toString().contains("action=logout");
            }
        });
        // The my tab is re-read after resuming, when it is expected to switch to the logged-out
        // page.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.id_unlogin_show_page).getVisibility());
    }
}
