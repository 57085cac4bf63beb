package com.lorrovio.lib.constant.stat;

/**
 * Labels of the left menu click statistics.
 */
public enum DrawerItemEvent {
    USER_SIMPLE_INFO("个人信息"),
    LIVE_PLAZA("直播广场"),
    RANK_LIST("排行榜"),
    SETTINGS("设置");

    private final String label;

    DrawerItemEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
