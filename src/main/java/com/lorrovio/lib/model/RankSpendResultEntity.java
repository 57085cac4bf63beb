/*
 * Mutable holder for one RankSpendResult, null until setRankSpendResult is called.
 */
package com.lorrovio.lib.model;

public class RankSpendResultEntity {

    private RankSpendResult rankSpendResult;

    public RankSpendResult getRankSpendResult() {
        return rankSpendResult;
    }

    public void setRankSpendResult(RankSpendResult rankSpendResult) {
        this.rankSpendResult = rankSpendResult;
    }
}
