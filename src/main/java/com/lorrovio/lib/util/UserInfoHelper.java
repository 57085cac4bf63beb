/*
 * Static helpers that read the logged-in user's cached profile and access token from
 * CacheManager's image cache under the keys "UserInfo" and "AccessToken". getUserInfo returns null
 * when logged out, and the helpers built on it fall back to NONE, null or false.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UserInfoResult;

public class UserInfoHelper {

    public static Boolean hasEnoughCoins(Long amount) {
        if (LoginUtils.isLoggedIn()) {
            Finance finance = getUserInfo().getData().getFinance();
            long coinCount = 0;
            if (finance != null) {
                coinCount = finance.getCoinCount();
            }
            // The test is strictly greater, so 100 coins against an amount of 100 gives false.
            // Missing finance counts as zero coins, and because amount is unboxed here, a null
            // amount throws NullPointerException.
            if (coinCount > amount) {
                return true;
            }
        }
        return false;
    }

    public static String getAccessToken() {
        String accessToken = null;
        if (CacheManager.getImageCache().contains("AccessToken")) {
            accessToken = (String) CacheManager.getImageCache().get("AccessToken");
        }
        return accessToken;
    }

    public static void checkUpgrade(long oldSpend, long newSpend) {
        long oldLevel = LevelUtils.getLevelInfo(oldSpend).getLevel();
        long newLevel = LevelUtils.getLevelInfo(newSpend).getLevel();
        // Only a rise in level posts USER_UPGRADE; an equal or lower level posts nothing.
        if (newLevel > oldLevel) {
            EventCenter.getInstance().post(EventType.USER_UPGRADE);
        }

    }
    public static VipType getVipType() {
        return getUserInfo() != null ? getUserInfo().getData().getVipType() : VipType.NONE;
    }

    public static UserInfoResult getUserInfo() {
        return (LoginUtils.isLoggedIn()
                ? (UserInfoResult) CacheManager.getImageCache().get("UserInfo")
                : null);
    }

    /**
     * The logged-in user's id as text; null when logged out.
     */
    public static String getUserId() {
        UserInfoResult userInfo = getUserInfo();
        return userInfo != null ? String.valueOf(userInfo.getData().getId()) : null;
    }
}
