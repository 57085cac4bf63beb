/*
 * Declares one no-argument refresh() callback that implementers provide.
 */
package com.quaberia.weibo.activity;

public interface Refreshable {
	
	void refresh();
	
}
