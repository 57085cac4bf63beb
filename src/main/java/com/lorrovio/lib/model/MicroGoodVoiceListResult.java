package com.lorrovio.lib.model;

import com.a.a.a.b;

import java.io.Serializable;

public class MicroGoodVoiceListResult extends BaseListResult<MicroGoodVoiceListResult.GoodVoice> {


    /**
     * GoodVoice and its nested User and ExtData all implement Serializable, so a GoodVoice can be
     * serialized whole. Any new field type added here must also be Serializable, or serialization
     * throws once that field is non-null.
     */
    public static class GoodVoice implements Serializable {
        /**
         * mId is a long here, wider than the int id in MicroCommentVoiceListResult.CommentVoice.
         */
        @b(a = "id")
        private long mId;
        @b(a = "title")
        private String mtitle;
        @b(a = "authorId")
        private String authorId;
        @b(a = "thirdPartyId")
        private String mthirdPartyId;
        @b(a = "user")
        private User user;
        @b(a = "extData")
        private ExtData extData;
        @b(a = "imgUrl")
        private String mimgUrl;

        /**
         * User is static nested, so it can be created without a GoodVoice. It holds only nickName
         * and profileUrl, fewer fields than the User in MicroCommentVoiceListResult.
         */
        public static class User implements Serializable{
            @b(a = "nickName")
            private String nickName;
            @b(a = "profileUrl")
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

        public static class ExtData implements Serializable{
            /**
             * Counts are kept as Strings, so parse them before doing arithmetic.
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
