package com.lorrovio.lib.constants.types;

/**
 * Star ranking lists. The key prefixes the cache key of a loaded list.
 */
public enum RankType2 {
    RANK_STAR("rank_star"),
    RANK_FEATHER_TOP("rank_feather_top"),
    RANK_SONG_ORDER("rank_song_order");

    private final String key;

    RankType2(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
