/*
 * Shows the star's received-feather total as plain text. A star-info success sets it from
 * RoomState's finance data, and each feather notification adds one to the number shown. The view
 * also hands itself to RoomState when built and after each star-info load.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;

public class StarFeatherCountView extends TextView implements DataChangeListener
{

	public StarFeatherCountView(Context context)
	{
		super(context);
		registerListeners();
	}

	public StarFeatherCountView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners()
	{
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_FEATHER_NOTIFY, this, DataCenter.liveRoomGroup());
		EventCenter.getInstance().addListener(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS,this,DataCenter.liveRoomGroup());
		RoomState.setPlayerView(this);
	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		if (EventType.MESSAGE_PARSE_FEATHER_NOTIFY.equals(eventType))
		{
			// Parses the current text as an integer and adds one, so "12" becomes "13"; text that
			// is not a number, such as an empty view before star info loads, makes Integer.valueOf
			// throw NumberFormatException.
			setText("" + (Integer.valueOf(getText().toString()) +1));
		}else if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType))
		{
			setText(""+RoomState.getStarInfo().getData().getUser().getFinance().getFeatherReceiveTotal());
			RoomState.setPlayerView(this);
		}
	}

}
