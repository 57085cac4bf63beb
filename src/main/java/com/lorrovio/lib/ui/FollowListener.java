package com.lorrovio.lib.ui;

/**
 * Result of a follow (isAdd true) or unfollow request for a star.
 */
public interface FollowListener {

	void onFollowChanged(boolean success, boolean isAdd, long starId);
}
