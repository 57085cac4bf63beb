/*
 * Kinds passed to DataChangeObserver.onDataChanged: a user info upload succeeded or failed.
 */
package com.lorrovio.lib.observer;

public enum DataChangeType {
	UPLOAD_USER_INFO_SUCCESS,
	UPLOAD_USER_INFO_FAIL
}
