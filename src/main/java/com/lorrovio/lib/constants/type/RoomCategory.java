package com.lorrovio.lib.constants.type;

/**
 * Room lists of the plaza and its grids. The key names the cached copy of each list, so
 * getValue, getKey and getCacheKey all give the same string.
 */
public enum RoomCategory {
    ALL("room_list_all"),
    ALL_RANK_STAR("room_list_all_rank_star"),
    SUPER_STAR("room_list_super_star"),
    GIANT_STAR("room_list_giant_star"),
    BRIGHT_STAR("room_list_bright_star"),
    RED_STAR("room_list_red_star"),
    RECOMMEND("room_list_recommend"),
    HOT_STAR("room_list_hot_star"),
    NEW("room_list_new"),
    LATEST("room_list_latest"),
    INDEX_RECOMMEND("room_list_index_recommend"),
    INDEX_HOTSTART("room_list_index_hotstar"),
    MAIN_TALK_SHOW("room_list_main_talk_show"),
    MAIN_SOUND("room_list_main_sound"),
    MAIN_DANCE("room_list_main_dance"),
    MAIN_MC("room_list_main_mc");

    private final String key;

    RoomCategory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return key;
    }

    public String getCacheKey() {
        return key;
    }
}
