/*
 * Runs one background loop that takes queued gift, shaped-gift and mount requests, builds or
 * reuses a frame animation for each and paints it frame by frame onto a SurfaceHolder. enqueue
 * resolves a request into an AnimationItem and calls wakeUp. run repeatedly calls advance, which
 * starts the next item once the previous effect has finished or failed, then waits on the thread's
 * monitor unless a wake is pending and draws one frame. The state field and the wakePending flag
 * together decide whether the loop starts an effect, keeps drawing or sleeps; shutdown ends it.
 */
package com.quaberia.weibo.activity.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.quaberia.weibo.activity.animation.frame.impl.ScaleAnimation2;
import com.quaberia.weibo.activity.animation.frame.impl.DropAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.FlashAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.GlideAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.CenterLoopAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.HoldAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.PendulumAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.PulseAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.ScrollAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.ScrollAnimation2;
import com.quaberia.weibo.activity.animation.frame.impl.SlideAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.SlideAnimation2;
import com.quaberia.weibo.activity.animation.frame.impl.SwingAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.WaveAnimation;
import com.quaberia.weibo.activity.animation.base.effects.FrameAnimation;
import com.quaberia.weibo.activity.animation.base.effects.TimedAnimation;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.model.GiftListResult.Gift;
import com.lorrovio.lib.model.Message.SendGiftModel;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.sdk.image.ImageLoadCallbacks.ImageLoadCallback;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DrawThread extends Thread {
	
	private static final String TAG = DrawThread.class.getSimpleName();

	/**
	 * The constructor installs stateListener, which only records the outcome in state for advance
	 * to act on.
	 */
	public static interface EffectCallback {
		public void onFinish();

		public void onFailure();
	}

	public class AnimationItem {
		public String type;
		public String key;
		public Bitmap bitmap;
		public long count;
		public long mountId;
		public long categoryId;
	}

	/**
	 * Four FIFO lists served in strict priority: category-10 gifts, then category-6 gifts, then
	 * shaped gifts, then mounts. Every method locks the queue so enqueue and the draw loop can
	 * share it.
	 */
	private class AnimationQueue {
		private LinkedList<AnimationItem> primaryGifts = new LinkedList<AnimationItem>();
		private LinkedList<AnimationItem> secondaryGifts = new LinkedList<AnimationItem>();
		private LinkedList<AnimationItem> shapeGifts = new LinkedList<AnimationItem>();//特殊礼物
		private LinkedList<AnimationItem> mountGifts = new LinkedList<AnimationItem>();//座驾
		public synchronized void clearAll() {
			primaryGifts.clear();
			secondaryGifts.clear();
			shapeGifts.clear();
			mountGifts.clear();
		}

		public synchronized void addItem(AnimationItem item) 
		{
			if(item.type.equals("gift"))
			{
				if (item != null && item.key != null) 
				{
					// A gift whose category is neither 10 nor 6, including the 0 left when the
					// gift lookup in enqueue fails, is dropped here without error.
					if (item.categoryId == 10) 
					{
						primaryGifts.addLast(item);
					} 
					else if (item.categoryId == 6) 
					{
						secondaryGifts.addLast(item);
					}
				}
			}
			else if(item.type.equals("giftShape"))
			{
				if (item != null && item.key != null && item.bitmap != null && item.count > 0) 
				{	
					shapeGifts.addLast(item);
				}
			}
			else if(item.type.equals("mountMall"))
			{
				if (item != null && item.key != null) 
				{
					mountGifts.addLast(item);
				}
			}
		}

		public synchronized boolean hasItems() {
			return primaryGifts.size() > 0 || secondaryGifts.size() > 0 || shapeGifts.size()>0 || mountGifts.size()>0;
		}

		public synchronized AnimationItem nextItem() {
			
			// With one mount and one category-6 gift queued, the gift comes out first even if the
			// mount arrived earlier; null means every list is empty.
			return primaryGifts.size() > 0 ? primaryGifts.removeFirst() : 
				(secondaryGifts.size() > 0 ? secondaryGifts.removeFirst() :
					(shapeGifts.size()>0?shapeGifts.removeFirst():(mountGifts.size()>0?mountGifts.removeFirst():null)));
		}
	}

	private Context context;
	private SurfaceHolder surfaceHolder;
	private BaseSurfaceView surfaceView;
	private Paint paint;
	private BaseFrameAnimation currentEffect;
	private Map<String, BaseFrameAnimation> effectCache = new HashMap<String, BaseFrameAnimation>();// 动画效果容器，key为动画所需要的数据路径
	private EffectCallback callback;
	private AnimationQueue queue = new AnimationQueue();
	private EffectCallback stateListener = new EffectCallback() 
	{

		@Override
		public void onFinish() 
		{
			state = DrawState.Finish;
		}

		@Override
		public void onFailure() 
		{
			state = DrawState.Failure;
		}
	};

	enum DrawState 
	{
		Stop, Run, Finish, Failure
	}

	/**
	 * Stop means ready to start the next item, and Run means an effect is playing; reset and
	 * shutdown set Stop from outside the loop.
	 */
	public DrawState state = DrawState.Stop;

	public boolean Running = true;

	public DrawThread(Context context, SurfaceHolder holder, View view) 
	{
		Log.e(TAG,"--------------------init =================DrawThread=");
		this.context = context;
		surfaceHolder = holder;
		surfaceView = (BaseSurfaceView) view;
		paint = new Paint();
		// Shared by every effect built here; SRC mode makes drawn pixels replace, rather than
		// blend with, whatever is under them.
		paint.setTextSize(38.0f);
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
		setCallback(stateListener);  
	}

	/**
	 * Wipes the whole canvas to transparent so nothing from the previous frame remains.
	 */
	private void clearCanvas(Canvas c) {
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
		c.drawPaint(p);
	}

	/**
	 * An effect's draw returns false once it has no more frames; that fires onFinish, drops the
	 * effect and clears wakePending, so the loop goes back to waiting unless new work arrives.
	 */
	private void drawFrame(Canvas c) 
	{
		boolean result = false;
		if (currentEffect != null) 
		{
			result = currentEffect.draw(c);
			if (!result) 
			{
				callback.onFinish();
				currentEffect = null;
			}
		}
		if (!result) 
		{
			clearWakePending();
		}
	}


	public void pauseFor(int time) 
	{
		try 
		{
			Thread.sleep(time);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Effects are cached by item key, the resource path or picture URL, and reused after prepare;
	 * a cached mount effect is prepared but not started with the new item. A new effect is cached
	 * only if prepare and start both succeed.
	 */
	private boolean startEffect(AnimationItem item) 
	{
		if (item == null)
			return false;
		currentEffect = effectCache.get(item.key);
		if (currentEffect != null) 
		{
			currentEffect.prepare();
			if(item.type.equals("giftShape")||item.type.equals("gift"))
			{
				currentEffect.start(item);
			}
			
		} 
		else 
		{
			BaseFrameAnimation eff = null;
			if(item.type.equals("giftShape"))
			{
				eff = new TimedAnimation(context, paint, surfaceView, this);
			}
			else if(item.type.equals("gift"))
			{
				eff = new FrameAnimation(context, paint, surfaceView, this);
			}
			else
			{
				// For mounts, the number read for the key selects the effect class; zero or below,
				// or any value outside 1 to 14, leaves no effect and the start fails.
				int effectType = BaseFrameAnimation.readEffects(context,item.key);
				if (effectType <= 0)
					return false;
				switch (effectType) 
				{
				case 2:
					eff = new HoldAnimation(context, paint, surfaceView, this);
					break;
				case 3:
					eff = new ScrollAnimation(context, paint, surfaceView, this);
					break;
				case 1:
					eff = new ScrollAnimation2(context, paint, surfaceView, this);
					break;
				case 4:
					eff = new CenterLoopAnimation(context, paint, surfaceView, this);
					break;
				case 5:
					eff = new SlideAnimation(context, paint, surfaceView, this);
					break;
				case 6:
					eff = new PulseAnimation(context, paint, surfaceView, this);
					break;
				case 7:
					eff = new SlideAnimation2(context, paint, surfaceView, this);
					break;
				case 8:
					eff = new PendulumAnimation(context, paint, surfaceView, this);
					break;
				case 9:
					eff = new WaveAnimation(context, paint, surfaceView, this);
					break;
				case 10:
					eff = new DropAnimation(context, paint, surfaceView, this);
					break;
				case 11:
					eff = new FlashAnimation(context, paint, surfaceView, this);
					break;
				case 12:
					eff = new GlideAnimation(context, paint, surfaceView, this);
					break;
				case 13:
					eff = new SwingAnimation(context, paint, surfaceView, this);
					break;
				case 14:
					eff = new ScaleAnimation2(context, paint, surfaceView, this);
					break;
				}	
			}
			if (eff == null)
				return false;
			boolean result = eff.prepare();
			if (!result)
				return false;
			result = eff.start(item);
			if (!result)
				return false;
			effectCache.put(item.key, eff);
			currentEffect = eff;
		}

		return true;
	}

	/**
	 * For giftShape a value that is not a SendGiftModel is ignored. For gift and mountMall a
	 * non-Long value throws ClassCastException, which the outer catch prints, so that request is
	 * lost.
	 */
	public void enqueue(Object value,String type) 
	{
		try 
		{
			if(type.equals("giftShape"))
			{
				if(value instanceof SendGiftModel)
				{
					SendGiftModel sendGiftModel = (SendGiftModel)value;
					Gift gift = GiftUtils.findGiftById(sendGiftModel.getData().getGift().getId());
					long count = sendGiftModel.getData().getGift().getCount();
					// Tries the memory cache, then local storage, at 48 dp square; the picture is
					// fetched asynchronously only if both miss.
					Bitmap bitmap = CacheManager.getCache().getMemoryBitmap(gift.getPicUrl(), null,
							ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48));
					
					if (bitmap == null) 
					{
						bitmap = CacheManager.getCache().getLocalBitmap(gift.getPicUrl(), null,
								ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48));
					}
					
					if (bitmap != null) 
					{
						AnimationItem item = new AnimationItem();
						item.bitmap = bitmap;
						item.count = count;
						item.key = gift.getPicUrl();
						item.type = type;
						queue.addItem(item);
						wakeUp();
					} 
					else 
					{
						if (!StringUtils.isEmpty(gift.getPicUrl())) 
						{
							// The item is added later from the load callback, so this shaped gift
							// can play after requests enqueued after it.
							CacheManager.getCache().loadBitmap(gift.getPicUrl(), Integer.MAX_VALUE, 
									Integer.MAX_VALUE, new ImageLoadCallback() 
								{

									@Override
									public void onBitmapLoaded(String url, int width, int height, Bitmap bitmap) 
									{
										AnimationItem item = new AnimationItem();
										item.bitmap = bitmap;
										item.count = count;
										item.key = gift.getPicUrl();
										item.type= type;
										queue.addItem(item);
										wakeUp();
									}
								});
						}
					}
				}
			}
			else if(type.equals("mountMall")||type.equals("gift"))
			{
				long key = (Long)value; 	
				String giftKey = null;
				try 
				{
					if(BaseApplication.downService != null)
					{
						// The download service maps id and type to a local resource path; a null
						// service, a RemoteException or an empty path drops the request.
						giftKey = BaseApplication.downService.getResourcePath(key,type);
					}
				} 
				catch (RemoteException e) 
				{
					e.printStackTrace();
				} 	
				
				if (giftKey!= null && giftKey.length() > 0) 
				{
					AnimationItem item = new AnimationItem();
					if(type.equals("gift"))
					{
						Gift gift = GiftUtils.findGiftById(key);
						if(gift!=null)
						{
							item.categoryId = gift.getCategoryId();
						}
					}
					
					item.mountId = key;
				item.key = giftKey;
				item.type = type;
				queue.addItem(item);
				wakeUp();
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	public boolean advance() 
	{
		// A finished or failed effect returns to Stop only when more work is queued, so an empty
		// queue leaves the loop idle instead of starting a null item.
		if (queue.hasItems() && (state == DrawState.Failure || state == DrawState.Finish)) 
		{
			state = DrawState.Stop;
		}
		if (state == DrawState.Stop) 
		{
			state = DrawState.Run;
			// A failed start sets Failure, and because wakeUp prevents the wait, the next pass
			// tries the following queued item.
			boolean result = startEffect(queue.nextItem());
			if (!result) 
			{
				if (callback != null) 
				{
					callback.onFailure();
				}
			}
			wakeUp();
		}

		return true;
	}

	/**
	 * True while the loop has a reason to draw again. wakeUp sets it, and drawFrame clears it only
	 * when no effect is left, so a running effect keeps the loop drawing without waiting.
	 */
	private volatile boolean wakePending = false;

	public void setCallback(EffectCallback callback) {
		if (callback != null) {
			this.callback = callback;
		}
	}

	public void clearWakePending() {
		wakePending = false;
	}

	public void reset() 
	{
		state = DrawState.Stop;
		queue.clearAll();
		currentEffect = null;
	}

	public void setHolder(SurfaceHolder surfaceHolder)
	{
		this.surfaceHolder = surfaceHolder;
	}

	/**
	 * Checks the flag while holding the monitor that wakeUp notifies on, so a wake landing between
	 * run's unlocked check and this wait is not missed.
	 */
	public void waitForWork() 
	{
		synchronized (this) 
		{
			try 
			{
				if (!wakePending)
					wait();
			} catch (Exception e) 
			{
				e.printStackTrace();
				
			}
		}
	}

	public void wakeUp()
	{
		if (!wakePending) 
		{
			synchronized (this) 
			{
				try 
				{
					wakePending = true;
					notify();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Interrupting breaks the thread out of wait or sleep, so the loop can see Running false and
	 * exit.
	 */
	public void shutdown() {
		Running = false;
		Log.e(TAG,"onDestroy ================================ isThreadRun ="+Running);
		try
		{
			state = DrawState.Stop;
			queue.clearAll();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try 
		{
			this.interrupt();
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void run() {
		while (Running) 
		{
			advance();
			
			if (!wakePending) 
			{
			waitForWork();
			}
			synchronized (this) 
			{
				Canvas canvas = null;
				try 
				{
					// lockCanvas returns null while the surface is not ready; the loop then sleeps
					// 10 ms, and since wakePending stays set it tries again on the next pass.
					canvas = surfaceHolder.lockCanvas(null);
					if (canvas != null) 
					{
						clearCanvas(canvas);
						drawFrame(canvas);
					} 
					else 
					{
						pauseFor(10);
					}
					// Returning here still runs the finally block, so the locked canvas is posted
					// before the thread ends.
					if (!Running) {
						return;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				} 
				finally 
				{
					if (canvas != null) 
					{
						try 
						{
							surfaceHolder.unlockCanvasAndPost(canvas);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Holds the current frame for its delay before the next one is drawn.
	 */
	public void delay(int time)
	{
		// Blocks the calling thread for time milliseconds; an interrupt ends the sleep early and
		// is only printed.
		pauseFor(time);
	}
}
