/*
 * Defines the element type for a list response built on BaseListResult. Each IndividualItem takes
 * its fields from one JSON object through Gson's @SerializedName keys, and its counters sit in a
 * nested extData object. Every field of both the item and its ExtData has a plain getter and
 * setter, so items can be edited after parsing.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IndividualListResult extends BaseListResult<IndividualListResult.IndividualItem>{

	/**
	 * Absent JSON keys leave numeric fields at 0 and references at null, so a 0 id or a null title
	 * can mean "not sent" rather than a real value.
	 */
	public static class IndividualItem implements Serializable{
		
		/**
		 * Kept as the int the JSON carries; nothing here turns it into a boolean.
		 */
		@SerializedName("isFlower")
		private int isFlower;	
		@SerializedName("authorId")
		private String mauthorId;
		@SerializedName("extData")
		private ExtData mextData;
		@SerializedName("imgUrl")
		private String mimgUrl;
		/**
		 * size is read as long but length as int, so a length beyond int range fails parsing
		 * instead of being clipped.
		 */
		@SerializedName("size")
		private long msize;
		@SerializedName("thirdPartyId")
		private String mthirdPartyId;
		@SerializedName("title")
		private String mtitle;
		@SerializedName("id")
		private long mId;
		@SerializedName("length")
		private int mLength;


		public int getIsFlower() {
			return isFlower;
		}



		public String getMauthorId() {
			return mauthorId;
		}



		public ExtData getMextData() {
			return mextData;
		}

		public String getMimgUrl() {
			return mimgUrl;
		}



		public long getMsize() {
			return msize;
		}



		public String getMthirdPartyId() {
			return mthirdPartyId;
		}



		public String getMtitle() {
			return mtitle;
		}



		public long getmId() {
			return mId;
		}

		public int getmLength() {
			return mLength;
		}


		public void setIsFlower(int isFlower) {
			this.isFlower = isFlower;
		}



		public void setMauthorId(String mauthorId) {
			this.mauthorId = mauthorId;
		}



		public void setMextData(ExtData mextData) {
			this.mextData = mextData;
		}



		public void setMimgUrl(String mimgUrl) {
			this.mimgUrl = mimgUrl;
		}



		public void setMsize(long msize) {
			this.msize = msize;
		}



		public void setMthirdPartyId(String mthirdPartyId) {
			this.mthirdPartyId = mthirdPartyId;
		}



		public void setMtitle(String mtitle) {
			this.mtitle = mtitle;
		}



		public void setmId(long mId) {
			this.mId = mId;
		}

		public void setmLength(int mLength) {
			this.mLength = mLength;
		}


		/**
		 * Non-static, so code that builds one by hand needs an enclosing item (item.new
		 * ExtData()), and Java serialization of it also writes that enclosing IndividualItem. All
		 * four counts are strings, so callers parse them before doing arithmetic and must allow
		 * for null.
		 */
		public class ExtData implements Serializable{	
			
			@SerializedName("commentCnt")
			private String mcommentCnt;		
			@SerializedName("flowerCnt")
			private String mflowerCnt;
			@SerializedName("playCnt")
			private String mplayCnt;
			@SerializedName("redirectCnt")
			private String mredirectCnt;	
			
			public String getMcommentCnt() {
				return mcommentCnt;
			}

			public String getMflowerCnt() {
				return mflowerCnt;
			}

			public String getMplayCnt() {
				return mplayCnt;
			}

			public String getMredirectCnt() {
				return mredirectCnt;
			}

			public void setMcommentCnt(String mcommentCnt) {
				this.mcommentCnt = mcommentCnt;
			}

			public void setMflowerCnt(String mflowerCnt) {
				this.mflowerCnt = mflowerCnt;
			}

			public void setMplayCnt(String mplayCnt) {
				this.mplayCnt = mplayCnt;
			}

			public void setMredirectCnt(String mredirectCnt) {
				this.mredirectCnt = mredirectCnt;
			}
			
			
		}

	}


}
