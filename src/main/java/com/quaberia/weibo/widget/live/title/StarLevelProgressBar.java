/*
 * Star level progress bar with a 0–100 range, refreshed when REQUEST_LIVE_STAR_INFO_SUCCESS
 * arrives. The star's total bean count from RoomState goes through LevelUtils.getSpendLevelInfo,
 * and its progress fraction is scaled by 100 and truncated.
 */
package com.quaberia.weibo.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LevelUtils;

/**
 * 主播等级进度条
 */
public class StarLevelProgressBar extends ProgressBar implements DataChangeListener{

	public StarLevelProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setMax(100);
		EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this, DataCenter.getInstance());
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType)) {
			// Example: a fraction of 0.457 becomes 45.7 and is truncated to 45. Every link of the
			// chain is dereferenced, so star info must be loaded.
			setProgress((int)(LevelUtils.getSpendLevelInfo(RoomState.getStarInfo().getData().getUser().getFinance().getBeanCountTotal()).getProgress() * 100));
		}
	}
}
