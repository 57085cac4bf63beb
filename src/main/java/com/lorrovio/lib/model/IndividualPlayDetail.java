/*
 * Models the detail response for one played item. Gson puts the response's "data" object into
 * Individual, which holds a praise string and maps the "video" object onto IndividualPlay.
 * IndividualPlay in turn nests a User profile and an ExtData of counters, so callers walk
 * getExeStatus(), then getCurrentMessage(), then getUser() or getExtdata(). Every level is
 * Serializable and mutable through setters. Any level is null when its JSON key is absent, so
 * callers check it before going further down the chain.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class IndividualPlayDetail extends BaseResult implements Serializable{
	

	/**
	 * Filled from the JSON key "data" whatever the Java field is called; renaming the field is
	 * harmless, but changing the annotation value stops it being parsed.
	 */
	@SerializedName("data")
	private Individual exeStatus;
	

	public Individual getExeStatus() {
		return exeStatus;
	}

	public void setExeStatus(Individual exeStatus) {
		this.exeStatus = exeStatus;
	}



	public static class Individual implements Serializable{

		/**
		 * Maps the "video" key; when the response omits it, getCurrentMessage() returns null and
		 * nothing below it can be read.
		 */
		@SerializedName("video")
		private IndividualPlay currentMessage; 	
		
		/**
		 * Kept as a raw string; no numeric parsing happens here.
		 */
		@SerializedName("praise")
		private String praise;

		public IndividualPlay getCurrentMessage() {
			return currentMessage;
		}

		public void setCurrentMessage(IndividualPlay currentMessage) {
			this.currentMessage = currentMessage;
		}

		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}
		
		/**
		 * createTime, updateTime and uploadTime stay raw strings with no date parsing, so their
		 * format is whatever the response carries.
		 */
		public static class IndividualPlay implements Serializable{

			public String getAuthorId() {
				return authorId;
			}


			public String getCatalog() {
				return catalog;
			}


			public String getCreateTime() {
				return createTime;
			}


			public String getDes() {
				return des;
			}


			public ExtData getExtdata() {
				return extdata;
			}


			public long getId() {
				return id;
			}


			public String getImgUrl() {
				return imgUrl;
			}


			public int getIsFlower() {
				return isFlower;
			}


			public int getIsRecommand() {
				return isRecommand;
			}


			public long getLength() {
				return length;
			}


			public String getSchemaId() {
				return schemaId;
			}


			public long getSize() {
				return size;
			}


			public int getSourceVideoId() {
				return sourceVideoId;
			}


			public String getStatus() {
				return status;
			}


			public String getThirdPartyId() {
				return thirdPartyId;
			}


			public String getTitle() {
				return title;
			}


			public int getType() {
				return type;
			}


			public String getUpdateTime() {
				return updateTime;
			}


			public String getUploadTime() {
				return uploadTime;
			}


			public User getUser() {
				return user;
			}


			public void setAuthorId(String authorId) {
				this.authorId = authorId;
			}


			public void setCatalog(String catalog) {
				this.catalog = catalog;
			}


			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}


			public void setDes(String des) {
				this.des = des;
			}


			public void setExtdata(ExtData extdata) {
				this.extdata = extdata;
			}


			public void setId(long id) {
				this.id = id;
			}


			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}


			public void setIsFlower(int isFlower) {
				this.isFlower = isFlower;
			}


			public void setIsRecommand(int isRecommand) {
				this.isRecommand = isRecommand;
			}


			public void setLength(long length) {
				this.length = length;
			}


			public void setSchemaId(String schemaId) {
				this.schemaId = schemaId;
			}


			public void setSize(long size) {
				this.size = size;
			}


			public void setSourceVideoId(int sourceVideoId) {
				this.sourceVideoId = sourceVideoId;
			}


			public void setStatus(String status) {
				this.status = status;
			}


			public void setThirdPartyId(String thirdPartyId) {
				this.thirdPartyId = thirdPartyId;
			}


			public void setTitle(String title) {
				this.title = title;
			}


			public void setType(int type) {
				this.type = type;
			}


			public void setUpdateTime(String updateTime) {
				this.updateTime = updateTime;
			}


			public void setUploadTime(String uploadTime) {
				this.uploadTime = uploadTime;
			}


			public void setUser(User user) {
				this.user = user;
			}

			@SerializedName("authorId")
			private String authorId;
			
			@SerializedName("catalog")
			private String catalog;
			
			@SerializedName("createTime")
			private String createTime;
			
			@SerializedName("des")
			private String des;
			
			/**
			 * The Java name extdata differs in case from the JSON key extData; only the annotation
			 * value decides the mapping.
			 */
			@SerializedName("extData")
			private ExtData extdata; 
			
			@SerializedName("id")
			private long id;
			
			@SerializedName("imgUrl")
			private String imgUrl;		
						
			/**
			 * Both flags stay ints exactly as sent; any value, not only 0 or 1, passes through
			 * unchanged.
			 */
			@SerializedName("isFlower")
			private int isFlower;
			
			@SerializedName("isRecommand")
			private int isRecommand;
			
			/**
			 * length and size are long, so large values fit, while sourceVideoId and type are int
			 * and fail parsing when out of int range.
			 */
			@SerializedName("length")
			private long length;
			
			/**
			 * schemaId is a String here but an int in User. Gson accepts a bare or quoted number
			 * for both, but a non-numeric value fails only on the User side.
			 */
			@SerializedName("schemaId")
			private String schemaId;
			
			@SerializedName("size")
			private long size;
			
			@SerializedName("sourceVideoId")
			private int sourceVideoId;
			
			@SerializedName("status")
			private String status;
			
			@SerializedName("thirdPartyId")
			private String thirdPartyId;
			
			@SerializedName("title")
			private String title;
			
			@SerializedName("type")
			private int type;
			
			@SerializedName("updateTime")
			private String updateTime;
			
			@SerializedName("uploadTime")
			private String uploadTime;
			
			/**
			 * Null when the video object has no "user" key.
			 */
			@SerializedName("user")
			private User user;	
			
			/**
			 * Author profile embedded in the video object. Its timestamps are raw strings and
			 * channel is a long; all thirteen fields can be read and set.
			 */
			public static class User implements Serializable{

				public long getChannel() {
					return channel;
				}

				@SerializedName("channel")
				private long channel;

				public String getCreateTime() {
					return createTime;
				}
				
				@SerializedName("createTime")
				private String createTime;

				public int getIsRecommand() {
					return isRecommand;
				}
				
				/**
				 * A separate field from IndividualPlay's isRecommand; each is filled from its own
				 * JSON object.
				 */
				@SerializedName("isRecommand")				
				private int isRecommand;

				public String getLastLoginTime() {
					return lastLoginTime;
				}
				
				@SerializedName("lastLoginTime")					
				private String lastLoginTime;

				public String getNickName() {
					return nickName;
				}
				
				@SerializedName("nickName")	
				private String nickName;

				public String getProfileUrl() {
					return profileUrl;
				}
				
				@SerializedName("profileUrl")	
				private String profileUrl;

				public String getRegistTime() {
					return registTime;
				}
								
				@SerializedName("registTime")
				private String registTime;

				public int getSchemaId() {
					return schemaId;
				}
								
				@SerializedName("schemaId")
				private int schemaId;

				public String getSex() {
					return sex;
				}
				
				@SerializedName("sex")
				private String sex;

				public String getSignature() {
					return signature;
				}
				
				@SerializedName("signature")
				private String signature;

				public String getUpdateTime() {
					return updateTime;
				}
								
				@SerializedName("updateTime")
				private String updateTime;

				public String getUserId() {
					return userId;
				}
				
				@SerializedName("userId")
				private String userId;

				public String getUserType() {
					return userType;
				}
				
				@SerializedName("userType")
				private String userType;

				public void setChannel(long channel) {
					this.channel = channel;
				}

				public void setCreateTime(String createTime) {
					this.createTime = createTime;
				}

				public void setIsRecommand(int isRecommand) {
					this.isRecommand = isRecommand;
				}

				public void setLastLoginTime(String lastLoginTime) {
					this.lastLoginTime = lastLoginTime;
				}

				public void setNickName(String nickName) {
					this.nickName = nickName;
				}

				public void setProfileUrl(String profileUrl) {
					this.profileUrl = profileUrl;
				}

				public void setRegistTime(String registTime) {
					this.registTime = registTime;
				}

				public void setSchemaId(int schemaId) {
					this.schemaId = schemaId;
				}

				public void setSex(String sex) {
					this.sex = sex;
				}

				public void setSignature(String signature) {
					this.signature = signature;
				}

				public void setUpdateTime(String updateTime) {
					this.updateTime = updateTime;
				}

				public void setUserId(String userId) {
					this.userId = userId;
				}

				public void setUserType(String userType) {
					this.userType = userType;
				}
				
				
				
				
			}
			
			/**
			 * Maps the same four JSON keys as IndividualListResult's ExtData but is a distinct
			 * type, and being static it can be created without an enclosing instance. Counts are
			 * strings and are null when absent.
			 */
			public static class ExtData implements Serializable{

				public String getCommentCnt() {
					return commentCnt;
				}
				
				@SerializedName("commentCnt")
				private String commentCnt;

				public String getFlowerCnt() {
					return flowerCnt;
				}
				
				@SerializedName("flowerCnt")
				private String flowerCnt;

				public String getPlayCnt() {
					return playCnt;
				}
				
				@SerializedName("playCnt")
				private String playCnt;

				public String getRedirectCnt() {
					return redirectCnt;
				}
				
				@SerializedName("redirectCnt")
				private String redirectCnt;

				public void setCommentCnt(String commentCnt) {
					this.commentCnt = commentCnt;
				}

				public void setFlowerCnt(String flowerCnt) {
					this.flowerCnt = flowerCnt;
				}

				public void setPlayCnt(String playCnt) {
					this.playCnt = playCnt;
				}

				public void setRedirectCnt(String redirectCnt) {
					this.redirectCnt = redirectCnt;
				}
				
				
			}


		}

	}
}
