/*
 * Shows how far the star is from the next level. On each star-info success it looks up level data
 * from the star's total bean count and formats the remaining amount with the star_upgrade_info
 * string.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LevelUtils;

public class StarLevelProgressCountView extends TextView implements DataChangeListener
{

	public StarLevelProgressCountView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		registerListener();
	}

	private void registerListener()
	{
		EventCenter.getInstance().addListener(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this, DataCenter.liveRoomGroup());
	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType))
		{
			LevelUtils.LevelInfo info = LevelUtils.getSpendLevelInfo(RoomState.getStarInfo().getData().getUser().getFinance().getBeanCountTotal());
			// Remaining amount is the level's span minus progress so far: a span of 1000 with 350
			// reached shows 650.
			long shengyu = info.getLevelSpan() - info.getProgressCoins();
			setText(getContext().getString(R.string.star_upgrade_info, shengyu));
		}
	}

}
