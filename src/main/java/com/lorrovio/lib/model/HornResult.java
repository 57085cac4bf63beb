/*
 * Gson-mapped response model whose "data" object becomes a Serializable Data holding a numeric id
 * and horn value.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class HornResult extends BaseResult implements Serializable{

    public Data getData() {
		return mData;
	}

	@SerializedName("data")
	private Data mData;
	
	public static class Data implements Serializable{
		public long getHorn() {
			return mHorn;
		}

		public long getId() {
			return mId;
		}

		/**
		 * Only horn can be changed; id keeps whatever deserialization set, or 0 when "_id" was
		 * absent.
		 */
		public void setHorn(long horn) {
			this.mHorn = horn;
		}

		@SerializedName("_id")
		private long mId;
		
		@SerializedName("horn")
		private long mHorn;
	}
	
}
