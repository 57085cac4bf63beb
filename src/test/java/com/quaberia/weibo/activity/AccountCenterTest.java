/*
 * Drives the account centre and the bean-to-coin exchange against the test server's store,
 * starting from a logged-in seed user and the main activity's my tab. openAccountCentre logs in,
 * resets the guide state, clicks through MainActivity and hands the started screen to next; the
 * exchange tests go one step further through openExchange. A captcha exchange is split between two
 * helpers: askCaptcha waits until the server holds a code for TESTER, and enterCaptcha types a
 * code and confirms it. This lets a test type either the stored code or a wrong one. Balances are
 * checked both on screen and in the store.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.AuthCodeDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest extends AppTestSupport {
    /**
     * Seed user whose balances the assertions below expect: 100000 coins and 800 beans.
     */
    public static final long TESTER = 10000001;

    /** Sets the logged-in state as the app keeps it after login: the token, then the user info it fetches. */
    public static void loginAs(long userId) throws Exception {
        // Delegates entirely to logIn from AppTestSupport.
        logIn(userId);
    }

    /** The account centre as the my tab opens it (its guides already seen). */
    public static Activity openAccountCentre(long userId) throws Exception {
        loginAs(userId);
        // The guide state is reset before MainActivity is built and before either tab is clicked.
        GuideStateManager guides = GuideStateManager.getInstance(RuntimeEnvironment.getApplication());
        guides.clearClassify();
        guides.clearAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_my).performClick();
        // Runs the work the tab switch posted before the account-centre entry is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_user_account_center).performClick();
        return next(main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * LoginUtils keeps the login behind static calls, so it is dropped after every test to keep
     * one test's user from carrying into the next.
     */
    @After
    public void logout() {
        LoginUtils.logout();
    }

    /** The my tab opens the account centre with the coin and bean balances and the wealth level bar. */
    @Test
    public void accountCentreShowsBalancesAndLevels() throws Exception {
        Activity centre = openAccountCentre(TESTER);
        assertEquals("100000", text(centre, R.id.id_gold_balance_number));
        assertEquals("800", text(centre, R.id.id_silver_balance_number));
        assertEquals("距下一财富等级还差10000星币", text(centre, R.id.id_finace_level_text));
        // TESTER is not a star, so the star level bar stays hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.id_star_level).getVisibility());
    }

    /** A star also sees the star level bar, measured in beans received. */
    @Test
    public void starSeesStarLevel() throws Exception {
        // Seed user 20000001 is a star account, for which the star level bar is shown.
        Activity centre = openAccountCentre(20000001);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.id_star_level).getVisibility());
        assertTrue(text(centre, R.id.id_star_level_text).startsWith("距下一主播等级还差"));
    }

    /** Beans become coins one to one after the captcha of the picture is typed. */
    @Test
    public void exchangeBeansThroughCaptcha() throws Exception {
        Activity exchange = openExchange();
        Dialog captcha = askCaptcha(exchange, "300");
        // The right code is read straight from the server's store under TESTER, which askCaptcha
        // has already waited for.
        enterCaptcha(captcha, server.store().authCodes.get(TESTER));
        waitFor(() -> "500".equals(text(exchange, R.id.bean_count)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        Store.User tester = server.store().user(TESTER);
        // Worked through: 800 beans minus the 300 exchanged leaves 500, and 100000 coins plus 300
        // gives 100300.
        assertEquals(500, tester.finance.beanCount);
        assertEquals(100300, tester.finance.coinCount);
    }

    /** More beans than held are refused before the captcha; a wrong captcha is refused by the server. */
    @Test
    public void exchangeRefusesTooManyBeansAndWrongCaptcha() throws Exception {
        Activity exchange = openExchange();
        ((EditText) exchange.findViewById(R.id.id_input_num)).setText("900");
        // 900 is more than the 800 beans held, so the app refuses with a toast and opens no
        // captcha dialog.
        exchange.findViewById(R.id.bt_exchange).performClick();
        assertEquals("星豆不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AuthCodeDialog);

        // The wrong code does reach the server; after its failure toast, both the screen and the
        // store still show 800 beans.
        enterCaptcha(askCaptcha(exchange, "300"), "0000");
        waitFor(() -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("800", text(exchange, R.id.bean_count));
        assertEquals(800, server.store().user(TESTER).finance.beanCount);
    }

    private Activity openExchange() throws Exception {
        Activity centre = openAccountCentre(TESTER);
        centre.findViewById(R.id.id_silver_balance_btn).performClick();
        Activity exchange = next(centre);
        assertEquals("800", text(exchange, R.id.bean_count));
        return exchange;
    }

    private Dialog askCaptcha(Activity exchange, String beans) throws Exception {
        ((EditText) exchange.findViewById(R.id.id_input_num)).setText(beans);
        exchange.findViewById(R.id.bt_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog asks the server for a code; waiting until the store holds one for TESTER
        // makes the code readable, and it also ties this helper to that user.
        waitFor(() -> server.store().authCodes.get(TESTER) != null);
        return dialog;
    }

    private void enterCaptcha(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.id_auth_code_edittext)).setText(code);
        dialog.findViewById(R.id.id_positive_button).performClick();
    }
}
