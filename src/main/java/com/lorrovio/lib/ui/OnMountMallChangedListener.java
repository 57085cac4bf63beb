/*
 * A callback with no arguments, telling the listener that the mount mall changed.
 */
package com.lorrovio.lib.ui;

public interface OnMountMallChangedListener {

	void onMountMallChanged();
}
