/*
 * Holds a list of User entries, each a snapshot of one star's room: star and room ids, nick name,
 * pictures, live flag, level and counters. Unlike most replies, every field has a setter and the
 * list itself can be replaced, so the client can build and edit entries, not only parse them. Both
 * classes are Serializable, so a whole list can be written out or passed on.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched lately, newest first; kept on the client.
 */
public class RecentlyViewStarListResult extends BaseResult {

    public static class User implements Serializable {
        /**
         * The star's user id; the room id is kept in its own field below.
         */
        @SerializedName("star_id")
        private long mStarId;

        @SerializedName("room_id")
        private long mRoomId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("cover_url")
        private String mCoverUrl;

        /**
         * Live flag as it was when the entry was stored; setIsLive overwrites it, and nothing here
         * keeps it current.
         */
        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("level")
        private int mLevel;

        /**
         * Visitor and follower counts are held as ints copied in when the entry is built or
         * parsed.
         */
        @SerializedName("visitor_count")
        private int mVisitorCount;

        @SerializedName("followers")
        private int mFollowers;

        public long getStarId() {
            return mStarId;
        }

        public void setStarId(long starId) {
            mStarId = starId;
        }

        public long getRoomId() {
            return mRoomId;
        }

        public void setRoomId(long roomId) {
            mRoomId = roomId;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            mPicUrl = picUrl;
        }

        public String getCoverUrl() {
            return mCoverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            mCoverUrl = coverUrl;
        }

        public boolean getIsLive() {
            return mIsLive;
        }

        public void setIsLive(boolean isLive) {
            mIsLive = isLive;
        }

        public int getLevel() {
            return mLevel;
        }

        public void setLevel(int level) {
            mLevel = level;
        }

        public int getVisitorCount() {
            return mVisitorCount;
        }

        public void setVisitorCount(int visitorCount) {
            mVisitorCount = visitorCount;
        }

        public int getFollowers() {
            return mFollowers;
        }

        public void setFollowers(int followers) {
            mFollowers = followers;
        }
    }

    /**
     * A new instance starts with an empty list rather than null.
     */
    @SerializedName("users")
    private List<User> mUsers = new ArrayList<User>();

    /**
     * Returns the held list itself, so adding or removing entries through it changes this object.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    /**
     * Replaces the reference: the caller's list is kept as is, later changes to it show here, and
     * null is accepted.
     */
    public void setUsers(List<User> users) {
        mUsers = users;
    }
}
