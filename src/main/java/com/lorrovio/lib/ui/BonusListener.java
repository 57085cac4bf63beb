package com.lorrovio.lib.ui;

/**
 * Implemented by a screen that reports a failed bonus draw itself.
 */
public interface BonusListener {

	void onDrawBonusError(int code);
}
