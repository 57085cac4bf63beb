package com.quaberia.weibo.adapter;

/**
 * Callback given the outcome of a room list load: 1 loaded, 2 failed, 3 no more data.
 */
public interface OnItemSelectListener {
	
	public void onItemSelected(int statusCode);
	
}
