package com.lorrovio.lib.model;

/**
 * The sender's badges as a reply JSON: {"code":1,"data":{"badges":{...}}}.
 */
public class SendBadgesEntity {

    private String badges;

    public SendBadgesEntity(String badges) {
        this.badges = badges;
    }

    /**
     * Null or empty when the sender has no badges.
     */
    public String getBadges() {
        return badges;
    }
}
