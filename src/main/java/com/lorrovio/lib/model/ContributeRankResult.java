/*
 * Holds a ranking list read from the "data" array, with one Data per ranked entry: coin total, id,
 * nickname, count, picture URL and rank position. Unlike most models beside it, Data does not
 * implement Serializable, so a list of them cannot go through Java serialization as it stands.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.util.List;

public class ContributeRankResult extends BaseResult {

	@SerializedName("data")
	private List<Data> dataList;

	public static class Data {
		@SerializedName("coin_spend_total")
		private long mCoinSpendTotal;

		@SerializedName("_id")
		private long mId;

		@SerializedName("nick_name")
		private String mNickName;

		@SerializedName("num")
		private long mNum;

		@SerializedName("pic")
		private String mPicUrl;

		/**
		 * rank is an int while the counters are longs; an entry missing "rank" reads as 0.
		 */
		@SerializedName("rank")
		private int mRank;

		/**
		 * Accessor names keep the m prefix (getmRank, setmNickName and so on), so callers must use
		 * these exact names.
		 */
		public long getmCoinSpendTotal() {
			return mCoinSpendTotal;
		}

		public void setmCoinSpendTotal(long mCoinSpendTotal) {
			this.mCoinSpendTotal = mCoinSpendTotal;
		}

		public long getmId() {
			return mId;
		}

		public void setmId(long mId) {
			this.mId = mId;
		}

		public String getmNickName() {
			return mNickName;
		}

		public void setmNickName(String mNickName) {
			this.mNickName = mNickName;
		}

		public long getmNum() {
			return mNum;
		}

		public void setmNum(long mNum) {
			this.mNum = mNum;
		}

		public String getmPicUrl() {
			return mPicUrl;
		}

		public void setmPicUrl(String mPicUrl) {
			this.mPicUrl = mPicUrl;
		}

		public int getmRank() {
			return mRank;
		}

		public void setmRank(int mRank) {
			this.mRank = mRank;
		}
	}

	public List<Data> getDataList() {
		return dataList;
	}

	public void setDataList(List<Data> dataList) {
		this.dataList = dataList;
	}
}
