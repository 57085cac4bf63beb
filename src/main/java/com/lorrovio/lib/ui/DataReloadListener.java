package com.lorrovio.lib.ui;

/**
 * Implemented by a screen that reloads its data when the data it shows was refreshed.
 */
public interface DataReloadListener {

	void onReload();
}
