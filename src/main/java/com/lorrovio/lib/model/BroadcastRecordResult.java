package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

//app直播记录实体
public class BroadcastRecordResult  extends BaseResult implements Serializable{
    /**
     * allPage and count stay 0 unless set.
     */
    @b(a = "all_page")
    private int allPage;
    @b(a = "count")
    private int count;
    @b(a = "data")
    private List<Data> dataList;

    /**
     * Data is an inner (non-static) class, so every instance is tied to an enclosing
     * BroadcastRecordResult and cannot be created without one. Bid and Bsession, nested inside
     * Data, are inner classes in the same way.
     */
    public class Data {
        @b(a = "cost")
        private int cost;
        @b(a = "live")
        private String live;
        @b(a = "session")
        private Bsession session;
        @b(a = "room")
        private long room;
        @b(a = "type")
        private String type;
        @b(a = "timestamp")
        private long timestamp;

        /**
         * The "_id" value is a Bid object, not a plain number. Its timestamp is separate from the
         * record's own timestamp field above.
         */
        @b(a="_id")
        private Bid id;

        public class Bid{
            @b(a="timestamp")
            private long timestamp;
            @b(a="inc")
            private long inc;
            @b(a="machine")
            private long machine;
            @b(a="new")
            private boolean isnew;
            @b(a="date")
            private long date;
            @b(a="timeSecond")
            private long timeSecond;
            @b(a="time")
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
         * Bsession holds every value as a String, counts included, and declares no accessors.
         */
        public class Bsession{
            @b(a="pic")
            private String  pic;
            @b(a="content")
            private String  content;
            @b(a="priv")
            private String  priv;
            @b(a="spend")
            private String  spend;
            @b(a="nick_name")
            private String  nickname;
            @b(a="bean_count_total")
            private String  beancounttotal;
            @b(a="_id")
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
         * Returns the record's own timestamp, not the one inside Bid. This getter is spelled
         * TimeStamp, while Bid uses Timestamp.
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

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this result. It
     * is null until set.
     */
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
