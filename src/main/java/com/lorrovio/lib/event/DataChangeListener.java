package com.lorrovio.lib.event;

/**
 * Receives the events a listener registered for in {@link EventCenter}. Always called on the main
 * thread, with the data object the sender passed (null when it passed none).
 */
public interface DataChangeListener {

	void onDataChanged(EventType type, Object data);
}
