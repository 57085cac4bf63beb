/*
 * Plays a gift animation GIF from a file path each time the live-room event group posts
 * MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY with that path. The play listener shows the view when
 * playback starts and hides it and clears its image when playback ends. playPath stores the path
 * it asked to play in pendingPath, and onPlayStart copies it to playingPath, so a later request
 * for the same path continues or restarts that animation instead of reopening the file.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.widget.gif.GifView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GiftAnimationView extends GifView implements DataChangeListener
{

	private String playingPath;
	private String pendingPath;

	public GiftAnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public GiftAnimationView(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		setPlayListener(new GifView.PlayListener()
		{

			@Override
			public void onPlayStart()
			{
				setVisibility(View.VISIBLE);
				playingPath = pendingPath;
			}

			@Override
			public void onPlayEnd()
			{
				setVisibility(View.GONE);
				setImageDrawable(null);
			}
		});
		EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY, this, DataCenter.liveRoomGroup());
	}

	public void playPath(String path, int repeat)
	{
		// A null path throws here, so the event payload has to be a non-null String.
		if (path.equals(playingPath))
		{
			if (isShown())
			{
				continuePlay(repeat + 1);
			}else {
				restartPlay(repeat);
			}
		} else
		{
			try
			{
				play(new FileInputStream(path), repeat);
				// Set only after the file opened, so a missing file leaves the previous pending
				// path in place.
				pendingPath = path;
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object data)
	{
		if (EventType.MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY.equals(eventType))
		{
			playPath((String) data, 0);
		}
	}

}
