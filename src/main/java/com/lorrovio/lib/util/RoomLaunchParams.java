/*
 * Reads and writes room launch values as extras on one wrapped Intent. Each setter stores its
 * value on that intent and returns this, so calls chain, and fill sets them all at once. The
 * getters read the same keys back, yielding 0, false or null when a key is absent. The constructor
 * keeps the caller's intent itself, so writes show on it.
 */
package com.lorrovio.lib.util;

import android.content.Intent;

public class RoomLaunchParams {
    private static final String IS_FROM_UC_KEY = "is_from_uc";
    private static final String IS_LIVE_KEY = "is_live";
    private static final String ROOM_COVER_KEY = "room_cover";
    private static final String ROOM_ID_KEY = "room_id";
    private static final String STAR_FOLLOWERS_KEY = "star_followers";
    private static final String STAR_LEVEL_KEY = "star_level";
    private static final String STAR_LEVEL_WEIGHT_KEY = "star_level_weight";
    private static final String STAR_NICK_NAME_KEY = "star_nick_name";
    private static final String STAR_PIC_KEY = "star_pic";
    /**
     * Every accessor reads or writes this intent directly, so it must be non-null.
     */
    private Intent intent;

    public RoomLaunchParams(Intent intent) {
        this.intent = intent;
    }

    /**
     * Stored as int and read with getIntExtra. A Bundle returns the default when a key holds
     * another type, so setter and getter types must match.
     */
    public RoomLaunchParams setStarFollowers(int starFollower) {
        this.intent.putExtra(STAR_FOLLOWERS_KEY, starFollower);
        return this;
    }

    public RoomLaunchParams setRoomId(long roomId) {
        // Stored as long; getRoomId reads it with getLongExtra and returns 0 when absent.
        this.intent.putExtra(ROOM_ID_KEY, roomId);
        return this;
    }

    public RoomLaunchParams setStarNickName(String starNickName) {
        this.intent.putExtra(STAR_NICK_NAME_KEY, starNickName);
        return this;
    }

    public RoomLaunchParams setLive(boolean live) {
        this.intent.putExtra(IS_LIVE_KEY, live);
        return this;
    }

    public RoomLaunchParams setRoomCover(String roomCover) {
        this.intent.putExtra(ROOM_COVER_KEY, roomCover);
        return this;
    }

    public String getRoomCover() {
        // Null when no cover was set.
        return this.intent.getStringExtra(ROOM_COVER_KEY);
    }

    public RoomLaunchParams setStarId(long starId) {
        // Uses an inline "star_id" key rather than a constant, so getStarId must use the same
        // literal.
        this.intent.putExtra("star_id", starId);
        return this;
    }

    public long getStarId() {
        return this.intent.getLongExtra("star_id", 0);
    }

    public RoomLaunchParams setStarPic(String starPic) {
        this.intent.putExtra(STAR_PIC_KEY, starPic);
        return this;
    }

    public RoomLaunchParams setStarLevel(int starLevel) {
        this.intent.putExtra(STAR_LEVEL_KEY, starLevel);
        return this;
    }

    public int getStarLevel() {
        return this.intent.getIntExtra(STAR_LEVEL_KEY, 0);
    }

    public RoomLaunchParams setVisitorCount(int visitorCount) {
        // The inline "visitor_count_key" literal is shared with getVisitorCount.
        this.intent.putExtra("visitor_count_key", visitorCount);
        return this;
    }

    public int getVisitorCount() {
        return this.intent.getIntExtra("visitor_count_key", 0);
    }

    public long getRoomId() {
        return this.intent.getLongExtra(ROOM_ID_KEY, 0);
    }

    public String getStarNickName() {
        return this.intent.getStringExtra(STAR_NICK_NAME_KEY);
    }

    public boolean isLive() {
        return this.intent.getBooleanExtra(IS_LIVE_KEY, false);
    }

    /**
     * There is no setter here; the flag comes from whoever built the intent and is false when
     * absent.
     */
    public boolean isFromUc() {
        return this.intent.getBooleanExtra(IS_FROM_UC_KEY, false);
    }

    public String getStarPic() {
        return this.intent.getStringExtra(STAR_PIC_KEY);
    }

    public RoomLaunchParams fill(boolean isLive, long roomId, long starId, String starNickName, int starLevel, String starPic, String roomCover, int visitorCount, int followerCount, int starLevelWeight) {
        // Each setter writes a different key, so the chain's order does not matter; followerCount
        // lands under STAR_FOLLOWERS_KEY.
        return setLive(isLive).setRoomId(roomId).setStarId(starId).setStarNickName(starNickName).setStarLevel(starLevel).setStarPic(starPic).setRoomCover(roomCover).setVisitorCount(visitorCount).setStarLevelWeight(starLevelWeight).setStarFollowers(followerCount);
    }

    public int getStarFollowers() {
        return this.intent.getIntExtra(STAR_FOLLOWERS_KEY, 0);
    }

    public RoomLaunchParams setStarLevelWeight(int starLevelWeight) {
        this.intent.putExtra(STAR_LEVEL_WEIGHT_KEY, starLevelWeight);
        return this;
    }

    public int getStarLevelWeight() {
        return this.intent.getIntExtra(STAR_LEVEL_WEIGHT_KEY, 0);
    }

    public String getStarPicUrl() {
        // Same value as getStarPic.
        return getStarPic();
    }

    public String getRoomPicUrl() {
        // Same value as getRoomCover.
        return getRoomCover();
    }

    /**
     * The "live_mode" extra, 0 when absent.
     */
    public int getLiveMode() {
        return this.intent.getIntExtra("live_mode", 0);
    }
}
