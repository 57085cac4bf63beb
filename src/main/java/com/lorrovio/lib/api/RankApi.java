/*
 * Builds leaderboard requests. Five star-style boards share starRank and differ only in the
 * endpoint suffix. The wealth and user boards build the same shape with their own result type. The
 * gift-star and week-star boards forward to RankRequest, and the contribute board is keyed by the
 * star's ID. The base address comes from ApiConfig.getApiUrl() for each request.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.ContributeRankResult;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.RankWealthResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 排行榜接口：period 为榜单周期（如 day、week、month、total），size 为条数
 */
public final class RankApi {

    public static ApiRequest<RankStarResult> getStarRank(String period, int size) {
        return starRank("star", period, size);
    }

    public static ApiRequest<RankStarResult> getCharmRank(String period, int size) {
        return starRank("charm", period, size);
    }

    public static ApiRequest<RankStarResult> getFeatherRank(String period, int size) {
        return starRank("feather", period, size);
    }

    public static ApiRequest<RankStarResult> getFeatherTopRank(String period, int size) {
        return starRank("feather_top", period, size);
    }

    public static ApiRequest<RankStarResult> getSongOrderRank(String period, int size) {
        return starRank("song_order", period, size);
    }

    private static ApiRequest<RankStarResult> starRank(String kind, String period, int size) {
        // Forms the endpoint as "rank/" plus kind, then appends period as a path segment and size
        // as a parameter. For example, getCharmRank("week", 20) yields endpoint rank/charm, path
        // segment week and size 20.
        return new RestRequest<>(RankStarResult.class, ApiConfig.getApiUrl(), "rank/" + kind)
                .addPath(period)
                .addParam("size", size);
    }

    /**
     * 富豪榜
     */
    public static ApiRequest<RankWealthResult> getWealthRank(String period, int size) {
        return new RestRequest<>(RankWealthResult.class, ApiConfig.getApiUrl(), "rank/wealth")
                .addPath(period)
                .addParam("size", size);
    }

    public static ApiRequest<RankWealthResult> getUserRank(String period, int size) {
        // Same shape as getWealthRank, differing only in the rank/user endpoint.
        return new RestRequest<>(RankWealthResult.class, ApiConfig.getApiUrl(), "rank/user")
                .addPath(period)
                .addParam("size", size);
    }

    public static ApiRequest<RankGiftStarResult> getGiftStarRank(int size) {
        // Both this and getWeekStarRank forward to RankRequest, which sends size but no period.
        return RankRequest.getGiftRank(size);
    }

    public static ApiRequest<RankGiftStarResult> getWeekStarRank(int size) {
        return RankRequest.getWeekRank(size);
    }

    /**
     * 主播的粉丝贡献榜
     */
    public static ApiRequest<ContributeRankResult> getContributeRank(long starId) {
        // Takes no size. starId is appended as a path segment, so this board is chosen by star
        // rather than by period.
        return new RestRequest<>(ContributeRankResult.class, ApiConfig.getApiUrl(), "rank/contribute")
                .addPath(starId);
    }
}
