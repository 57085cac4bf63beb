package com.lorrovio.lib.config.rank;

/**
 * Rank kinds. LIVE, MONTH and TOTAL are the spend periods of a room: the value is the path suffix
 * of rankdata/room_user_&lt;value&gt;. The RANK_* star lists use it as the key that prefixes the
 * cache key of a loaded list.
 */
public enum RankType {
    LIVE("live"),
    MONTH("month"),
    TOTAL("total"),
    RANK_STAR("rank_star"),
    RANK_FEATHER_TOP("rank_feather_top"),
    RANK_SONG_ORDER("rank_song_order");

    private final String value;

    RankType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return value;
    }
}
