package com.lorrovio.lib.constant;

/**
 * Statistic keys of the plaza pages.
 */
public class AnalyticsTypes {

    /**
     * Keys of the "key_live_plaza_status" statistic; the _MORE keys are for loading a further page.
     */
    public enum PageType {
        ALL_STAR_PAGE("key_all_star_page"),
        ALL_STAR_PAGE_MORE("key_all_star_page_more"),
        ALL_RANK_STAR_PAGE("key_all_rank_star_page"),
        ALL_RANK_STAR_PAGE_MORE("key_all_rank_star_page_more"),
        RECOMMEND_STAR_PAGE("key_recommend_star_page"),
        RECOMMED_STAR_PAGE_MORE("key_recommend_star_page_more");

        private final String key;

        PageType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
