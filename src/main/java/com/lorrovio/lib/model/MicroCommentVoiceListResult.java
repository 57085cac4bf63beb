package com.lorrovio.lib.model;

import com.a.a.a.b;

import java.io.Serializable;

public class MicroCommentVoiceListResult extends BaseListResult<MicroCommentVoiceListResult.CommentVoice> {

    /**
     * CommentVoice is Serializable, so every type it holds must be too. Java serialization writes
     * user and extdata along with it, and a non-Serializable User or ExtData would throw
     * NotSerializableException whenever either is non-null.
     */
    public  static class CommentVoice implements Serializable {

        /**
         * mId is an int here but a long in MicroGoodVoiceListResult.GoodVoice, so narrowing a
         * GoodVoice id into this field can overflow.
         */
        @b(a = "id")
        private int mId;
        @b(a = "title")
        private String mtitle;
        @b(a = "des")
        private String mdes;
        @b(a = "authorId")
        private String mauthorId;
        @b(a = "imgUrl")
        private String imgUrl;
        @b(a = "thirdPartyId")
        private String thirdPartyId;
        @b(a = "user")
        private User user;
        @b(a = "extData")
        private ExtData extdata;
        @b(a = "size")
        private long msize;

        /**
         * Accessor names follow the field names, m prefix included, as in getmId and getMtitle.
         */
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
         * This User and ExtData are distinct from the same-named classes in
         * MicroGoodVoiceListResult and cannot be passed where those are expected.
         */
        public static class User implements Serializable {
            @b(a = "registTime")
            private String registTime;
            @b(a = "profileUrl")
            private String profileUrl;
            @b(a = "nickName")
            private String nickName;
            @b(a = "userId")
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
             * All counts are Strings. Display can use them as they are, but sums or comparisons
             * need parsing first, and parsing fails on empty or non-numeric text.
             */
            @b(a = "commentCnt")
            private String commentCnt;
            @b(a = "flowerCnt")
            private String flowerCnt;
            @b(a = "redirectCnt")
            private String redirectCnt;
            @b(a = "playCnt")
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
