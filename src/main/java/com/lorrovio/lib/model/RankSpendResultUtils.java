package com.lorrovio.lib.model;

public class RankSpendResultUtils {


    /**
     * All callers share this one static instance, so a value set through it is seen by every later
     * caller.
     */
    private static RankSpendResultEntity utils = new RankSpendResultEntity();

    public static RankSpendResultEntity getRankSpendResult() {
        return utils == null ? new RankSpendResultEntity() : utils;
    }
}
