package com.lorrovio.lib.constants.statistics;

/**
 * Values of the "key_search_statistic" statistic: search by keyword or by room id.
 */
public enum SearchCategory {
    KEY_WORD_TYPE("关键字"),
    KEY_ID_TYPE("房间号");

    private final String value;

    SearchCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
