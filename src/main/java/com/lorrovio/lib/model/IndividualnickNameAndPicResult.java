/*
 * Response model for a user's nickname, profile image and counters. Gson places the "data" object
 * into an Individual, whose "extData" object becomes ExtData. Both nested classes are static and
 * Serializable, and every field has a getter and setter, so the result can be stored, passed on or
 * edited after parsing.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class IndividualnickNameAndPicResult extends BaseResult implements Serializable{
	
	/**
	 * Null when the response has no "data" key, so callers of getIndividualUser() check it before
	 * reading the nickname or counts.
	 */
	@SerializedName("data")
	private Individual indivdualUser;
	

	public Individual getIndividualUser() {
		return indivdualUser;
	}


	public void setIndividualUser(Individual indivdualUser) {
		this.indivdualUser = indivdualUser;
	}


	/**
	 * All six counters are strings, so callers parse them; a key missing from the JSON makes its
	 * getter return null rather than 0.
	 */
	public static class ExtData implements Serializable{
		
		public String getmDynamicNoReadCnt() {
			return mDynamicNoReadCnt;
		}


		public String getmFlowerCnt() {
			return mFlowerCnt;
		}


		public String getmFriendCnt() {
			return mFriendCnt;
		}


		public String getmFunsCnt() {
			return mFunsCnt;
		}


		public String getmRedirectCnt() {
			return mRedirectCnt;
		}


		public String getmVideoCnt() {
			return mVideoCnt;
		}


		public void setmDynamicNoReadCnt(String mDynamicNoReadCnt) {
			this.mDynamicNoReadCnt = mDynamicNoReadCnt;
		}


		public void setmFlowerCnt(String mFlowerCnt) {
			this.mFlowerCnt = mFlowerCnt;
		}


		public void setmFriendCnt(String mFriendCnt) {
			this.mFriendCnt = mFriendCnt;
		}


		public void setmFunsCnt(String mFunsCnt) {
			this.mFunsCnt = mFunsCnt;
		}


		public void setmRedirectCnt(String mRedirectCnt) {
			this.mRedirectCnt = mRedirectCnt;
		}


		public void setmVideoCnt(String mVideoCnt) {
			this.mVideoCnt = mVideoCnt;
		}



		@SerializedName("dynamicNoReadCnt")
		private String mDynamicNoReadCnt; 	
		
		@SerializedName("flowerCnt")
		private String mFlowerCnt; 
		
		@SerializedName("friendCnt")
		private String mFriendCnt;
		
		@SerializedName("funsCnt")
		private String mFunsCnt;
		
		@SerializedName("redirectCnt")
		private String mRedirectCnt;
		
		@SerializedName("videoCnt")
		private String mVideoCnt;
	}


	public static class Individual implements Serializable{
        
		

		public String getNickName() {
			return nickName;
		}
		
		public String getProfileUrl() {
			return profileUrl;
		}


		public ExtData getmExtData() {
			return mExtData;
		}


		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setProfileUrl(String profileUrl) {
			this.profileUrl = profileUrl;
		}


		public void setmExtData(ExtData mExtData) {
			this.mExtData = mExtData;
		}



		@SerializedName("nickName")
		private String nickName; 	
		
		@SerializedName("profileUrl")
		private String profileUrl;


		/**
		 * Maps "extData"; null when absent, so getmExtData() must be checked before any count is
		 * read.
		 */
		@SerializedName("extData")
		private ExtData mExtData;
		
	}

}
