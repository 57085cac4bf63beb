/*
 * Callback that reports a chosen position as an int.
 */
package com.quaberia.weibo.widget;

public interface OnPositionSelectedListener {
	void onPositionSelected(int position);
}
