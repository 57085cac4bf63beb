/*
 * Gson maps the reply's "data" object into Data, which holds the signed-today flag and seven Day
 * fields named one to seven. The days are separate fields rather than a list, so a caller reads
 * them through seven getters and gets the order from which getter it calls. Each Day carries the
 * task id to send back, its signed status, the award name and the award picture.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

/**
 * The seven days of the daily sign-in, each with its award.
 */
public class SignListResult extends BaseResult {

    /**
     * One day of the seven; all fields are plain parsed values with no defaults.
     */
    public static class Day implements Serializable {
        /**
         * Task id of the day, sent back when signing in.
         */
        @SerializedName("_id")
        private String mId;

        /**
         * 1 once the day is signed, 0 before.
         */
        @SerializedName("taskstatus")
        private int mTaskstatus;

        /**
         * Award text shown for the day, as the server sends it.
         */
        @SerializedName("awardname")
        private String mAwardname;

        /**
         * Picture of the award.
         */
        @SerializedName("lpicture")
        private String mLpicture;

        public String getId() {
            return mId;
        }

        public int getTaskstatus() {
            return mTaskstatus;
        }

        public String getAwardname() {
            return mAwardname;
        }

        public String getLpicture() {
            return mLpicture;
        }
    }

    public static class Data implements Serializable {
        /**
         * 1 when the user has signed in today, 0 when not yet.
         */
        @SerializedName("sign")
        private int mSign;

        /**
         * Each day is its own key; when a key is missing from the reply, that day's getter returns
         * null while the others still work.
         */
        @SerializedName("one")
        private Day mOne;

        @SerializedName("two")
        private Day mTwo;

        @SerializedName("three")
        private Day mThree;

        @SerializedName("four")
        private Day mFour;

        @SerializedName("five")
        private Day mFive;

        @SerializedName("six")
        private Day mSix;

        @SerializedName("seven")
        private Day mSeven;

        public int getSign() {
            return mSign;
        }

        public Day getOne() {
            return mOne;
        }

        public Day getTwo() {
            return mTwo;
        }

        public Day getThree() {
            return mThree;
        }

        public Day getFour() {
            return mFour;
        }

        public Day getFive() {
            return mFive;
        }

        public Day getSix() {
            return mSix;
        }

        public Day getSeven() {
            return mSeven;
        }
    }

    @SerializedName("data")
    private Data mData;

    /**
     * Null when the reply has no "data" object.
     */
    public Data getData() {
        return mData;
    }
}
