/*
 * Maps a star task ranking response decoded by Gson. "data" becomes a Data with phase, level, rank
 * and task ids, a room id and three string-to-string maps. Gift image URLs come from "gifts_url",
 * while UpLevelConditions and UpLevelExp each unwrap their own "gifts" object into a map. Apart
 * from roomId, every scalar is held as a String, rank and timestamp included, so callers must
 * parse them before comparing values or doing arithmetic. Only getters are exposed.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.Map;

/**
 * 明星排名数据
 */
public class StarTaskRankResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        //礼物对应图片Url
        @SerializedName("gifts_url")
        private Map<String, String> mGiftsURL;
        //下一阶段的开始时间
        @SerializedName("next_phase_time")
        private String mNextPhaseTime;
        //是否开启
        @SerializedName("phase_open")
        private String mPhaseOpen;
        //排名
        @SerializedName("rank")
        private String mRank;
        //房间ID
        @SerializedName("room_id")
        private long mRoomId;
        //任务ID
        @SerializedName("task_id")
        private String mTaskId;
        //任务等级ID
        @SerializedName("task_level_id")
        private String mTaskLevelId;
        //任务期数ID
        @SerializedName("task_phase_id")
        private String mTaskPhaseId;
        //时间戳
        @SerializedName("timestamp")
        private String mTimeStamp;
        //最高等级
        @SerializedName("top_level")
        private String mTopLevel;
        //提升等级
        @SerializedName("up_level")
        private String mUpLevel;
        //提升等级条件
        @SerializedName("up_level_conditions")
        private UpLevelConditions mUpLevelConditions;
        //提升等级需要的礼物经验
        @SerializedName("up_level_exp")
        private UpLevelExp mUpLevelExp;

        public Map<String, String> getGiftsUrl() {
            return mGiftsURL;
        }

        public String getNextPhaseTime() {
            return mNextPhaseTime;
        }

        /**
         * phaseOpen is a String, not a boolean, so testing it means comparing text; a null from a
         * missing key must be handled before calling equals on it.
         */
        public String getPhaseOpen() {
            return mPhaseOpen;
        }

        /**
         * rank is a String, so sorting by it compares text: "10" sorts before "9" unless both are
         * parsed to numbers first.
         */
        public String getRank() {
            return mRank;
        }

        public long getRoomId() {
            return mRoomId;
        }

        public String getTaskId() {
            return mTaskId;
        }

        public String getTaskLevelId() {
            return mTaskLevelId;
        }

        public String getTaskPhaseId() {
            return mTaskPhaseId;
        }

        public String getTimeStamp() {
            return mTimeStamp;
        }

        public String getTopLevel() {
            return mTopLevel;
        }

        public String getUpLevel() {
            return mUpLevel;
        }

        public UpLevelConditions getUpLevelConditions() {
            return mUpLevelConditions;
        }

        public UpLevelExp getUpLevelExp() {
            return mUpLevelExp;
        }
    }

    /**
     * Matches JSON shaped {"gifts":{...}}; getUpLevelCondition returns the inner map, or null if
     * "gifts" is absent.
     */
    public static class UpLevelConditions implements Serializable {
        //升级所需礼物的映射
        @SerializedName("gifts")
        private Map<String, String> upLevelCondition;

        public Map<String, String> getUpLevelCondition() {
            return upLevelCondition;
        }
    }

    public static class UpLevelExp implements Serializable {
        //礼物经验的映射
        @SerializedName("gifts")
        private Map<String, String> upLevelEx;

        /**
         * Values are strings, so an experience amount of "250" needs Integer.parseInt to become
         * 250.
         */
        public Map<String, String> getUpLevelEx() {
            return upLevelEx;
        }
    }
}
