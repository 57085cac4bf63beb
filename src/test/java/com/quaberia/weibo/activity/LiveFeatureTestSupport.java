package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.content.Intent;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.RoomLaunchParams;
import com.lorrovio.lib.util.UserInfoHelper;
import com.quaberia.weibo.AppTestSupport;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Opens live room 20000001 as ActivityRouter does, logged in as a seed user. */
public abstract class LiveFeatureTestSupport extends AppTestSupport {
    protected static final long ROOM = 20000001;
    protected ActivityController<LiveActivity> room;
    protected LiveActivity live;

    /** The state login leaves (token and user info), plus the gift list the splash loads. */
    protected void login(long userId) throws Exception {
        LoginUtils.logout();
        DataRequestHelper.loadGiftList();
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(userId));
        DataRequestHelper.syncUserInfo(RuntimeEnvironment.getApplication(), false, false, true, false, false, false);
        final long coins = server.store().user(userId).finance.coinCount;
        waitFor(() -> LoginUtils.isLoggedIn() && UserInfoHelper.getUserInfo().getData().getId() == userId
                && UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount() == coins
                && CacheManager.getImageCache().get("GiftList") != null
                && CacheManager.getImageCache().get("BagGiftList") != null);
    }

    /** Enters the room from its list entry and waits until the room socket has joined. */
    protected LiveActivity openRoom(final long userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        new RoomLaunchParams(intent).fill(true, ROOM, ROOM, "小美", 11, null, null, 356, 2, 100);
        room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        live = room.get();
        waitFor(() -> server.rooms().members(ROOM).contains(userId));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return live;
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void leaveRoom() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        LoginUtils.logout();
        ShadowLooper.idleMainLooper();
    }
}
