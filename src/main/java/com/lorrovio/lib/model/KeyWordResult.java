/*
 * Gson-mapped response whose "data" array of strings is exposed directly.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class KeyWordResult extends BaseResult implements Serializable {
	
	@SerializedName("data")
	private String[] mData;
	
	/**
	 * Returns the stored array itself, or null when "data" was absent.
	 */
	public String[] getData() {
		return mData;
	}

	

}
