/*
 * Shows gift marquee messages in a horizontally scrolling bubble row that keeps replaying the last
 * message. onFinishInflate registers for marquee and resume events and then fetches the first
 * message with queryGiftMarquee(1); onDataChanged adds each message as a bubble and records it in
 * currentMessage. When the row finishes scrolling, that message is posted to messageHandler, whose
 * case 0 passes it back through onDataChanged, which closes the loop.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.GiftMarqueeResult;
import com.lorrovio.lib.ui.BubbleViewFactory;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.SmoothBubbingLayout;
import com.lorrovio.sdk.request.TaskCallback;

/**
 * Scrolls gift marquee messages. While RoomState.isGiftMarqueeVisible() holds, the last message is replayed
 * each time it scrolls out.
 */
public class MarqueeMessageView extends LinearLayout implements DataChangeListener
{

	private SmoothBubbingLayout marqueeLayout;
	/**
	 * The message last shown; each scroll end replays it.
	 */
	private Object currentMessage;

	@SuppressWarnings("deprecation")
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// If the marquee has been hidden meanwhile, onDataChanged ignores the message,
					// so the replay loop ends here.
					onDataChanged(EventType.MESSAGE_PARSE_MARQUEE_NOTIFY, msg.obj);
					setCurrentMessage(msg.obj);
					break;
				default:
					break;
			}
			;
			super.handleMessage(msg);
		};
	};

	private Object getCurrentMessage()
	{
		return currentMessage;
	}

	private void setCurrentMessage(Object currentMessage)
	{
		this.currentMessage = currentMessage;
	}

	public MarqueeMessageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void loadMarquee()
	{
		if (RoomState.isGiftMarqueeVisible())
		{
			// On an empty list or a failure, the same query is sent again straight away, with no
			// delay, for as long as RoomState.isGiftMarqueeVisible() holds.
			RoomRequests.queryGiftMarquee(1).execute(new TaskCallback<GiftMarqueeResult>()
			{

				@Override
				public void handleResult(GiftMarqueeResult t)
				{
					if (null != t && null != t.getDataList() && t.getDataList().size() > 0)
					{
						// Only the first item of the returned list is shown.
						onDataChanged(EventType.MESSAGE_PARSE_MARQUEE_NOTIFY, t.getDataList().get(0));
						setCurrentMessage(t.getDataList().get(0));
					} else
					{
						loadMarquee();
					}
				}

				@Override
				public void onFailure(GiftMarqueeResult t)
				{
					loadMarquee();
				}
			});
		}

	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		if (EventType.MESSAGE_PARSE_MARQUEE_NOTIFY.equals(eventType) && RoomState.isGiftMarqueeVisible())
		{
			marqueeLayout.addBubble(data);
			setVisibility(View.VISIBLE);
			setCurrentMessage(data);
		} else if (EventType.LIVE_ACTIVITY_RESUME.equals(eventType) && !RoomState.isGiftMarqueeVisible() && getVisibility() == View.VISIBLE)
		{
			// Hiding the view leaves currentMessage in place.
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		marqueeLayout = (SmoothBubbingLayout) findViewById(R.id.marquee);
		marqueeLayout.setHorizontal();
		marqueeLayout.setChildFactory(new BubbleViewFactory(getContext()));
		marqueeLayout.setScrollFinishListener(new SmoothBubbingLayout.ScrollFinishListener()
		{

			@Override
			public void onScrollFinished()
			{
				// show the last message again once it has scrolled out
				messageHandler.removeMessages(0);
				// Posting through the handler, rather than calling onDataChanged directly, adds
				// the replayed bubble after the scroll-finish callback has returned.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 0;
				msg.obj = getCurrentMessage();
				messageHandler.sendMessage(msg);

			}
		});
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_MARQUEE_NOTIFY, this, DataCenter.liveRoomGroup());
		EventCenter.getInstance().addListener(EventType.LIVE_ACTIVITY_RESUME, this, DataCenter.liveRoomGroup());
		// Called after the listeners are registered, so the first result goes through the same
		// onDataChanged path as pushed messages.
		loadMarquee();
	}

}
