package com.lorrovio.lib.config.rank;

/**
 * Spend ranking periods of a room. The value is the path suffix of rankdata/room_user_&lt;value&gt;.
 */
public enum RankType {
    LIVE("live"),
    MONTH("month"),
    TOTAL("total");

    private final String value;

    RankType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
