/*
 * Adds a bubble for each gift or feather notification posted to the live-room event group, with
 * bubble views built by a BubbleViewFactory. Both event types hand their payload unchanged to
 * addBubble, so they look the same on screen.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.BubbleViewFactory;
import com.lorrovio.lib.widget.SmoothBubbingLayout;

public class GiftNotificationView extends SmoothBubbingLayout implements DataChangeListener
{

	public GiftNotificationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Installed before the listeners are registered, so any event that arrives already finds a
		// factory for its bubble.
		setChildFactory(new BubbleViewFactory(getContext()));
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_GIFT_NOTIFY, this, DataCenter.liveRoomGroup());
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_FEATHER_NOTIFY, this, DataCenter.liveRoomGroup());
	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		if (EventType.MESSAGE_PARSE_GIFT_NOTIFY.equals(eventType))
		{
			addBubble(data);
		}else if (EventType.MESSAGE_PARSE_FEATHER_NOTIFY.equals(eventType))
		{
			addBubble(data);
		}
	}

}
