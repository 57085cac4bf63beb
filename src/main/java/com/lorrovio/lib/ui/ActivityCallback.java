/*
 * A bare callback with no arguments and no result; the caller decides when it runs.
 */
package com.lorrovio.lib.ui;

public interface ActivityCallback {

	void onCallback();
}
