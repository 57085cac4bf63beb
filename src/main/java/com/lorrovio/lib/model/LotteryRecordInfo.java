/*
 * Maps a lottery record response into nested objects: the top level holds page figures and a list
 * of Data records, each record carries an Id object under _id and a Session, and each Session
 * carries a SessionData under data. Gson walks the JSON tree and fills each level by its
 * @SerializedName keys, while the public setters let code build or adjust records by hand. The key
 * _id appears at three levels with three types: an object in Data, a string in Session and an
 * integer in SessionData. Gson resolves each one by the JSON object that encloses it.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.util.List;

public class LotteryRecordInfo extends BaseResult {

    /**
     * allPage and count are read from the same JSON object as the data list and are not derived
     * from it, so they can disagree with getDataList().size().
     */
    @SerializedName("all_page")
    private int allPage;
    @SerializedName("count")
    private int count;
    /**
     * Stays null when the response has no data key, so callers must check for null before
     * iterating.
     */
    @SerializedName("data")
    private List<Data> dataList;

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    /**
     * Declared non-static, as are Session, SessionData and Id, so creating one outside
     * deserialization needs an instance of the class it is declared in, as in info.new Data().
     */
    public class Data {
        /**
         * Expects a JSON object here; a plain string or number under this _id does not match Id,
         * and Gson fails the whole parse.
         */
        @SerializedName("_id")
        private Id id;
        /**
         * This timestamp belongs to the record and is separate from the one inside Id; this class
         * neither converts nor compares them.
         */
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("got")
        private int got;
        @SerializedName("room")
        private long room;
        /**
         * Null when the record has no session key, so every read through getSession() needs a null
         * check first.
         */
        @SerializedName("session")
        private Session session;
        @SerializedName("power")
        private int power;

        public Id getId() {
            return id;
        }

        public void setId(Id id) {
            this.id = id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getGot() {
            return got;
        }

        public void setGot(int got) {
            this.got = got;
        }

        public long getRoom() {
            return room;
        }

        public void setRoom(long room) {
            this.room = room;
        }

        public Session getSession() {
            return session;
        }

        public void setSession(Session session) {
            this.session = session;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public class Session {
            /**
             * These figures arrive as strings, so any arithmetic needs parsing first, and the
             * caller must handle a null or non-numeric value.
             */
            @SerializedName("bean_count_total")
            private String beanCountTotal;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("priv")
            private String priv;
            @SerializedName("pic")
            private String pic;
            @SerializedName("spend")
            private String spend;
            @SerializedName("_id")
            private String id;
            @SerializedName("data")
            private SessionData sessionData;

            public String getBeanCountTotal() {
                return beanCountTotal;
            }

            public void setBeanCountTotal(String beanCountTotal) {
                this.beanCountTotal = beanCountTotal;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPriv() {
                return priv;
            }

            public void setPriv(String priv) {
                this.priv = priv;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getSpend() {
                return spend;
            }

            public void setSpend(String spend) {
                this.spend = spend;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public SessionData getSessionData() {
                return sessionData;
            }

            public void setSessionData(SessionData sessionData) {
                this.sessionData = sessionData;
            }

            /**
             * Nested payload under the session's data key; its numeric fields fall back to 0 when
             * their keys are missing, which looks the same as a real zero.
             */
            public class SessionData {
                @SerializedName("category_id")
                private int categoryId;
                @SerializedName("count")
                private int count;
                @SerializedName("_id")
                private int id;
                @SerializedName("to_priv")
                private String toPriv;
                @SerializedName("xy_star_id")
                private long xyStarId;
                @SerializedName("xy_nick")
                private String xyNick;
                @SerializedName("name")
                private String name;
                /**
                 * earned and coinPrice are ints, so a JSON value beyond the int range or with a
                 * fractional part makes Gson reject the response rather than truncate it.
                 */
                @SerializedName("earned")
                private int earned;
                @SerializedName("coin_price")
                private int coinPrice;

                public int getCategoryId() {
                    return categoryId;
                }

                public void setCategoryId(int categoryId) {
                    this.categoryId = categoryId;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getToPriv() {
                    return toPriv;
                }

                public void setToPriv(String toPriv) {
                    this.toPriv = toPriv;
                }

                public long getXyStarId() {
                    return xyStarId;
                }

                public void setXyStarId(long xyStarId) {
                    this.xyStarId = xyStarId;
                }

                public String getXyNick() {
                    return xyNick;
                }

                public void setXyNick(String xyNick) {
                    this.xyNick = xyNick;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getEarned() {
                    return earned;
                }

                public void setEarned(int earned) {
                    this.earned = earned;
                }

                public int getCoinPrice() {
                    return coinPrice;
                }

                public void setCoinPrice(int coinPrice) {
                    this.coinPrice = coinPrice;
                }
            }
        }

        /**
         * Holds the parts of the record's _id object; every field is a long or a boolean, so a
         * missing key reads as 0 or false.
         */
        public class Id {
            @SerializedName("time")
            private long time;
            @SerializedName("timeSecond")
            private long timeSecond;
            @SerializedName("machine")
            private long machine;
            /**
             * new is a Java keyword, so the JSON key is mapped onto mNew, and the accessors take
             * the ismNew and setmNew names from that field.
             */
            @SerializedName("new")
            private boolean mNew;
            @SerializedName("inc")
            private long inc;
            @SerializedName("date")
            private long date;
            @SerializedName("timestamp")
            private long timestamp;

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public long getTimeSecond() {
                return timeSecond;
            }

            public void setTimeSecond(long timeSecond) {
                this.timeSecond = timeSecond;
            }

            public long getMachine() {
                return machine;
            }

            public void setMachine(long machine) {
                this.machine = machine;
            }

            public boolean ismNew() {
                return mNew;
            }

            public void setmNew(boolean mNew) {
                this.mNew = mNew;
            }

            public long getInc() {
                return inc;
            }

            public void setInc(long inc) {
                this.inc = inc;
            }

            public long getDate() {
                return date;
            }

            public void setDate(long date) {
                this.date = date;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}
