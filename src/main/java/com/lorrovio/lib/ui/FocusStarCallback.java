package com.lorrovio.lib.ui;

/**
 * A {@link FollowListener} that receives the result as onFocusStarResult.
 */
public interface FocusStarCallback extends FollowListener {

	void onFocusStarResult(boolean success, boolean isAdd, long starId);

	@Override
	default void onFollowChanged(boolean success, boolean isAdd, long starId) {
		onFocusStarResult(success, isAdd, starId);
	}
}
