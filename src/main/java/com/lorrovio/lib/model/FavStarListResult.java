/*
 * Gson fills the reply's "data" with "star_info_list", whose entries pair each followed star's
 * user record with that star's room. Data.sort reorders that list in place, and getRoomList then
 * reads the rooms in the resulting order. User creates its finance and star objects lazily, so
 * callers can read them without null checks. Room's live flag, visitor count and follower count
 * are the keys that sort ranks by.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stars the user follows, each with the star's room.
 */
public class FavStarListResult extends BaseResult {

    /**
     * The followed star's user record: id, nick name, picture, finance and star data.
     */
    public static class User implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("star")
        private StarInfoResult.Star mStar;

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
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

        /**
         * Never null: a user sent without finance gets an empty one.
         */
        public Finance getFinance() {
            // The created Finance is stored, so later calls return the same object and any changes
            // to it are kept.
            if (mFinance == null) {
                mFinance = new Finance();
            }
            return mFinance;
        }

        /**
         * Never null: a user sent without star data gets an empty one.
         */
        public StarInfoResult.Star getStar() {
            // Stored like finance, so every later call returns this same Star.
            if (mStar == null) {
                mStar = new StarInfoResult.Star();
            }
            return mStar;
        }
    }

    /**
     * The followed star's room; sort ranks entries by its live flag, visitor count and follower
     * count.
     */
    public static class Room implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("xy_star_id")
        private long mXyStarId;

        @SerializedName("pic_url")
        private String mPicUrl;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("visitor_count")
        private int mVisitorCount;

        @SerializedName("followers")
        private int mFollowers;

        @SerializedName("found_time")
        private long mFoundTime;

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
        }

        public long getXyStarId() {
            return mXyStarId;
        }

        public void setXyStarId(long xyStarId) {
            mXyStarId = xyStarId;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            mPicUrl = picUrl;
        }

        public boolean isLive() {
            return mIsLive;
        }

        public void setIsLive(boolean isLive) {
            mIsLive = isLive;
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

        public long getFoundTime() {
            return mFoundTime;
        }
    }

    /**
     * One list entry. Either part stays null when its key is missing, which is why getRoomList and
     * sort check for a missing room.
     */
    public static class StarInfo implements Serializable {
        @SerializedName("user")
        private User mUser;

        @SerializedName("room")
        private Room mRoom;

        public User getUser() {
            return mUser;
        }

        public void setUser(User user) {
            mUser = user;
        }

        public Room getRoom() {
            return mRoom;
        }

        public void setRoom(Room room) {
            mRoom = room;
        }
    }

    public static class Data implements Serializable {
        /**
         * Starts empty, so a Data built without the key still sorts and lists without a null
         * check.
         */
        @SerializedName("star_info_list")
        private List<StarInfo> mStarInfoList = new ArrayList<StarInfo>();

        public List<StarInfo> getStarInfoList() {
            return mStarInfoList;
        }

        /**
         * The rooms of the followed stars, in list order. The rooms are the ones held by the
         * entries, so changing one changes the entry.
         */
        public List<Room> getRoomList() {
            // A new list is built on each call, so adding to it or removing from it leaves
            // mStarInfoList untouched. Entries without a room are skipped, so its indexes may not
            // match getStarInfoList.
            List<Room> rooms = new ArrayList<Room>();
            for (StarInfo starInfo : mStarInfoList) {
                if (starInfo.getRoom() != null) {
                    rooms.add(starInfo.getRoom());
                }
            }
            return rooms;
        }

        /**
         * Live stars first, those with more visitors ahead; the rest by followers, most first.
         */
        public void sort() {
            // Collections.sort is stable, so entries that compare equal keep their current
            // relative order.
            Collections.sort(mStarInfoList, new Comparator<StarInfo>() {
                @Override
                public int compare(StarInfo a, StarInfo b) {
                    Room ra = a.getRoom();
                    Room rb = b.getRoom();
                    // An entry with no room sorts after one that has a room. For example, a
                    // without a room and b with one gives 1, putting a after b; two entries
                    // without rooms compare equal.
                    if (ra == null || rb == null) {
                        return ra == null ? (rb == null ? 0 : 1) : -1;
                    }
                    if (ra.isLive() != rb.isLive()) {
                        return ra.isLive() ? -1 : 1;
                    }
                    // Both rooms are live here. With a at 120 visitors and b at 80, the result is
                    // 80 - 120 = -40, so a comes first.
                    if (ra.isLive()) {
                        return rb.getVisitorCount() - ra.getVisitorCount();
                    }
                    // Neither room is live; the room with more followers comes first, in the same
                    // way as the visitor case.
                    return rb.getFollowers() - ra.getFollowers();
                }
            });
        }
    }

    @SerializedName("data")
    private Data mData;

    /**
     * Null when the reply carried no "data".
     */
    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }
}
