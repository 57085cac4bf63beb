package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrovio.lib.AppResources;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.gift.GiftViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;
    private static final long POOR = 10000002;

    private Dialog openPanel() {
        live.findViewById(R.id.id_gift_button).performClick();
        return dialog();
    }

    /** Picks a gift by name on the panel's page `category` and sends `count` of it. */
    private void send(Dialog panel, int category, String gift, String count) {
        ((GiftViewPager) panel.findViewById(R.id.id_gift_content_pager)).setCurrentItem(category, false);
        ShadowLooper.idleMainLooper();
        cell(panel.getWindow().getDecorView(), gift).performClick();
        ((EditText) panel.findViewById(R.id.count_edit)).setText(count);
        panel.findViewById(R.id.send_button).performClick();
    }

    private static View cell(View root, String name) {
        if (root instanceof GridView) {
            for (int i = 0; i < ((GridView) root).getChildCount(); i++) {
                View child = ((GridView) root).getChildAt(i);
                if (child.isShown() && texts(child).contains(name)) {
                    return child;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** C5: the gift button opens the panel; ten roses to the star cost 100 coins, and the panel shows the new balance. */
    @Test
    public void giftPanelSendsGiftAndShowsNewBalance() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        Dialog panel = openPanel();
        assertTrue(texts(panel.getWindow().getDecorView()).contains("我的星币：100000"));
        send(panel, 0, "玫瑰", "10");
        waitFor(() -> server.store().user(TESTER).finance.coinCount == 99900);
        assertEquals(20000001, server.store().spends.get(server.store().spends.size() - 1).toId);
        assertTrue(texts(openPanel().getWindow().getDecorView()).contains("我的星币：99900"));
    }

    /** Too few coins: nothing is sent, the user is asked to recharge and goes to the pay screen. */
    @Test
    public void tooFewCoinsLeadToRecharge() throws Exception {
        login(POOR);
        openRoom(POOR);
        send(openPanel(), 1, "跑车", "1");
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
        send(openPanel(), 3, "小熊", "1");
        waitFor(() -> server.store().user(TESTER).bag.get("6") == 1);
        assertEquals(100000, server.store().user(TESTER).finance.coinCount);
    }

    /** C6: after a send the quick icon shows the gift's count; a tap sends the same gift again. */
    @Test
    public void quickIconResendsLastGift() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        send(openPanel(), 0, "玫瑰", "10");
        View icon = live.findViewById(R.id.id_send_gift_icon);
        assertTrue(texts(icon).contains("×10"));
        icon.performClick();
        waitFor(() -> server.store().user(TESTER).finance.coinCount == 99800);
    }
}
