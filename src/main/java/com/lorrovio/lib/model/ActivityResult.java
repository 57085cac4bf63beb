/*
 * Gson model for an activity list response: BaseListResult carries the list of Data entries, and
 * each Data is filled from its JSON keys through the SerializedName annotations and read back only
 * through getters.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

public class ActivityResult extends BaseListResult<ActivityResult.Data>{
	public static class Data{
		@SerializedName("code")
		private String mCode;
		@SerializedName("cvrsrc")
		private String mCvrsrc;
		@SerializedName("cvrsrchref")
		private String mCvrsrchref;
		/**
		 * The JSON key is "_id"; it maps to a primitive long, so a missing key leaves it 0.
		 */
		@SerializedName("_id")
		private long mId;
		@SerializedName("name")
		private String mName;
		@SerializedName("status")
		private int mStatus;
		/**
		 * stime is held as a number while stimestr is a separate string field; this class never
		 * derives one from the other.
		 */
		@SerializedName("stime")
		private long mStime;
		@SerializedName("stimestr")
		private String mStimestr;
		@SerializedName("tagsrc")
		private String mTagsrc;
		@SerializedName("tagsrchref")
		private String mTagsrchref;
		
		public String getmCode() {
			return mCode;
		}
		public String getmCvrsrc() {
			return mCvrsrc;
		}
		public String getmCvrsrchref() {
			return mCvrsrchref;
		}
		public long getmId() {
			return mId;
		}
		public String getmName() {
			return mName;
		}
		public int getmStatus() {
			return mStatus;
		}
		public long getmStime() {
			return mStime;
		}
		public String getmStimestr() {
			return mStimestr;
		}
		public String getmTagsrc() {
			return mTagsrc;
		}
		public String getmTagsrchref() {
			return mTagsrchref;
		}
	}
}
