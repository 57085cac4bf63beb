package com.lorrovio.lib.ui;

/**
 * Implemented by a screen that shows the mission list and refreshes it when it changed.
 */
public interface MissionListener {

	void onMissionChanged();
}
