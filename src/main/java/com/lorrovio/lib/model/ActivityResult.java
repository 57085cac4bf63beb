package com.lorrovio.lib.model;

import com.a.a.a.b;

/**
 * Element type of the list held by BaseListResult. The fields have getters only, so callers cannot
 * change a parsed entry. Getter names keep the m prefix, as in getmCode.
 */
public class ActivityResult extends BaseListResult<ActivityResult.Data>{
	public static class Data{
		@b(a = "code")
		private String mCode;
		@b(a = "cvrsrc")
		private String mCvrsrc;
		@b(a = "cvrsrchref")
		private String mCvrsrchref;
		@b(a = "_id")
		private long mId;
		@b(a = "name")
		private String mName;
		@b(a = "status")
		private int mStatus;
		@b(a = "stime")
		private long mStime;
		@b(a = "stimestr")
		private String mStimestr;
		@b(a = "tagsrc")
		private String mTagsrc;
		@b(a = "tagsrchref")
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
