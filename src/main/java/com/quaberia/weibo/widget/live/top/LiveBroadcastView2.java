/*
 * Shows live broadcast messages as a horizontally scrolling bubble row and acts as that row's
 * child factory. Each MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY received while
 * RoomState.isWidgetVisible() holds adds a bubble, shows this view and posts ROOMACTIVITIES with
 * false. When the row finishes scrolling it hides itself and posts ROOMACTIVITIES with true.
 * LIVE_ACTIVITY_RESUME hides a visible view once the widget is no longer visible.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.widget.SmoothBubbingLayout;

public class LiveBroadcastView2 extends LinearLayout implements DataChangeListener, SmoothBubbingLayout.ChildViewFactory
{

	private SmoothBubbingLayout bubbleLayout;

	public LiveBroadcastView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public View buildChildView(Object originData, View convertView)
	{
		if (convertView == null)
		{
			convertView = View.inflate(getContext(), R.layout.layout_broadcast_item, null);
		}
		Message.BroadCastModel model = (Message.BroadCastModel) originData;
		String starName = "";
		String roomStar = getContext().getString(R.string.in);
		String starZhubo = "";
		String message = "";
		// On a NullPointerException the fields not yet read stay "", so the bubble still builds
		// with the pieces that are missing left out.
		try
		{
			starName = model.getData().getFrom().getNickName();
			message = model.getData().getMessage();
			starZhubo = getContext().getString(R.string.broadcast_tail, model.getData().getStarName());
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		// The text is a leading space, sender name, the "in" string, the star tail string, then
		// the message and four trailing spaces.
		SpannableStringBuilder builder = new SpannableStringBuilder(" " + starName + roomStar + starZhubo + message + "    ");
		EmoticonSpanner.loadEmoticon(getContext(), this, builder, 0, builder.length(), 0xff333333, R.array.array_expression, false);
		int length = " ".length();
		// Span offsets skip the one leading space. With a 3-character name, a 2-character "in"
		// text and a 5-character tail, the name is colored over 1..4 and the tail over 6..11,
		// while "in" and the message keep the default color.
		int nameStart = length;
		int nameEnd = length + starName.length();
		builder.setSpan(new ForegroundColorSpan(0xff0099cc), nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameEnd = nameEnd + roomStar.length();
		nameStart = nameEnd;
		nameEnd = nameStart + starZhubo.length();
		builder.setSpan(new ForegroundColorSpan(0xff0099cc), nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView) convertView.findViewById(R.id.broadcast);
		textView.setText(builder, TextView.BufferType.SPANNABLE);
		return convertView;
	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		// Broadcasts arriving while the widget is not visible are dropped, not queued.
		if (EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY.equals(eventType) && RoomState.isWidgetVisible())
		{
			EventCenter.getInstance().notifyDataChanged(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY_ROOMACTIVITIES, false);
			bubbleLayout.addBubble(data);
			setVisibility(View.VISIBLE);
		}else if (EventType.LIVE_ACTIVITY_RESUME.equals(eventType) && !RoomState.isWidgetVisible() && getVisibility() == View.VISIBLE)
		{
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		bubbleLayout = (SmoothBubbingLayout) findViewById(R.id.broadcast);
		bubbleLayout.setHorizontal();
		bubbleLayout.setChildFactory(this);
		bubbleLayout.setScrollFinishListener(new SmoothBubbingLayout.ScrollFinishListener()
		{

			@Override
			public void onScrollFinished()
			{
				setVisibility(View.GONE);
				EventCenter.getInstance().notifyDataChanged(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY_ROOMACTIVITIES, true);
			}
		});
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY, this, DataCenter.liveRoomGroup());
		EventCenter.getInstance().addListener(EventType.LIVE_ACTIVITY_RESUME, this, DataCenter.liveRoomGroup());
	}

}
