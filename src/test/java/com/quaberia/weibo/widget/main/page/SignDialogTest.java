/*
 * Checks the daily sign-in dialog that home shows against the fake server's store: its reward
 * list, the coins a sign gives, the refusal of a second sign and the login redirect when logged
 * out. Each test builds MainActivity, then homeSignDialog() takes the latest dialog and waits for
 * its rewards to load before the sign button is clicked. Coins are read straight from the server
 * store, and results that arrive asynchronously are polled with waitFor.
 */
package com.quaberia.weibo.widget.main.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorrovio.lib.util.LoginUtils;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignDialogTest extends AppTestSupport {

    /**
     * Logs out after each test, so a test that logs in leaves no session for the next one.
     */
    @After
    public void logOut() {
        LoginUtils.logout();
    }

    /** Home opens the sign dialog on the first resume of the day and waits for its 7 rewards. */
    private static Dialog homeSignDialog(final Activity main) throws Exception {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignDialog2 && dialog.isShowing());
        // The rewards come in asynchronously; the dialog counts as loaded once the text 1000金币
        // shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(dialog.getWindow().getDecorView()).contains("1000金币");
            }
        });
        return dialog;
    }

    /**
     * Reads user 10000001's coins from the fake server's store, not through the app.
     */
    private static long coins() {
        return server.store().user(10000001).finance.coinCount;
    }

    /** The day's first visit home shows the 7-day rewards; signing gives day one's coins. */
    @Test
    public void signOnFirstVisitOfTheDay() throws Exception {
        logIn(10000001);
        final long before = coins();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = homeSignDialog(main);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("100金币"));

        dialog.findViewById(R.id.signed).performClick();
        // The dialog closes on the click, before the server has answered.
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coins() == before + 100;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "领取奖励成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.INVISIBLE, main.findViewById(R.id.redspot_iv).getVisibility());
    }

    /** Signing a second time the same day is refused and gives nothing. */
    @Test
    public void secondSignTheSameDayIsRefused() throws Exception {
        logIn(10000001);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Computed before signing: with 500 coins before, the first sign must bring them to 600
        // and the refused one must leave them at 600.
        final long after = coins() + 100;
        homeSignDialog(main).findViewById(R.id.signed).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coins() == after;
            }
        });

        // This button opens the dialog again on the same day.
        main.findViewById(R.id.sign_iv2).performClick();
        homeSignDialog(main).findViewById(R.id.signed).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "今天已经签过到了，明天再来吧".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(after, coins());
    }

    /** Logged out, the dialog still lists the rewards and its sign button leads to login. */
    @Test
    public void loggedOutSignLeadsToLogin() throws Exception {
        // There is no logIn here, and the @After logout leaves no session from earlier tests.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeSignDialog(main).findViewById(R.id.signed).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EnTerLoginRegisterFromSign", false));
    }
}
