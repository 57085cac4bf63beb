/*
 * Maps one page of voice entries from JSON; BaseListResult handles the list, and each entry is a
 * GoodVoice that nests its own User and ExtData. Gson fills the fields by their @SerializedName
 * keys and ignores JSON keys with no matching field, so user details beyond nickName and
 * profileUrl are dropped. GoodVoice, User and ExtData all implement Serializable, so an entry can
 * be serialized as one object graph.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MicroGoodVoiceListResult extends BaseListResult<MicroGoodVoiceListResult.GoodVoice> {


    /**
     * With no serialVersionUID declared, the JVM derives one from the class shape, so changing the
     * fields here breaks reading of entries serialized earlier.
     */
    public static class GoodVoice implements Serializable {
        /**
         * Read as a long, unlike the int id of CommentVoice, so the two entry types cannot share
         * one id field without a conversion.
         */
        @SerializedName("id")
        private long mId;
        @SerializedName("title")
        private String mtitle;
        @SerializedName("authorId")
        private String authorId;
        @SerializedName("thirdPartyId")
        private String mthirdPartyId;
        @SerializedName("user")
        private User user;
        @SerializedName("extData")
        private ExtData extData;
        @SerializedName("imgUrl")
        private String mimgUrl;

        /**
         * Holds only nickName and profileUrl, and is a distinct type from CommentVoice.User, so
         * code handling both needs separate paths.
         */
        public static class User implements Serializable{
            @SerializedName("nickName")
            private String nickName;
            @SerializedName("profileUrl")
            private String profileUrl;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getProfileUrl() {
                return profileUrl;
            }

            public void setProfileUrl(String profileUrl) {
                this.profileUrl = profileUrl;
            }
        }

        /**
         * Counters arrive as strings and stay null when absent, so any display or sum must handle
         * null and parse the text first.
         */
        public static class ExtData implements Serializable{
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

            public void setCommentCnt(String commentCnt) {
                this.commentCnt = commentCnt;
            }

            public String getFlowerCnt() {
                return flowerCnt;
            }

            public void setFlowerCnt(String flowerCnt) {
                this.flowerCnt = flowerCnt;
            }

            public String getRedirectCnt() {
                return redirectCnt;
            }

            public void setRedirectCnt(String redirectCnt) {
                this.redirectCnt = redirectCnt;
            }

            public String getPlayCnt() {
                return playCnt;
            }

            public void setPlayCnt(String playCnt) {
                this.playCnt = playCnt;
            }
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public String getMtitle() {
            return mtitle;
        }

        public void setMtitle(String mtitle) {
            this.mtitle = mtitle;
        }

        public String getMimgUrl() {
            return mimgUrl;
        }

        public void setMimgUrl(String mimgUrl) {
            this.mimgUrl = mimgUrl;
        }

        public String getMthirdPartyId() {
            return mthirdPartyId;
        }

        public void setMthirdPartyId(String mthirdPartyId) {
            this.mthirdPartyId = mthirdPartyId;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public ExtData getExtData() {
            return extData;
        }

        public void setExtData(ExtData extData) {
            this.extData = extData;
        }
    }
}
