package com.quaberia.weibo.adapter;

/**
 * Callback given the position of a selected item.
 */
public interface OnItemSelectListener {
	
	public void onItemSelected(int position);
	
}
