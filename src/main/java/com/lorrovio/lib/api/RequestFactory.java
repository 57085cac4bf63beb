/*
 * Groups the leaderboard requests behind one class. Each method only forwards its arguments to
 * RankApi or RankRequest and builds nothing itself.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.RankWealthResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * 排行首页用到的榜单，与 RankApi / RankRequest 相同
 */
public final class RequestFactory {

    public static ApiRequest<RankStarResult> getStarRank(String period, int size) {
        return RankApi.getStarRank(period, size);
    }

    public static ApiRequest<RankStarResult> getCharmRank(String period, int size) {
        return RankApi.getCharmRank(period, size);
    }

    public static ApiRequest<RankWealthResult> getWealthRank(String period, int size) {
        return RankApi.getWealthRank(period, size);
    }

    public static ApiRequest<RankGiftStarResult> getWeekStarRank(int size) {
        return RankRequest.getWeekRank(size);
    }

    public static ApiRequest<RankGiftStarResult> getSuperStarRank(int size) {
        // Forwards to RankRequest.getGiftRank, so the request targets the rank/gift_star endpoint.
        // The rank/super_star requests are built by RankRequest.requestWeekRank and
        // requestPeriodRank.
        return RankRequest.getGiftRank(size);
    }
}
