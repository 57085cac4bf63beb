package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The viewers of a room ranked by the coins they spent there.
 */
public class RankSpendResult extends BaseListResult<RankSpendResult.Data> {

    public static class Data extends UserArchiveResult.Data {
        /**
         * Coins spent in the room over the ranked period.
         */
        @SerializedName("coin_spend")
        private long mCoinSpend;

        public long getCoinSpend() {
            return mCoinSpend;
        }
    }
}
