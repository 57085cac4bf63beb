package com.quaberia.weibo.adapter;

/**
 * A page that brings its content up to date with the login state and user data.
 */
public interface Refreshable {
	void update();
}
