/*
 * Runs a timed loop that collects feathers from the server for the current room, and also holds a
 * gift call and a flight animation. scheduleNext recomputes the shared static interval and
 * featherLimit, then posts message 1 unless one is already pending. The handler answers that
 * message by calling requestFeather, whose result handler adds one to the cached feather count and
 * schedules the next round while the count is below featherLimit. A failed fetch is retried at
 * once using the static retryCount, and sendFeather re-enters the loop through scheduleNext when
 * its call succeeds.
 */
package com.lorrovio.lib.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ApiRequests;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.anim.AnimationHelper;
import com.lorrovio.sdk.request.BaseResult;

public class FeatherManager {

    /** 羽毛消逝的时间间隔，动态改变 */
    private static int interval; // 毫秒
    /** 取羽毛的上限，和等级有关系 */
    private static int featherLimit;
    /** 是否按等级计算取羽毛的间隔和上限 */
    private static boolean useLevelInterval;
    /** 按等级计算时使用的等级 */
    private static int userLevel;
    /**
     * Built with the looper of the thread that first initializes this class, so fetches start on
     * that thread; it reacts only to message 1.
     */
    private static Handler featherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // Drops any other queued fetch so that each tick runs a single request.
                featherHandler.removeMessages(1);
                requestFeather();
            }
        }
    };

    /** 此参数仅保证一次请求失败时不被认为服务器真实不给羽毛 */
    private static int retryCount = 0;

    /**
     * Calling this while a fetch is queued still refreshes the interval and limit, but posts no
     * second message, so the queued one keeps its old delay.
     */
    public static void scheduleNext() {
        updateInterval();
        if (true == featherHandler.hasMessages(1)) {
            return;
        }
        featherHandler.sendEmptyMessageDelayed(1, interval);
    }

    /**
     * 向服务器请求发送羽毛，失败时把羽毛加回本地。
     *
     * @param userId 被赠送方的用户ID
     */
    public static void sendFeather(final long userId) {
        if (UserInfoHelper.getAccessToken() == null) {
            return;
        }
        ApiRequests.sendFeather(UserInfoHelper.getAccessToken(), userId).execute(new ResultCallback<BaseResult>() {
            @Override
            public void onSuccessResult(BaseResult result) {
                // A successful send re-enters the fetch loop here.
                scheduleNext();
            }
            
            @Override
            public void onResult(BaseResult result) {
                // This handler treats the call as failed: the cached count gets one feather back
                // and is written under "UserInfo" so later readers see it, then listeners and the
                // user are told.
                if (LoginUtils.isLoggedIn()) {
                    UserInfoResult userInfo = UserInfoHelper.getUserInfo();
                    if (userInfo.getData().getFinance() != null) {
                        userInfo.getData().getFinance().setFeatherCount(
                                userInfo.getData().getFinance().getFeatherCount() + 1);
                        CacheManager.getImageCache().put("UserInfo", userInfo);
                    }

                    EventCenter.getInstance().post(EventType.SEND_FEATHER_FAILURE);
                    ToastUtils.showToast(AppResources.Strings.sendFeatherFailed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 给观众飞羽毛的动画效果
     * 
     * @param featherIcon 拿来做动画的羽毛Icon
     * @param fromView 羽毛动画起点的view
     * @param toView 羽毛动画终点的view
     */
    public static void playFeatherAnimation(ImageView featherIcon, View fromView, View toView) {
        if (featherIcon == null || fromView == null || toView == null) {
            return;
        }
        int[] target = { 0, 0 };
        int[] anchor = { 0, 0 };
        // Both arrays are filled in place with absolute screen coordinates.
        fromView.getLocationOnScreen(anchor);
        toView.getLocationOnScreen(target);
        runFeatherAnimation(featherIcon, anchor, target);
    }
    private static void runFeatherAnimation(ImageView featherImage, 
            int[] fromPosition, int[] toPosition) {

        int[] featherPosition = { 0, 0 };
        featherImage.getLocationOnScreen(featherPosition);

        // All three effects share this 2000 ms duration: while it moves, the icon fades to 30%
        // opacity, shrinks to half size about its centre and turns one full circle.
        int time = 2000;
        AnimationHelper.playMoveAnimation(featherImage, fromPosition, toPosition, time,
                AnimationHelper.createSet(true,
                        AnimationHelper.createAlpha(1f, 0.3f, time),
                        AnimationHelper.createScale(1f, 0.5f,//
                                1f, 0.5f,//
                                Animation.RELATIVE_TO_SELF, 0.5f,//
                                Animation.RELATIVE_TO_SELF, 0.5f, time, 0),//
                        AnimationHelper.createRotate(0f, 360f, 0.5f, 0.5f, time)));
    }

    // 获取此时的羽毛数量，未登录时返回1
    public static int getFeatherCount() {
        if (false == LoginUtils.isLoggedIn()) {
            return 1;
        }
        return UserInfoHelper.getUserInfo().getData().getFinance().getFeatherCount();
    }

    public static void updateInterval() {
        // Level mode reads from a table: level 1 gives 180 s and 100 feathers, and each higher
        // level shortens the wait and raises the cap, down to 60 s and 500 feathers at level 6.
        if (true == useLevelInterval) {
            switch (userLevel) {
                case 1:
                    interval = 180000;
                    featherLimit = 100;
                    return;
                case 2:
                    interval = 150000;
                    featherLimit = 150;
                    return;
                case 3:
                    interval = 120000;
                    featherLimit = 200;
                    return;
                case 4:
                    interval = 90000;
                    featherLimit = 300;
                    return;
                case 5:
                    interval = 80000;
                    featherLimit = 400;
                    return;
                case 6:
                    interval = 60000;
                    featherLimit = 500;
                    return;
                case 7:
                    // Level 7 breaks out to a 40 s interval with no practical cap; any other level
                    // returns and leaves interval and featherLimit at their previous values.
                    break;
                default:
                    return;
            }
            interval = 40000;
            featherLimit = Integer.MAX_VALUE;
            return;
        }
        // Without level mode, a set guard flag or a VIP user gives 180 s and 50 feathers, while a
        // logged-out user or VIP type NONE gives 240 s and 20. The guard flag is checked first, so
        // it wins even when the user is logged out.
        if (true == RoomState.isGuardFlag()) {
            interval = 180000;
            featherLimit = 50;
        } else {
            if (false == LoginUtils.isLoggedIn()) {
                interval = 240000;
                featherLimit = 20;
            } else {
                if (true == UserInfoHelper.getVipType().equals(VipType.NONE)) {
                    interval = 240000; // 频率降为4分钟
                    featherLimit = 20;
                } else {
                    interval = 180000;
                    featherLimit = 50;
                }
            }
        }
    }

    public static int getInterval() {
        return interval;
    }

    public static int getFeatherLimit() {
        return featherLimit;
    }

    private static void requestFeather() { // 取羽毛都来自本人
        if (UserInfoHelper.getAccessToken() == null) { // AT为空不取羽毛
            return;
        }
        // The token sent is read straight from the cache; the check above only makes sure the
        // "AccessToken" entry exists.
        final String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
        ApiRequests.fetchFeather(accessToken, RoomState.getRoomId())
        .execute(new ResultCallback<BaseResult>() {
            @Override
            public void onSuccessResult(BaseResult result) {
                handleResult(result);
            }
            
            @Override
            public void onResult(BaseResult result) {
                handleResult(result);
            }
            
            public void handleResult(BaseResult result) {
                // Both callbacks land here; a null result or a logged-out user ends the loop
                // without rescheduling.
                if (false == LoginUtils.isLoggedIn() || result == null) {
                    return;
                }
                UserInfoResult userInfo = UserInfoHelper.getUserInfo();
                int featherCount = 0;
                if (userInfo.getData().getFinance() != null) {
                    featherCount = userInfo.getData().getFinance().getFeatherCount();
                }
                // Success adds one feather to the cached count and resets retryCount.
                if (true == result.isSuccess()) {
                    userInfo.getData().getFinance().setFeatherCount(++featherCount);
                    CacheManager.getImageCache().put("UserInfo", userInfo);
                    retryCount = 0;

                    EventCenter.getInstance().post(EventType.GET_FEATHER_SUCCESS);
                } else { // 失败时重试，最多3次
                    // Allows up to three immediate retries, so four attempts in all. When
                    // retryCount is 0, 1 or 2, the code retries and returns. On the fourth failure
                    // it is 3, so it resets to 0 and falls through to reschedule as usual.
                    if (retryCount < 3) {
                        retryCount++;
                        requestFeather();
                        return;
                    } else {
                        retryCount = 0;
                    }
                }
                // Compares the count after any increment: with a limit of 20 and 19 cached, a
                // success makes 20 and the loop stops until scheduleNext is called again.
                if (featherCount < featherLimit) {
                    scheduleNext();
                }
            }
        });
    }
}
