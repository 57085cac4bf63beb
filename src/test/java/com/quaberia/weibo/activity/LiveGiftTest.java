package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.view.View;

import com.lorrovio.lib.AppResources;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;
    private static final long POOR = 10000002;

    /** The gift button opens the panel; ten roses to the star cost 100 coins, and the panel shows the new balance. */
    @Test
    public void giftPanelSendsGiftAndShowsNewBalance() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        Dialog panel = openGiftPanel();
        assertTrue(texts(panel.getWindow().getDecorView()).contains("我的星币：100000"));
        sendGift(panel, 0, "玫瑰", "10");
        waitFor(() -> server.store().user(TESTER).finance.coinCount == 99900);
        assertEquals(20000001, server.store().spends.get(server.store().spends.size() - 1).toId);
        assertTrue(texts(openGiftPanel().getWindow().getDecorView()).contains("我的星币：99900"));
    }

    /** Too few coins: nothing is sent, the user is asked to recharge and goes to the pay screen. */
    @Test
    public void tooFewCoinsLeadToRecharge() throws Exception {
        login(POOR);
        openRoom(POOR);
        sendGift(openGiftPanel(), 1, "跑车", "1");
        Dialog ask = dialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("星币不足，请先充值"));
        ask.findViewById(AppResources.ViewIds.positiveButton).performClick();
        assertEquals(NewPayActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, server.store().user(POOR).finance.coinCount);
    }

    /** Bag gifts are listed on the last page and sent from the bag, not paid with coins. */
    @Test
    public void bagGiftIsTakenFromTheBag() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        sendGift(openGiftPanel(), 3, "小熊", "1");
        waitFor(() -> server.store().user(TESTER).bag.get("6") == 1);
        assertEquals(100000, server.store().user(TESTER).finance.coinCount);
    }

    /** After a send the quick icon shows the gift's count; a tap sends the same gift again. */
    @Test
    public void quickIconResendsLastGift() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        sendGift(openGiftPanel(), 0, "玫瑰", "10");
        View icon = live.findViewById(R.id.id_send_gift_icon);
        assertTrue(texts(icon).contains("×10"));
        icon.performClick();
        waitFor(() -> server.store().user(TESTER).finance.coinCount == 99800);
    }
}
