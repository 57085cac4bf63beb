/*
 * Merges a freshly loaded list page into a cached result. It throws when both results are null and
 * otherwise returns whichever one is non-null.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.model.BaseListResult;

import java.util.List;

public class ListResultMerger {

	public static BaseListResult merge(
			BaseListResult cacheResult, BaseListResult newResult) {
		BaseListResult mergedResult = null;
		if (cacheResult == null && newResult == null) {
			throw new IllegalArgumentException(
					"combineResult failed!Both result are null!CacheResult:["
							+ cacheResult + "] newResult:[" + newResult + "]");
		}
		if (newResult == null || cacheResult == null) {
			mergedResult = cacheResult != null ? cacheResult : newResult;
		} else {
			List cacheDataList = cacheResult.getDataList();
			List newDataList = newResult.getDataList();
			// This mutates the cached list: items equal to new ones move to the end, so [A,B,C]
			// merged with [B,D] gives [A,C,B,D]. Page and size come from the new result.
			cacheDataList.removeAll(newDataList);
			cacheDataList.addAll(newDataList);
			cacheResult.setPage(newResult.getPage());
			cacheResult.setSize(newResult.getSize());
			cacheResult.setDataList(cacheDataList);
			mergedResult = cacheResult;
		}
		return mergedResult;
	}

}
