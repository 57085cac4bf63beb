package com.lorrovio.lib.ui;

/**
 * Implemented by a screen that shows the mission count and refreshes it on request.
 */
public interface MissionHostActivity {

	void refreshMission();
}
