/*
 * Receives a confirmed auth code. BaseSlideClosableActivity implements it with an empty method for
 * screens to override.
 */
package com.lorrovio.lib.ui;

public interface AuthCodeConfirmListener {

	void onAuthCodeConfirmed(String authCode);
}
