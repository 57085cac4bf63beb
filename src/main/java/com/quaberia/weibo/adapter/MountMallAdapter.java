package com.quaberia.weibo.adapter;

import android.content.Context;

import com.lorrovio.lib.model.MountListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The mount mall grid: the mounts of the result that are shown in the market. A null result, or
 * one without a list, gives an empty grid.
 */
public class MountMallAdapter extends MountAdapter {

	public MountMallAdapter(MountListResult result, Context context) {
		super(marketMounts(result), context);
	}

	private static List<MountListResult.MountItem> marketMounts(MountListResult result) {
		List<MountListResult.MountItem> mounts = new ArrayList<MountListResult.MountItem>();
		if (result != null && result.getDataList() != null) {
			for (MountListResult.MountItem item : result.getDataList()) {
				if (item.isMarketshow()) {
					mounts.add(item);
				}
			}
		}
		return mounts;
	}
}
