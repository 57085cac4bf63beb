/*
 * Turns gift and room-entry events from the shared event center into effect requests and shows the
 * surface view that plays them. The constructor registers for two event types. onDataChanged picks
 * a message type and posts it to messageHandler, which calls playEffect and reveals the layout.
 * surfaceView is looked up in onFinishInflate, so nothing plays until the layout has been inflated
 * with the basesurfaceview child. release unregisters, drops pending messages and shuts the draw
 * thread down.
 */
package com.quaberia.weibo.activity.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.GiftListResult.Gift;
import com.lorrovio.lib.model.Message.EnterRoomModel;
import com.lorrovio.lib.model.Message.SendGiftModel;
import com.lorrovio.lib.util.GiftUtils;

public class AnimationLayout extends LinearLayout implements View.OnClickListener,DataChangeListener
{
	private static final String TAG = AnimationLayout.class.getCanonicalName();
	private BaseSurfaceView surfaceView;
	private boolean running = false;
	private Context context;
	
	public AnimationLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		setFocusable(true);
		// Both registrations deliver to onDataChanged; release undoes them with a single
		// unregister call.
		EventCenter.getInstance().register(EventType.CHAT_WINDOW_INTEGRATED_MESSAGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.MESSAGE_PARSE_GIFT_NOTIFY, this, DataCenter.getDefault());
	}

	public void showLayout()
	{
		// Placing the surface above the window lets its transparent effect layer show over
		// everything else drawn there.
		surfaceView.setZOrderOnTop(true);
		setVisibility(VISIBLE);
		surfaceView.setVisibility(VISIBLE);
	}
	

	/**
	 * Does nothing until onFinishInflate has found the surface view. key is a SendGiftModel for
	 * giftShape and a Long id for gift and mountMall, matching what DrawThread.enqueue expects for
	 * each type.
	 */
	public void playEffect(Object key,String type)
	{
		if(surfaceView!=null)
		{
			surfaceView.addEffect(key,type);
		}
	}
	
	/**
	 * Hides both views and empties the draw thread's queue and current effect; the thread itself
	 * keeps running and resumes on the next enqueue.
	 */
	public void reset()
	{
		hideAll();
		if(surfaceView != null)
		{
			surfaceView.clearEffects();
		}
		running = false;
	}
	
	/**
	 * resumeDrawing clears the draw thread's pending-wake flag, so once hidden the loop blocks at
	 * its next check instead of drawing further frames.
	 */
	public void hideAll()
	{
		if(surfaceView != null)
		{
			surfaceView.resumeDrawing();
			surfaceView.setVisibility(GONE);
		}
		setVisibility(GONE);
	}
	
	/**
	 * After this the surface view has no draw thread, so later playEffect calls do nothing, and
	 * removing the queued messages keeps stale requests from reaching it.
	 */
	public void release()
	{
		if(surfaceView != null)
		{
			surfaceView.setVisibility(GONE);
			surfaceView.release();
		}
		if(messageHandler!=null)
		{
			messageHandler.removeMessages(MSG_TYPE_GIFT);
			messageHandler.removeMessages(MSG_TYPE_GIFT_SHAPE);
			messageHandler.removeMessages(MSG_TYPE_MOUNT);
		}
		EventCenter.getInstance().unregister(this);
		setVisibility(GONE);
	}
	
	/**
	 * Each effect type has its own what code, so removeMessages can drop stale requests of one
	 * type without touching the others.
	 */
	private static final int MSG_TYPE_GIFT_SHAPE = 0x002;
	private static final int MSG_TYPE_GIFT = 0x001;
	private static final int MSG_TYPE_MOUNT = 0x003;
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the view, and playEffect and showLayout run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
				// msg.obj is a Long gift id here; the catch keeps one failing message from
				// propagating out of handleMessage.
				case MSG_TYPE_GIFT:
				{
					try 
					{
						playEffect(msg.obj,"gift");
						if(!running)
						{
							showLayout();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				}
				// msg.obj is the whole SendGiftModel, which DrawThread needs for the gift picture
				// and count.
				case MSG_TYPE_GIFT_SHAPE:
				{
					try 
					{
						playEffect(msg.obj,"giftShape");
						if(!running)
						{
							showLayout();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				}
				case MSG_TYPE_MOUNT:
				{
					try 
					{
						playEffect(msg.obj,"mountMall");
						if(!running)
						{
							showLayout();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				}
			}
		};
	};
	
	@Override
	public void onDataChanged(EventType event, Object obj)  
	{
		
		// Each branch removes any not-yet-handled message of its type before posting, so a burst
		// collapses to the newest; two gift events arriving before the handler runs yield one
		// effect request.
		if(EventType.MESSAGE_PARSE_GIFT_NOTIFY.equals(event))
		{
			try 
			{
				if(obj instanceof SendGiftModel)
				{
					SendGiftModel sendGiftModel = (SendGiftModel)obj;
					if (sendGiftModel != null && sendGiftModel.getData() != null
							&& sendGiftModel.getData().getGift() != null) 
					{
						Gift gift = GiftUtils.findGiftById(sendGiftModel.getData().getGift().getId());
						long count = sendGiftModel.getData().getGift().getCount();
						android.os.Message msg = android.os.Message.obtain();
						// these counts are played as a shaped gift effect
						if(count == 188 || count == 888 || count == 99 || count == 520 || count == 1314 || count == 3344 || count == 8888)
						{
							messageHandler.removeMessages(MSG_TYPE_GIFT_SHAPE);
							msg.what = MSG_TYPE_GIFT_SHAPE;
							msg.obj = sendGiftModel;
							messageHandler.sendMessage(msg);
						}
						else
						{
							// A count outside the list, such as 10, takes this branch and posts
							// only the gift id, so the count is not passed on.
							long key = gift.getId();
							messageHandler.removeMessages(MSG_TYPE_GIFT);
							msg.what = MSG_TYPE_GIFT;
							msg.obj = key;
							messageHandler.sendMessage(msg);
						}
					}
				} 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if(EventType.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(event))
		{
			try 
			{
				if(obj instanceof EnterRoomModel)
				{
					EnterRoomModel enterRoomModel = (EnterRoomModel)obj;
					if(enterRoomModel!=null)
					{
						EnterRoomModel.Data data = enterRoomModel.getData();
						if(data!=null)
						{
							long mountId = data.getMountId();
							// Entries whose mount id is 0 or below produce no effect.
							if(mountId>0)
							{
								messageHandler.removeMessages(MSG_TYPE_MOUNT);
								android.os.Message msg = android.os.Message.obtain();
								msg.what = MSG_TYPE_MOUNT;
								msg.obj = mountId;
								messageHandler.sendMessage(msg);
							}
						}
					}
				} 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		surfaceView = (BaseSurfaceView) findViewById(R.id.basesurfaceview);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Forces the full offered width and two thirds of the offered height, both EXACTLY,
		// whatever the incoming mode; a 1080 by 1920 px spec measures the layout at 1080 by 1280.
		float height = MeasureSpec.getSize(heightMeasureSpec)/1.5f;
		float width = MeasureSpec.getSize(widthMeasureSpec);
		
		int widthSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
		
		super.onMeasure(widthSpec, heightSpec);
	}
	
}
