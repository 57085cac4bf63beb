/*
 * Single-method callback; implementers are told through onRefresh when a refresh is wanted.
 */
package com.quaberia.weibo.adapter;

public interface RefreshListener {
	public void onRefresh();
}
