/*
 * Carries a star's room details from a room tile to the code that opens the room. It is set only
 * through its two constructors and has no setters, so its values are fixed once built. The shorter
 * constructor passes everything on to the longer one and fills beanCountTotal and levelWeight with
 * 0. It is Serializable, so the object can be passed on whole.
 */
package com.lorrovio.lib.model;

import java.io.Serializable;

/**
 * What a room tile knows about a star's room, handed to the router that opens the live room.
 */
public class StarRoomInfo implements Serializable {
    private boolean live;
    private long roomId;
    private long starId;
    private String starPicUrl;
    private String roomPicUrl;
    private String nickName;
    /**
     * Video clarity and type are stored as the int codes given; nothing here reads or checks them.
     */
    private int videoClarity;
    private int videoType;
    private String city;
    private int visitorCount;
    private int starLevel;
    private int followers;
    /**
     * Both stay 0 when the shorter constructor is used.
     */
    private long beanCountTotal;
    private int levelWeight;

    /**
     * For callers that have no bean or weight data: followers is widened to long for the call,
     * then narrowed back to int in the other constructor.
     */
    public StarRoomInfo(boolean live, long roomId, long starId, String starPicUrl, String roomPicUrl,
                        String nickName, int videoClarity, int videoType, String city,
                        int visitorCount, int starLevel, int followers) {
        this(live, roomId, starId, starPicUrl, roomPicUrl, nickName, videoClarity, videoType, city,
                visitorCount, starLevel, followers, 0L, 0);
    }

    /**
     * Takes followers as a long, unlike the int getter, so callers can pass a long count directly.
     */
    public StarRoomInfo(boolean live, long roomId, long starId, String starPicUrl, String roomPicUrl,
                        String nickName, int videoClarity, int videoType, String city,
                        int visitorCount, int starLevel, long followers, long beanCountTotal,
                        int levelWeight) {
        this.live = live;
        this.roomId = roomId;
        this.starId = starId;
        this.starPicUrl = starPicUrl;
        this.roomPicUrl = roomPicUrl;
        this.nickName = nickName;
        this.videoClarity = videoClarity;
        this.videoType = videoType;
        this.city = city;
        this.visitorCount = visitorCount;
        this.starLevel = starLevel;
        // Plain narrowing cast: only the low 32 bits are kept, so a count above Integer.MAX_VALUE
        // would not keep its value.
        this.followers = (int) followers;
        this.beanCountTotal = beanCountTotal;
        this.levelWeight = levelWeight;
    }

    public boolean isLive() {
        return live;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getStarId() {
        return starId;
    }

    public String getStarPicUrl() {
        return starPicUrl;
    }

    public String getRoomPicUrl() {
        return roomPicUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVideoClarity() {
        return videoClarity;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getCity() {
        return city;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getFollowers() {
        return followers;
    }

    public long getBeanCountTotal() {
        return beanCountTotal;
    }

    public int getLevelWeight() {
        return levelWeight;
    }
}
