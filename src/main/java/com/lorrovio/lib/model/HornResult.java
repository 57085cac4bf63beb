package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class HornResult extends BaseResult implements Serializable{

    public Data getData() {
		return mData;
	}

	/**
	 * Returns null until the data field has been set.
	 */
	@b(a="data")
	private Data mData;
	
	/**
	 * Only horn has a setter; the id keeps whatever value was populated, or 0 if it was absent.
	 */
	public static class Data implements Serializable{
		public long getHorn() {
			return mHorn;
		}

		public long getId() {
			return mId;
		}

		public void setHorn(long horn) {
			this.mHorn = horn;
		}

		@b(a="_id")
		private long mId;
		
		@b(a="horn")
		private long mHorn;
	}
	
}
