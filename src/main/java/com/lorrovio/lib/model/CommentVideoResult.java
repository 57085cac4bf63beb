package com.lorrovio.lib.model;

import com.a.a.a.b;

import java.io.Serializable;

//视屏评论
public class CommentVideoResult extends BaseListResult<CommentVideoResult.CommentData>{

	/**
	 * CommentData and User are static nested classes, so their instances need no enclosing result
	 * object.
	 */
	public static class CommentData implements Serializable {

		/**
		 * All times here are Strings, not numbers. userId is a String, while channel is a long.
		 */
		public static class User implements  Serializable{

			@b(a="channel")
			private long channel;
			@b(a="createTime")
			private String createTime;
			@b(a="email")
			private String email;
			@b(a="isRecommand")
			private int isRecommand;
			@b(a="lastLoginTime")
			private String lastLoginTime;
			@b(a="mobileNo")
			private String mobileNo;
			@b(a="nickName")
			private String nickName;
			@b(a="pic")
			private String pic;
			@b(a="profileUrl")
			private String profileUrl;
			@b(a="registTime")
			private String registTime;
			@b(a="schemaId")
			private int schemaId;
			@b(a="sex")
			private String sex;
			@b(a="signature")
			private String signature;
			@b(a="status")
			private String status;
			@b(a="updateTime")
			private String updateTime;
			@b(a="userId")
			private String userId;
			@b(a="userType")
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

		@b(a="content")
		private String content;
		@b(a="createTime")
		private String createTime;
		/**
		 * id and videoId are longs, whereas senderId and receiverId are Strings, like User.userId.
		 */
		@b(a="id")
		private long id;
		/**
		 * isRead and status are plain ints, not booleans, and read 0 until set. User.status is a
		 * String, so the two status values cannot be compared directly.
		 */
		@b(a="isRead")
		private int isRead;
		@b(a="msgType")
		private int msgType;
		@b(a="receiverId")
		private String receiverId;
		@b(a="senderId")
		private String senderId;
		@b(a="status")
		private int status;
		@b(a="user")
		private User user;
		@b(a="videoId")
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

		/**
		 * Null when no user was set.
		 */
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
