/*
 * Models a paged record list as Gson reads it from JSON. The page total and item count sit at the
 * top level, and each entry of the "data" array becomes a Data holding numbers, strings and two
 * nested objects: a Bsession and a Bid under "_id". Keys missing from the JSON leave fields at
 * their Java defaults (0, false or null), so callers should check dataList before iterating it.
 * Data, Bid and Bsession are inner (non-static) classes, so Java serialization of any of them also
 * writes its enclosing instance, and every level here implements Serializable for that reason.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

//app直播记录实体
public class BroadcastRecordResult  extends BaseResult implements Serializable{
    /**
     * Read from "all_page"; it is 0 when the key is absent, which callers cannot tell apart from a
     * real zero.
     */
    @SerializedName("all_page")
    private int allPage;
    @SerializedName("count")
    private int count;
    /**
     * This is null, not empty, when the response has no "data" key, because nothing here
     * initialises the list.
     */
    @SerializedName("data")
    private List<Data> dataList;

    public class Data implements Serializable {
        @SerializedName("cost")
        private int cost;
        @SerializedName("live")
        private String live;
        @SerializedName("session")
        private Bsession session;
        @SerializedName("room")
        private long room;
        @SerializedName("type")
        private String type;
        @SerializedName("timestamp")
        private long timestamp;

        /**
         * The "_id" key holds an object, not a scalar, so it is mapped onto Bid rather than onto a
         * String or long.
         */
        @SerializedName("_id")
        private Bid id;

        /**
         * Holds the fields of the entry's "_id" object; all of them are primitives, so absent keys
         * read as 0 or false.
         */
        public class Bid implements Serializable {
            @SerializedName("timestamp")
            private long timestamp;
            @SerializedName("inc")
            private long inc;
            @SerializedName("machine")
            private long machine;
            @SerializedName("new")
            private boolean isnew;
            @SerializedName("date")
            private long date;
            @SerializedName("timeSecond")
            private long timeSecond;
            @SerializedName("time")
            private long time;

            public long getDate(){
                return date;
            }

            public long getTime(){
                return time;
            }

            public long getTimeSecond(){
                return timeSecond;
            }

            public long getTimestamp(){
                return timestamp;
            }

            public void setDate(long date){
                this.date = date;
            }

            public void setTime(long time){
                this.time = time;
            }

            public void setTimeSecond(long timeSecond){
                this.timeSecond = timeSecond;
            }

            public void setTimestamp(long timestamp){
                this.timestamp = timestamp;
            }
        }

        /**
         * Every field here is a String, so values such as spend and bean_count_total are held as
         * text, and whoever reads them must parse them.
         */
        public class Bsession implements Serializable {
            @SerializedName("pic")
            private String  pic;
            @SerializedName("content")
            private String  content;
            @SerializedName("priv")
            private String  priv;
            @SerializedName("spend")
            private String  spend;
            @SerializedName("nick_name")
            private String  nickname;
            @SerializedName("bean_count_total")
            private String  beancounttotal;
            @SerializedName("_id")
            private String  id;

        }

        public int getCost(){
            return cost;
        }

        public String getLive(){
            return live;
        }

        public long getRoom(){
            return room;
        }

        /**
         * Returns the entry's own "timestamp" key, which is separate from the timestamp inside the
         * Bid under "_id".
         */
        public long getTimeStamp(){
            return timestamp;
        }

        public String getType(){
            return type;
        }

        public void setCost(int cost){
            this.cost = cost;
        }

        public void setLive(String live){
            this.live = live;
        }

        public void setRoom(long room){
            this.room = room;
        }

        public void setTimeStamp(long timestamp){
            this.timestamp = timestamp;
        }

        public void setType(String type){
            this.type = type;
        }

    }

    public int getAllPage(){
        return allPage;
    }

    public int getCount(){
        return count;
    }

    public List<Data> getDataList(){
        return dataList;
    }

    public void setAllPage(int allPage){
        this.allPage = allPage;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setDataList(List<Data> dataList){
        this.dataList = dataList;
    }

}
