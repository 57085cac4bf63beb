/*
 * Gson model for a payment order reply: the "data" object is read into Data, whose getters return
 * the order id, order info and user id.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class AlipayOrderNumberResult extends BaseResult {

	public static class Data{
		@SerializedName("order_id")
		private String mOrderId;
		
		@SerializedName("order_info")
		private String mOrderInfo;
		
		@SerializedName("user_id")
		private int mUserId;

		public String getOrderId() {
			return mOrderId;
		}

		public String getOrderInfo() {
			return mOrderInfo;
		}

		/**
		 * The int field widens to long on return.
		 */
		public long getUserId() {
			return mUserId;
		}
		
		
	}
	@SerializedName("data")
	private Data mData;

	public Data getData() {
		return mData;
	}
}
