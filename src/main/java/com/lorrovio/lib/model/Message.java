/*
 * Gathers the Gson models for live room socket messages as static nested classes, so each kind of
 * line is parsed into its own type. From and To describe users; SendModel is built by the client
 * with its action preset to "chat", while the other classes are read from incoming lines, most of
 * them with the payload under a data key. Several kinds share shapes: UserNotice serves three
 * notices, CountData backs the fortune and treasure notices, and SongRefuseModel reuses
 * SongAgreeModel.Data. Vip levels travel as ints and only From turns them into VipType, through
 * toVipType.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.constant.type.VipType;

import java.io.Serializable;
import java.util.List;

/**
 * Models of the live room socket messages (see RoomPlayer for the protocol). Every line carries
 * an "action" naming its kind; the rest of the line is the model below.
 */
public class Message {

    /**
     * Scans VipType.values() for the first constant whose getValue equals the int. Any int with no
     * match becomes VipType.NONE instead of failing; for example, if no constant has the value 7,
     * then 7 maps to NONE. If two constants share a value, the one declared first wins.
     */
    private static VipType toVipType(int vip) {
        for (VipType vipType : VipType.values()) {
            if (vipType.getValue() == vip) {
                return vipType;
            }
        }
        return VipType.NONE;
    }

    /**
     * A user taking part in a message: the sender, or the base of a recipient.
     */
    public static class From implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("nick_name")
        private String nickName;
        /**
         * The JSON key priv is stored in the field named type and is read and written through
         * getType and setType.
         */
        @SerializedName("priv")
        private int type;
        /**
         * Kept as the raw int, so a level with no VipType constant still survives parsing and
         * serializing again.
         */
        @SerializedName("vip")
        private int vip;
        @SerializedName("guard")
        private boolean guard;
        /**
         * The finance object nested in the message; null when the key is absent.
         */
        @SerializedName("finance")
        private Finance finance;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Converted on every call, so an unknown stored int reads as NONE while the int itself
         * stays unchanged.
         */
        public VipType getVipType() {
            return toVipType(vip);
        }

        public void setVipType(VipType vipType) {
            // A null VipType stores 0; what 0 reads back as depends on which VipType constant, if
            // any, has the value 0.
            this.vip = vipType != null ? vipType.getValue() : 0;
        }

        public boolean isGuard() {
            return guard;
        }

        public void setGuard(boolean guard) {
            this.guard = guard;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }
    }

    /**
     * A chat target. A null nick name stands for everyone.
     */
    public static class To extends From {
        /**
         * To adds level and private to everything From carries, so a To is read from and written
         * to JSON with the sender fields plus these two.
         */
        @SerializedName("level")
        private long level;
        /**
         * Named isPrivate because private is a Java keyword; the JSON key stays "private".
         */
        @SerializedName("private")
        private boolean isPrivate;

        public long getLevel() {
            return level;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        public boolean getPrivate() {
            return isPrivate;
        }

        public void setPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }
    }

    /**
     * What the client sends to speak; the server answers the room with a ReceiveModel.
     */
    public static class SendModel {
        /**
         * Preset, and with no setter, so every SendModel is written with action "chat".
         */
        @SerializedName("action")
        private String action = "chat";
        /**
         * Stays 0 unless setUserId is called before the model is written.
         */
        @SerializedName("user_id")
        private long userId;
        /**
         * Null until setMsg is called; Gson by default leaves null fields out of the JSON it
         * writes.
         */
        @SerializedName("msg")
        private Msg msg;

        public Msg getMsg() {
            return msg;
        }

        public void setMsg(Msg msg) {
            this.msg = msg;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Body of an outgoing chat line: text, level, an optional target and an optional voice
         * clip.
         */
        public static class Msg {
            @SerializedName("content")
            private String content;
            @SerializedName("level")
            private long level;
            /**
             * Left null when no target is set, and then omitted from the output JSON.
             */
            @SerializedName("to")
            private To to;
            /**
             * Null unless setVoice is called; there is no getter, so it is only written out.
             */
            @SerializedName("voice")
            private Voice voice;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getLevel() {
                return level;
            }

            public void setLevel(long level) {
                this.level = level;
            }

            public To getTo() {
                return to;
            }

            public void setTo(To to) {
                this.to = to;
            }

            public void setVoice(Voice voice) {
                this.voice = voice;
            }

            /**
             * Clip URL and length, fixed in the constructor; the class has no accessors or
             * setters.
             */
            public static class Voice {
                @SerializedName("url")
                private String url;
                @SerializedName("length")
                private long length;

                public Voice(String url, long length) {
                    this.url = url;
                    this.length = length;
                }
            }
        }
    }

    /**
     * A chat line as the room delivers it.
     */
    public static class ReceiveModel {
        /**
         * Sender of the line; ReceiveModel has no data wrapper, so from, to and content sit at the
         * top level.
         */
        @SerializedName("from")
        private From from;
        @SerializedName("to")
        private To to;
        @SerializedName("content")
        private String content;
        @SerializedName("level")
        private long level;
        /**
         * Has a setter but no getter in this class.
         */
        @SerializedName("room_id")
        private long roomId;
        /**
         * Sender badges arrive under from_badges and are read through getMbadges.
         */
        @SerializedName("from_badges")
        private Badges badges;

        public From getFrom() {
            return from;
        }

        public void setFrom(From from) {
            this.from = from;
        }

        public To getTo() {
            return to;
        }

        public void setTo(To to) {
            this.to = to;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getLevel() {
            return level;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public Badges getMbadges() {
            return badges;
        }
    }

    /**
     * Unlike the other incoming payloads, this body sits under data_d, not data, so getData
     * returns null when a line carries only data.
     */
    public static class EnterRoomModel {
        @SerializedName("data_d")
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * The entering user; vip stays a raw int here, without the VipType conversion that From
         * applies.
         */
        public static class Data {
            @SerializedName("_id")
            private long userId;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("priv")
            private int userType;
            @SerializedName("vip")
            private int vip;
            @SerializedName("vip_hiding")
            private int vipHidingFlag;
            /**
             * The JSON key car is stored as mountId.
             */
            @SerializedName("car")
            private long mountId;
            @SerializedName("spend")
            private long spend;
            @SerializedName("guard")
            private boolean guard;

            public long getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public int getUserType() {
                return userType;
            }

            public int getVip() {
                return vip;
            }

            public int getVipHidingFlag() {
                return vipHidingFlag;
            }

            public long getMountId() {
                return mountId;
            }

            public long getSpend() {
                return spend;
            }

            public boolean isGuard() {
                return guard;
            }
        }
    }

    /**
     * Serializable together with its Data and Gift, so a whole gift event can be passed on. Its
     * Gift is this small id, name and count shape, not GiftListResult.Gift.
     */
    public static class SendGiftModel implements Serializable {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {
            @SerializedName("from")
            private From from;
            @SerializedName("to")
            private To to;
            @SerializedName("gift")
            private Gift gift;
            /**
             * Starts as an empty array and keeps it when the key is absent, but Gson stores null
             * when the JSON has "win_coin": null, and setWinCoin can also store null.
             */
            @SerializedName("win_coin")
            private int[] winCoin = new int[0];

            public From getFrom() {
                return from;
            }

            public To getTo() {
                return to;
            }

            public Gift getGift() {
                return gift;
            }

            public int[] getWinCoin() {
                // Falls back to a new empty array, so callers can loop without a null check; for a
                // line with "win_coin": null the result has length 0.
                return winCoin != null ? winCoin : new int[0];
            }

            public void setWinCoin(int[] winCoin) {
                this.winCoin = winCoin;
            }
        }

        /**
         * The gift of one send event: id, name and a long count.
         */
        public static class Gift implements Serializable {
            @SerializedName("_id")
            private long id;
            @SerializedName("name")
            private String name;
            @SerializedName("count")
            private long count;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public long getCount() {
                return count;
            }
        }
    }

    /**
     * The payload names only the user, by id and nick name.
     */
    public static class SendFeatherModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("_id")
            private long id;
            @SerializedName("nick_name")
            private String nickName;

            public long getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }

    /**
     * A broadcast text together with its sender and a star_name string.
     */
    public static class BroadCastModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("msg")
            private String message;
            @SerializedName("from")
            private From from;
            @SerializedName("star_name")
            private String starName;

            public String getMessage() {
                return message;
            }

            public From getFrom() {
                return from;
            }

            public String getStarName() {
                return starName;
            }
        }
    }

    /**
     * f_id and f_name are stored in fromId and fromName, and t_id and t_name in toId and toName.
     */
    public static class ShutUpModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("f_id")
            private long fromId;
            @SerializedName("f_name")
            private String fromName;
            @SerializedName("t_id")
            private long toId;
            @SerializedName("t_name")
            private String toName;
            /**
             * The JSON key minute is stored in the field named time and read through getTime.
             */
            @SerializedName("minute")
            private long time;

            public long getFromId() {
                return fromId;
            }

            public String getFromName() {
                return fromName;
            }

            public long getToId() {
                return toId;
            }

            public String getToName() {
                return toName;
            }

            public long getTime() {
                return time;
            }
        }
    }

    /**
     * Uses the same keys as ShutUpModel but stores them in other field names: t_id goes to
     * xyUserId and t_name to nickName.
     */
    public static class KickModel {
        @SerializedName("data")
        private Data data;

        public Data getmData() {
            return data;
        }

        public static class Data {
            @SerializedName("f_id")
            private long fId;
            @SerializedName("f_name")
            private String fName;
            @SerializedName("t_id")
            private long xyUserId;
            @SerializedName("t_name")
            private String nickName;
            @SerializedName("minute")
            private long minute;

            public long getfId() {
                return fId;
            }

            public String getfName() {
                return fName;
            }

            public long getXyUserId() {
                return xyUserId;
            }

            public String getNickName() {
                return nickName;
            }

            public long getMinute() {
                return minute;
            }
        }
    }

    /**
     * Holder of the "data" of the admin and guard notices, which only name the user.
     */
    public static class UserNotice {
        @SerializedName("_id")
        private long id;
        @SerializedName("nick_name")
        private String nickName;

        public long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }
    }

    /**
     * ManageAddAdmin, ManageDelAdmin and RoomBuyGuard have the same shape; they are kept as
     * separate classes so each notice has its own type while sharing UserNotice.
     */
    public static class ManageAddAdmin {
        @SerializedName("data")
        private UserNotice data;

        public UserNotice getmData() {
            return data;
        }
    }

    public static class ManageDelAdmin {
        @SerializedName("data")
        private UserNotice data;

        public UserNotice getmData() {
            return data;
        }
    }

    public static class RoomBuyGuard {
        @SerializedName("data")
        private UserNotice data;

        public UserNotice getmData() {
            return data;
        }
    }

    /**
     * The payload holds only a nick name and a song name.
     */
    public static class SongAgreeModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("song_name")
            private String songName;

            public String getNickName() {
                return nickName;
            }

            public String getSongName() {
                return songName;
            }
        }
    }

    /**
     * Reuses SongAgreeModel.Data, so both classes read the same keys, and any change to that Data
     * affects both.
     */
    public static class SongRefuseModel {
        @SerializedName("data")
        private SongAgreeModel.Data data;

        public SongAgreeModel.Data getData() {
            return data;
        }
    }

    /**
     * The payload is a single msg text.
     */
    public static class SystemNoticeModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("msg")
            private String message;

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Here data is a JSON array, so one line can bring several system messages; the list is null
     * when the key is absent.
     */
    public static class RoomSysMessage {
        @SerializedName("data")
        private List<Data> dataList;

        public List<Data> getmDataList() {
            return dataList;
        }

        public static class Data {
            @SerializedName("title")
            private String title;
            /**
             * The color is kept exactly as the string in the JSON; this class does not parse it.
             */
            @SerializedName("color")
            private String color;
            @SerializedName("click_url")
            private String clickUrl;
            /**
             * 1 marks a message meant for the mobile client.
             */
            @SerializedName("client")
            private int client;

            public String getTitle() {
                return title;
            }

            public String getColor() {
                return color;
            }

            public String getClick_url() {
                return clickUrl;
            }

            public int getClient() {
                return client;
            }
        }
    }

    /**
     * The payload holds user id, nick name, priv, vip and level, plus cost and step.
     */
    public static class PuzzleWinModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            @SerializedName("_id")
            private long userId;
            @SerializedName("nick_name")
            private String userNickName;
            @SerializedName("priv")
            private int priv;
            @SerializedName("vip")
            private int vip;
            @SerializedName("level")
            private long level;
            /**
             * cost and step are read as strings, unlike the numeric fields next to them.
             */
            @SerializedName("cost")
            private String cost;
            @SerializedName("step")
            private String step;

            public long getUserId() {
                return userId;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public int getPriv() {
                return priv;
            }

            public int getVip() {
                return vip;
            }

            public long getLevel() {
                return level;
            }

            public String getCost() {
                return cost;
            }

            public String getStep() {
                return step;
            }
        }
    }

    /**
     * Shared shape of the fortune and treasure notices: who, and how many.
     */
    public static class CountData {
        /**
         * from is the full From model, with its vip and finance, and count is an int.
         */
        @SerializedName("from")
        private From from;
        @SerializedName("count")
        private int count;

        public From getFrom() {
            return from;
        }

        public int getCount() {
            return count;
        }
    }

    public static class FortuneModel {
        @SerializedName("data")
        private CountData data;

        public CountData getData() {
            return data;
        }
    }

    public static class TreasureNotifyModel {
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * An empty subclass, so treasure notices get their own type while reading the same from
         * and count keys as FortuneModel.
         */
        public static class Data extends CountData {
        }
    }

    /**
     * data is a JSON array; each element holds the coin amounts and up to five ranked award users.
     */
    public static class TreasureRoomModel {
        @SerializedName("data")
        private List<Data> dataList;

        public List<Data> getDataList() {
            return dataList;
        }

        /**
         * Carries the user's Finance from the message, along with id and nick name.
         */
        public static class AwardUser {
            @SerializedName("_id")
            private long userId;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("finance")
            private Finance finance;

            public long getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public Finance getFinance() {
                return finance;
            }
        }

        public static class Data {
            /**
             * obtainCoin and otherCoin are ints, while Finance keeps its coin counts as long.
             */
            @SerializedName("obtain_coin")
            private int obtainCoin;
            @SerializedName("other_coin")
            private int otherCoin;
            /**
             * first to fifth come from separate keys, and any one that is missing stays null.
             */
            @SerializedName("first")
            private AwardUser firstAwardUser;
            @SerializedName("second")
            private AwardUser secondAwardUser;
            @SerializedName("third")
            private AwardUser thirdAwardUser;
            @SerializedName("fourth")
            private AwardUser fourthAwardUser;
            @SerializedName("fifth")
            private AwardUser fifthAwardUser;
            /**
             * transient, so Gson neither reads nor writes it; it only changes through
             * setCurrentAwardUser.
             */
            private transient AwardUser currentAwardUser;

            public int getObtainCoin() {
                return obtainCoin;
            }

            public int getOtherCoin() {
                return otherCoin;
            }

            public AwardUser getFirstAwardUser() {
                return firstAwardUser;
            }

            public AwardUser getSecondAwardUser() {
                return secondAwardUser;
            }

            public AwardUser getThirdAwardUser() {
                return thirdAwardUser;
            }

            public AwardUser getFourthAwardUser() {
                return fourthAwardUser;
            }

            public AwardUser getFifthAwardUser() {
                return fifthAwardUser;
            }

            public AwardUser getCurrentAwardUser() {
                return currentAwardUser;
            }

            public void setCurrentAwardUser(AwardUser currentAwardUser) {
                this.currentAwardUser = currentAwardUser;
            }
        }
    }
}
