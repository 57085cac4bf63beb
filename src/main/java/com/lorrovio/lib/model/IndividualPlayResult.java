/*
 * Flat, mutable holder for one played item's summary: counts, title, image, nickname, author id,
 * record id and room id. It extends nothing and carries no @SerializedName, so under Gson the JSON
 * keys are the field names as written, such as _id and room_id. Counts are int here, unlike the
 * string counts in the nested models.
 */
package com.lorrovio.lib.model;

import java.io.Serializable;

public class IndividualPlayResult implements Serializable{
	

	  private int isFlower;
	
	  private int redirectCnt;
	 
	  private int commentCnt;	  
		
	  private int playCnt;
	  
	  private String thirdPartyId;	 
	  
	  private int flowerCnt;
	  
	  private String title;

	  private String imgUrl;
	  
	  private String nickName;

	  /**
	   * A long here, though the other models hold authorId as a String, so moving a value between
	   * them needs explicit parsing.
	   */
	  private long authorId;
	  
	  /**
	   * The underscores carry into the accessors get_id and getRoom_id; renaming either field
	   * changes its key under name-based mapping.
	   */
	  private long _id;
	  
	  private long room_id;

	public long getAuthorId() {
			return authorId;
		}


		public int getCommentCnt() {
			return commentCnt;
		}


		public int getFlowerCnt() {
			return flowerCnt;
		}

		public String getImgUrl() {
			return imgUrl;
		}


		public int getIsFlower() {
			return isFlower;
		}
		
		public String getNickName() {
			return nickName;
		}
	

		public int getPlayCnt() {
			return playCnt;
		}


		public int getRedirectCnt() {
			return redirectCnt;
		}


		public long getRoom_id() {
			return room_id;
		}


		public String getThirdPartyId() {
			return thirdPartyId;
		}



		public String getTitle() {
			return title;
		}


		public void setAuthorId(long authorId) {
			this.authorId = authorId;
		}


		public void setCommentCnt(int commentCnt) {
			this.commentCnt = commentCnt;
		}


		public void setFlowerCnt(int flowerCnt) {
			this.flowerCnt = flowerCnt;
		}


		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}


		public void setIsFlower(int isFlower) {
			this.isFlower = isFlower;
		}
		
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}


		public void setPlayCnt(int playCnt) {
			this.playCnt = playCnt;
		}


		public void setRedirectCnt(int redirectCnt) {
			this.redirectCnt = redirectCnt;
		}


		public void setRoom_id(long room_id) {
			this.room_id = room_id;
		}


		public void setThirdPartyId(String thirdPartyId) {
			this.thirdPartyId = thirdPartyId;
		}


		

		public void setTitle(String title) {
			this.title = title;
		}


		public long get_id() {
			return _id;
		}


		public void set_id(long _id) {
			this._id = _id;
		}
	  

}
