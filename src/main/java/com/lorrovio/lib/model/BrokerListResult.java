/*
 * Declares the element type for a broker list: each entry carries an id from "_id" and a nickname,
 * which is passed through ActivityRouter.safeString when it is read.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.util.ActivityRouter;

import java.io.Serializable;

public class BrokerListResult extends BaseListResult<BrokerListResult.Data> {
	
	public  static class Data implements Serializable {
		
		@SerializedName("_id")
		private long mBrokerId;
		
		@SerializedName("nick_name")
		private String mBrokerName;
		
		public long getBrokerId() {
			return mBrokerId;
		}
		
		public String getBrokerName() {
			return ActivityRouter.safeString(mBrokerName);
		}
	}
}
