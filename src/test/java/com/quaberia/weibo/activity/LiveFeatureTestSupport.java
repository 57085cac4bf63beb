package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.RoomLaunchParams;
import com.lorrovio.lib.util.UserInfoHelper;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.gift.GiftViewPager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens live room 20000001 as ActivityRouter does, logged in as a seed user. The screen is a tall
 * phone, so the room's lists have room for their rows below the video and above the chat bar.
 */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class LiveFeatureTestSupport extends AppTestSupport {
    protected static final long ROOM = 20000001;
    protected ActivityController<LiveActivity> room;
    protected LiveActivity live;
    private final List<Socket> viewers = new ArrayList<Socket>();

    /** The state login leaves (token and user info), plus the gift and mount lists the splash loads. */
    protected void login(long userId) throws Exception {
        LoginUtils.logout();
        DataRequestHelper.initGiftHelper();
        DataRequestHelper.initGlobalItemHelper();
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(userId));
        DataRequestHelper.refreshAllUserData(RuntimeEnvironment.getApplication());
        final long coins = server.store().user(userId).finance.coinCount;
        waitFor(() -> LoginUtils.isLoggedIn() && UserInfoHelper.getUserInfo().getData().getId() == userId
                && UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount() == coins
                && CacheManager.getImageCache().get("GiftList") != null
                && CacheManager.getImageCache().get("BagGiftList") != null);
    }

    /** Enters the room from its list entry and waits until the room socket has joined and the star is loaded. */
    protected LiveActivity openRoom(final long userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        new RoomLaunchParams(intent).fill(true, ROOM, ROOM, "小美", 11, null, null, 356, 2, 100);
        room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        live = room.get();
        waitFor(() -> server.rooms().members(ROOM).contains(userId) && RoomState.getStarInfo() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return live;
    }

    /** Another viewer in the room: a socket client joining as the seed user, in RoomPlayer's protocol. */
    protected void joinAs(final long userId) throws Exception {
        String[] address = config("room_server").split(":");
        Socket socket = new Socket(address[0], Integer.parseInt(address[1]));
        socket.getOutputStream().write(("{\"action\":\"join\",\"room_id\":\"" + ROOM + "\",\"access_token\":\""
                + server.store().tokenFor(userId) + "\"}\n").getBytes("UTF-8"));
        viewers.add(socket);
        waitFor(() -> server.rooms().members(ROOM).contains(userId));
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected Dialog openGiftPanel() {
        live.findViewById(R.id.id_gift_button).performClick();
        return dialog();
    }

    /** In the gift panel: the page of a category, a gift by name, a count, send. */
    protected void sendGift(Dialog panel, int category, String gift, String count) {
        ((GiftViewPager) panel.findViewById(R.id.id_gift_content_pager)).setCurrentItem(category, false);
        ShadowLooper.idleMainLooper();
        cell(panel.getWindow().getDecorView(), gift).performClick();
        ((EditText) panel.findViewById(R.id.count_edit)).setText(count);
        panel.findViewById(R.id.send_button).performClick();
    }

    /** The shown row or cell of a list or grid whose texts hold the given one. */
    protected static View cell(View root, String text) {
        if (root instanceof AbsListView) {
            for (int i = 0; i < ((AbsListView) root).getChildCount(); i++) {
                View child = ((AbsListView) root).getChildAt(i);
                if (child.isShown() && texts(child).contains(text)) {
                    return child;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of a type in the room. */
    protected <T extends View> T viewOf(Class<T> type) {
        return find(live.getWindow().getDecorView(), type);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void leaveRoom() throws Exception {
        for (Socket socket : viewers) {
            socket.close();
        }
        if (room != null) {
            room.pause().stop().destroy();
        }
        // replies still on their way answer here, not in the next test (whose server no longer
        // knows this token and would log the user out)
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper();
        }
        LoginUtils.logout();
    }
}
