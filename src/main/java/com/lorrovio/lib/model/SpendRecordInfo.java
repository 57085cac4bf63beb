/*
 * Holds one page of spending records decoded by Gson from a JSON response, extending BaseResult.
 * The top-level object carries paging totals and a list under "data". Each list entry is a Data,
 * which nests a Session, which in turn nests a SessionData with per-item details such as price and
 * count. Data, Session and SessionData are inner rather than static nested classes, so code that
 * builds one with new needs an enclosing instance, as in outer.new Data(). Every field is reached
 * only through plain getters and setters, with no validation and no derived values.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 消费记录
 */
public class SpendRecordInfo extends BaseResult implements Serializable{
    //总页数
    @SerializedName("all_page")
    private int allPage;
    //总记录数
    @SerializedName("count")
    private int count;
    //消费记录列表
    @SerializedName("data")
    private List<Data> dataList;

    /**
     * allPage and count are stored exactly as they arrive: for a body such as
     * {"all_page":3,"count":25}, getAllPage() returns 3 and getCount() returns 25, and a missing
     * key leaves the int default of 0.
     */
    public int getAllPage() {
        return allPage;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the list object held in the field, either the one Gson built or the one last passed
     * to setDataList, without copying it, so changes made through the returned list show in this
     * record; it is null when the response had no "data" key.
     */
    public List<Data> getDataList() {
        return dataList;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    /**
     * One spending entry. cost is decoded as an int, while the nested Session holds its amounts,
     * spend and beanCountTotal, as strings.
     */
    public class Data implements Serializable{
        //花费
        @SerializedName("cost")
        private int cost;
        //记录id
        @SerializedName("_id")
        private String id;
        //直播
        @SerializedName("live")
        private String live;
        //房间ID
        @SerializedName("room")
        private long room;
        //消费内容
        @SerializedName("session")
        private Session session;
        //明星昵称
        @SerializedName("star_name")
        private String starName;
        //时间戳
        @SerializedName("timestamp")
        private long timestamp;
        //类型
        @SerializedName("type")
        private String type;
        //渠道
        @SerializedName("via")
        private String via;

        public int getCost() {
            return cost;
        }

        public String getId() {
            return id;
        }

        public String getLive() {
            return live;
        }

        /**
         * room and timestamp are longs, so values above 2147483647 decode without overflow, unlike
         * the int fields such as cost.
         */
        public long getRoom() {
            return room;
        }

        /**
         * Null when the entry has no "session" key, so a chained call such as
         * getSession().getSessiondata() needs a null check at each step.
         */
        public Session getSession() {
            return session;
        }

        public String getStarName() {
            return starName;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Both this type and Session.type read a "type" key, but each reads it from its own JSON
         * object, so the two values are independent.
         */
        public String getType() {
            return type;
        }

        public String getVia() {
            return via;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public void setRoom(long room) {
            this.room = room;
        }

        public void setSession(Session session) {
            this.session = session;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVia(String via) {
            this.via = via;
        }

        /**
         * Consumption content of one entry. Its own "data" key holds a single SessionData object,
         * not a list like the top-level "data".
         */
        public class Session implements Serializable{
            /**
             * bean_count_total is kept as a String, so a numeric value must be parsed by the
             * caller; for example, Long.parseLong("1200") gives 1200.
             */
            @SerializedName("bean_count_total")
            private String beanCountTotal;
            //id
            @SerializedName("_id")
            private String id;
            //昵称
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("pic")
            private String pic;
            @SerializedName("priv")
            private String priv;
            @SerializedName("data")
            private SessionData sessiondata;
            @SerializedName("spend")
            private String spend;
            @SerializedName("type")
            private String type;

            public String getBeanCountTotal() {
                return beanCountTotal;
            }

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPic() {
                return pic;
            }

            public String getPriv() {
                return priv;
            }

            public SessionData getSessiondata() {
                return sessiondata;
            }

            public String getSpend() {
                return spend;
            }

            public String getType() {
                return type;
            }

            public void setBeanCountTotal(String beanCountTotal) {
                this.beanCountTotal = beanCountTotal;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPriv(String priv) {
                this.priv = priv;
            }

            public void setSessiondata(SessionData sessiondata) {
                this.sessiondata = sessiondata;
            }

            public void setSpend(String spend) {
                this.spend = spend;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Item details of a session. Its id is an int, unlike the String ids of Data and
             * Session, and xyStarId is a long.
             */
            public class SessionData implements Serializable{
                //分类ID
                @SerializedName("category_id")
                private int categoryId;
                //价格
                @SerializedName("coin_price")
                private int coinPrice;
                //数量
                @SerializedName("count")
                private int count;
                /**
                 * earned, newCost and newEarned are plain ints stored as they arrive; the class
                 * computes nothing from them, so coinPrice 10 and count 3 are kept as given and no
                 * total of 30 is produced here.
                 */
                @SerializedName("earned")
                private int earned;
                //id
                @SerializedName("_id")
                private int id;
                //名称
                @SerializedName("name")
                private String name;
                @SerializedName("new_cost")
                private int newCost;
                @SerializedName("new_earned")
                private int newEarned;
                //比例
                @SerializedName("ratio")
                private String ratio;
                //歌曲名称
                @SerializedName("song_name")
                private String songName;
                @SerializedName("to_priv")
                private String toPriv;
                //明星昵称
                @SerializedName("xy_nick")
                private String xyNick;
                //明星ID
                @SerializedName("xy_star_id")
                private long xyStarId;

                public int getCategoryId() {
                    return categoryId;
                }

                public int getCoinPrice() {
                    return coinPrice;
                }

                public int getCount() {
                    return count;
                }

                public int getEarned() {
                    return earned;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getNewCost() {
                    return newCost;
                }

                public int getNewEarned() {
                    return newEarned;
                }

                /**
                 * ratio is a String, so a value such as "0.5" needs Double.parseDouble before any
                 * arithmetic.
                 */
                public String getRatio() {
                    return ratio;
                }

                public String getSongName() {
                    return songName;
                }

                public String getToPriv() {
                    return toPriv;
                }

                public String getXyNick() {
                    return xyNick;
                }

                public long getXyStarId() {
                    return xyStarId;
                }

                public void setCategoryId(int categoryId) {
                    this.categoryId = categoryId;
                }

                public void setCoinPrice(int coinPrice) {
                    this.coinPrice = coinPrice;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public void setEarned(int earned) {
                    this.earned = earned;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNewCost(int newCost) {
                    this.newCost = newCost;
                }

                public void setNewEarned(int newEarned) {
                    this.newEarned = newEarned;
                }

                public void setRatio(String ratio) {
                    this.ratio = ratio;
                }

                public void setSongName(String songName) {
                    this.songName = songName;
                }

                public void setToPriv(String toPriv) {
                    this.toPriv = toPriv;
                }

                public void setXyNick(String xyNick) {
                    this.xyNick = xyNick;
                }

                /**
                 * Each setter only assigns its field; nothing checks that xyStarId agrees with
                 * xyNick or with any other field.
                 */
                public void setXyStarId(long xyStarId) {
                    this.xyStarId = xyStarId;
                }
            }
        }
    }
}
