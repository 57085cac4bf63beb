/*
 * Builds the gift-star, week-star and super-star board requests. Each board has a pair of methods
 * that share an endpoint and differ by a path segment: none or "last" for gift star and week star,
 * and "week" or "period" for super star.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 礼物之星榜：本期与上期
 */
public final class RankRequest {

    public static ApiRequest<RankGiftStarResult> getGiftRank(int size) {
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/gift_star")
                .addParam("size", size);
    }

    public static ApiRequest<RankGiftStarResult> getGiftRankByType() {
        // Unlike every other method here, this one takes no size and sends no size parameter.
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/gift_star")
                .addPath("last");
    }

    /**
     * 周星榜
     */
    public static ApiRequest<RankGiftStarResult> getWeekRank(int size) {
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/week_star")
                .addParam("size", size);
    }

    public static ApiRequest<RankGiftStarResult> getWeekRankByType(int size) {
        // Adds the "last" path segment to the week-star endpoint and still sends size, unlike
        // getGiftRankByType.
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/week_star")
                .addPath("last")
                .addParam("size", size);
    }

    /**
     * 超级礼物榜：本周或整个活动期
     */
    public static ApiRequest<RankGiftStarResult> requestWeekRank(int size) {
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/super_star")
                .addPath("week")
                .addParam("size", size);
    }

    public static ApiRequest<RankGiftStarResult> requestPeriodRank(int size) {
        // Uses the same endpoint as requestWeekRank; only the path segment changes from week to
        // period.
        return new RestRequest<>(RankGiftStarResult.class, ApiConfig.getApiUrl(), "rank/super_star")
                .addPath("period")
                .addParam("size", size);
    }
}
