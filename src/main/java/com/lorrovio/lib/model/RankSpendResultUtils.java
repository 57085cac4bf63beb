/*
 * Hands out one RankSpendResultEntity created at class load, so every caller shares the same
 * holder while the field stays non-null.
 */
package com.lorrovio.lib.model;

public class RankSpendResultUtils {


    private static RankSpendResultEntity entity = new RankSpendResultEntity();

    public static RankSpendResultEntity getRankSpendResult() {
        return entity == null ? new RankSpendResultEntity() : entity;
    }
}
