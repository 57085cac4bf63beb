/*
 * Models a list of video comments; BaseListResult supplies the list handling, and this class only
 * fixes the element type to CommentData. Each CommentData carries message fields such as sender,
 * receiver, video id and read state, plus a nested User object for the commenter's profile. All
 * time values are kept as Strings, so any parsing or ordering by time is left to the caller. Every
 * field has a setter, so entries can also be built or edited in code, including a mysafe flag that
 * carries no @SerializedName.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//视屏评论
public class CommentVideoResult extends BaseListResult<CommentVideoResult.CommentData>{

	public static class CommentData implements Serializable {

		/**
		 * User is static nested, so Gson can build it without an enclosing CommentData; its fields
		 * mirror the "user" object's camelCase keys one to one.
		 */
		public static class User implements  Serializable{

			/**
			 * channel is the only long here; isRecommand and schemaId are ints, and every other
			 * field, including the time fields, is a String.
			 */
			@SerializedName("channel")
			private long channel;
			@SerializedName("createTime")
			private String createTime;
			@SerializedName("email")
			private String email;
			@SerializedName("isRecommand")
			private int isRecommand;
			@SerializedName("lastLoginTime")
			private String lastLoginTime;
			@SerializedName("mobileNo")
			private String mobileNo;
			@SerializedName("nickName")
			private String nickName;
			@SerializedName("pic")
			private String pic;
			@SerializedName("profileUrl")
			private String profileUrl;
			@SerializedName("registTime")
			private String registTime;
			@SerializedName("schemaId")
			private int schemaId;
			@SerializedName("sex")
			private String sex;
			@SerializedName("signature")
			private String signature;
			@SerializedName("status")
			private String status;
			@SerializedName("updateTime")
			private String updateTime;
			@SerializedName("userId")
			private String userId;
			@SerializedName("userType")
			private String userType;

			public long getChannel() {
				return channel;
			}

			public void setChannel(long channel) {
				this.channel = channel;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getEmail() {
				return email;
			}

			public void setEmail(String email) {
				this.email = email;
			}

			public int getIsRecommand() {
				return isRecommand;
			}

			public void setIsRecommand(int isRecommand) {
				this.isRecommand = isRecommand;
			}

			public String getLastLoginTime() {
				return lastLoginTime;
			}

			public void setLastLoginTime(String lastLoginTime) {
				this.lastLoginTime = lastLoginTime;
			}

			public String getMobileNo() {
				return mobileNo;
			}

			public void setMobileNo(String mobileNo) {
				this.mobileNo = mobileNo;
			}

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getProfileUrl() {
				return profileUrl;
			}

			public void setProfileUrl(String profileUrl) {
				this.profileUrl = profileUrl;
			}

			public String getRegistTime() {
				return registTime;
			}

			public void setRegistTime(String registTime) {
				this.registTime = registTime;
			}

			public int getSchemaId() {
				return schemaId;
			}

			public void setSchemaId(int schemaId) {
				this.schemaId = schemaId;
			}

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getSignature() {
				return signature;
			}

			public void setSignature(String signature) {
				this.signature = signature;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getUpdateTime() {
				return updateTime;
			}

			public void setUpdateTime(String updateTime) {
				this.updateTime = updateTime;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getUserType() {
				return userType;
			}

			public void setUserType(String userType) {
				this.userType = userType;
			}
		}
		
		private boolean mysafe=false;//是否安全
		
		public boolean isMysafe() {
			return mysafe;
		}

		public void setMysafe(boolean mysafe) {
			this.mysafe = mysafe;
		}

		@SerializedName("content")
		private String content;
		@SerializedName("createTime")
		private String createTime;
		/**
		 * The comment id is a long, while senderId and receiverId below are Strings, so the two
		 * kinds of id are not interchangeable without conversion.
		 */
		@SerializedName("id")
		private long id;
		/**
		 * isRead, msgType and status are plain ints; an absent key reads as 0, the same as an
		 * explicit zero.
		 */
		@SerializedName("isRead")
		private int isRead;
		@SerializedName("msgType")
		private int msgType;
		@SerializedName("receiverId")
		private String receiverId;
		@SerializedName("senderId")
		private String senderId;
		@SerializedName("status")
		private int status;
		/**
		 * Null when the response omits "user", so callers of getUser must check it before reading
		 * profile fields.
		 */
		@SerializedName("user")
		private User user;
		/**
		 * Links the comment to its video; it is 0 if the key is missing.
		 */
		@SerializedName("videoId")
		private long videoId;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getIsRead() {
			return isRead;
		}

		public void setIsRead(int isRead) {
			this.isRead = isRead;
		}

		public int getMsgType() {
			return msgType;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public String getReceiverId() {
			return receiverId;
		}

		public void setReceiverId(String receiverId) {
			this.receiverId = receiverId;
		}

		public String getSenderId() {
			return senderId;
		}

		public void setSenderId(String senderId) {
			this.senderId = senderId;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public long getVideoId() {
			return videoId;
		}

		public void setVideoId(long videoId) {
			this.videoId = videoId;
		}
	}
}
