package com.lorrovio.lib.ui;

import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.QueryRoomGuardsResult;

/**
 * The current room's state under the name the live panels use; it is RoomState's.
 */
public class LiveRoomData extends RoomState {

	public static QueryRoomGuardsResult getRoomGuards() {
		return getGuards();
	}

	/**
	 * The ordered-song list belongs to the current live session.
	 */
	public static String getSongId() {
		return getLiveId();
	}

	/**
	 * Beans the star has received in total; 0 before star info is loaded.
	 */
	public static long getStarCoins() {
		if (getStarInfo() == null) {
			return 0L;
		}
		Finance finance = getStarInfo().getData().getUser().getFinance();
		return finance != null ? finance.getBeanCountTotal() : 0L;
	}
}
