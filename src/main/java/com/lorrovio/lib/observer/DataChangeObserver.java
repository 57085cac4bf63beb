package com.lorrovio.lib.observer;

/**
 * Older observer form that receives a {@link DataChangeType} instead of an event type.
 */
public interface DataChangeObserver {

	void onDataChanged(DataChangeType type, Object data);
}
