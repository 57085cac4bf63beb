package com.lorrovio.lib.util;

import com.lorrovio.lib.constants.types.RankType2;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * RankRepository under the names the star rank list uses.
 */
public class RankStarCache extends RankRepository {

	public static long getCacheTime(RankType2 type, String parentId) {
		return getCacheTimestamp(type, parentId);
	}

	public static ApiRequest<RankStarResult> requestRank(RankType2 type, String parentId) {
		return fetchRank(type, parentId);
	}
}
