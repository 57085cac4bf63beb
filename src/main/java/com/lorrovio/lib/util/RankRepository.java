/*
 * Builds rank requests and caches rank results keyed by rank type plus parent id. fetchRank picks
 * an API by type, and each request asks for 10 entries. The cache methods all go through cacheKey,
 * so a result stored by cacheRank is found by getCachedRank and getCacheTimestamp when given the
 * same type and id.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.api.RankApi;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * 排行榜http接口。
 */
public class RankRepository {
	public static ApiRequest<RankStarResult> fetchRank(RankType type, String parentId) {
		ApiRequest<RankStarResult> request = null;

		switch (type) {
		case RANK_FEATHER_TOP:
			request = RankApi.getFeatherTopRank(parentId, 10);
			break;
		case RANK_SONG_ORDER:
			request = RankApi.getSongOrderRank(parentId, 10);
			break;
		// Every type other than the two above uses the star rank request.
		default:
			request = RankApi.getStarRank(parentId, 10);
			break;
		}

		return request;
	}

	/**
	 * The result is stored under cacheKey with a lifetime of 86400000 ms.
	 */
	public static void cacheRank(RankType type, String parentId, RankStarResult result) {
		// 缓存一天
		CacheManager.getImageCache().put(cacheKey(type, parentId), result, 86400000L);
	}

	/**
	 * Plain concatenation, so a type key "k" with parent id "7" gives "k7".
	 */
	public static String cacheKey(RankType type, String parentId) {
		return type.getKey() + parentId;
	}

	public static RankStarResult getCachedRank(RankType type, String parentId) {
		return (RankStarResult) CacheManager.getImageCache().get(cacheKey(type, parentId));
	}

	public static long getCacheTimestamp(RankType type, String parentId){
		return CacheManager.getImageCache().getCacheTime(cacheKey(type, parentId));
	}
}
