package com.lorrovio.lib.stat.event;

/**
 * Keys of the "key_rank_page_click" statistic, one for each ranking page.
 */
public enum StatKey {
    RANK_STAR("key_rank_star"),
    GIFT_RANK("key_gift_rank"),
    WEALTH_RANK("key_wealth_rank"),
    WONDER_GIFT("key_wonder_gift");

    private final String key;

    StatKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return key;
    }
}
