/*
 * Maps one page of voice comment entries from JSON; BaseListResult handles the list, and each
 * entry is a CommentVoice that nests a User and an ExtData object. Gson fills the fields by their
 * @SerializedName keys, and the getters and setters give plain access to each. CommentVoice and
 * both nested classes implement Serializable, so a whole entry, user and counters included, can go
 * through Java serialization as one object graph.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MicroCommentVoiceListResult extends BaseListResult<MicroCommentVoiceListResult.CommentVoice> {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field makes entries serialized earlier fail to read back.
     */
    public  static class CommentVoice implements Serializable {

        /**
         * Read as an int, so an id above the int range fails parsing; the good-voice model reads
         * the same key as a long.
         */
        @SerializedName("id")
        private int mId;
        @SerializedName("title")
        private String mtitle;
        @SerializedName("des")
        private String mdes;
        @SerializedName("authorId")
        private String mauthorId;
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("thirdPartyId")
        private String thirdPartyId;
        /**
         * Must stay a Serializable type, as must ExtData; a non-serializable field here would make
         * writing the entry throw NotSerializableException.
         */
        @SerializedName("user")
        private User user;
        @SerializedName("extData")
        private ExtData extdata;
        /**
         * A long, so large sizes fit; when the key is absent it reads as 0, which looks the same
         * as a real zero size.
         */
        @SerializedName("size")
        private long msize;

        public int getmId() {
            return mId;
        }

        public String getMtitle() {
            return mtitle;
        }

        public String getMdes() {
            return mdes;
        }

        public String getMauthorId() {
            return mauthorId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getThirdPartyId() {
            return thirdPartyId;
        }

        public User getUser() {
            return user;
        }

        public ExtData getExtdata() {
            return extdata;
        }

        public long getMsize() {
            return msize;
        }

        public void setmId(int mId) {
            this.mId = mId;
        }

        public void setMtitle(String mtitle) {
            this.mtitle = mtitle;
        }

        public void setMdes(String mdes) {
            this.mdes = mdes;
        }

        public void setMauthorId(String mauthorId) {
            this.mauthorId = mauthorId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setThirdPartyId(String thirdPartyId) {
            this.thirdPartyId = thirdPartyId;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public void setExtdata(ExtData extdata) {
            this.extdata = extdata;
        }

        public void setMsize(long msize) {
            this.msize = msize;
        }

        /**
         * A separate type from the User nested in MicroGoodVoiceListResult, so the two are not
         * interchangeable even though both hold nickName and profileUrl.
         */
        public static class User implements Serializable {
            /**
             * registTime is kept as raw text, and no date parsing happens here.
             */
            @SerializedName("registTime")
            private String registTime;
            @SerializedName("profileUrl")
            private String profileUrl;
            @SerializedName("nickName")
            private String nickName;
            @SerializedName("userId")
            private String userId;

            public String getRegistTime() {
                return registTime;
            }

            public String getProfileUrl() {
                return profileUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public void setRegistTime(String registTime) {
                this.registTime = registTime;
            }

            public void setProfileUrl(String profileUrl) {
                this.profileUrl = profileUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        public static class ExtData implements Serializable {
            /**
             * Every counter is a String, so sorting or summing needs parsing first; ordering these
             * strings directly would put "10" before "9".
             */
            @SerializedName("commentCnt")
            private String commentCnt;
            @SerializedName("flowerCnt")
            private String flowerCnt;
            @SerializedName("redirectCnt")
            private String redirectCnt;
            @SerializedName("playCnt")
            private String playCnt;

            public String getCommentCnt() {
                return commentCnt;
            }

            public String getFlowerCnt() {
                return flowerCnt;
            }

            public String getRedirectCnt() {
                return redirectCnt;
            }

            public String getPlayCnt() {
                return playCnt;
            }

            public void setCommentCnt(String commentCnt) {
                this.commentCnt = commentCnt;
            }

            public void setFlowerCnt(String flowerCnt) {
                this.flowerCnt = flowerCnt;
            }

            public void setRedirectCnt(String redirectCnt) {
                this.redirectCnt = redirectCnt;
            }

            public void setPlayCnt(String playCnt) {
                this.playCnt = playCnt;
            }
        }
    }
}
