/*
 * Statistic labels for the live room menu items; each constant carries one fixed Chinese text.
 */
package com.lorrovio.lib.stat.label;

/**
 * Labels of the live room menu click statistics ("key_liveroom_top_popmenu_item_click" and
 * "key_liveroom_bottom_popmenu_item_click").
 */
public enum PopMenuItem {
    STAR_ZONE("明星空间"),
    FOCUS_STAR("关注明星"),
    SEND_FEATHER("送羽毛"),
    GIFT_PANEL("礼物"),
    ADD_SHORTCUT("添加到桌面"),
    MODIFY_NICKNAME("修改昵称"),
    SHARE_LIVE("分享直播");

    /**
     * The one value behind all four getters: getLabel, getValue, getKey and getEventName each
     * return it unchanged.
     */
    private final String label;

    PopMenuItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return label;
    }

    public String getKey() {
        return label;
    }

    public String getEventName() {
        return label;
    }
}
