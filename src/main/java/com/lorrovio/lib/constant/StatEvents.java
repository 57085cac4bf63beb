package com.lorrovio.lib.constant;

/**
 * Labels of statistics sent from the settings page.
 */
public class StatEvents {

    /**
     * Labels of the "key_settings_page_item_click" statistic.
     */
    public enum SettingsItem {
        MODIFY_PASSWORD("修改密码"),
        STAR_NOTIFY("开播提醒"),
        BROADCAST_TRACK("广播"),
        GIFT_TRACK("礼物跑道"),
        ENTERY_MESSAGE("进场消息"),
        ABOUT_TTXIU("关于"),
        LOGOUT("退出登录");

        private final String label;

        SettingsItem(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
