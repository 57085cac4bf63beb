package com.lorrovio.lib.util;

import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * RankRepository under the names the star rank list uses. A list that sets no type or date
 * stands for the star rank of the day.
 */
public class RankStarCache extends RankRepository {

	private static RankType type(RankType type) {
		return type == null ? RankType.RANK_STAR : type;
	}

	private static String date(String date) {
		return date == null ? "day" : date;
	}

	public static long getCacheTime(RankType type, String parentId) {
		return getCacheTimestamp(type(type), date(parentId));
	}

	public static ApiRequest<RankStarResult> requestRank(RankType type, String parentId) {
		return fetchRank(type(type), date(parentId));
	}

	public static RankStarResult getCachedRank(RankType type, String parentId) {
		return RankRepository.getCachedRank(type(type), date(parentId));
	}

	public static void cacheRank(RankType type, String parentId, RankStarResult result) {
		RankRepository.cacheRank(type(type), date(parentId), result);
	}
}
