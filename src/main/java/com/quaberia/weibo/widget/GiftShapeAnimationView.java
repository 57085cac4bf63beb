/*
 * Plays gift animations on a transparent surface drawn above other views. A
 * GIFT_SHAPE_ANIMATION_NOTIFY event carrying a SendGiftModel is turned into a gift bitmap and
 * count. showGift prepares the GiftShapeAnimator and wakes a DrawThread, which draws frames until
 * the animator reports it is done and then waits for the next gift. The state field, the
 * drawThread monitor and the giftPending flag coordinate the UI thread and the draw thread. The
 * surface callback creates the thread and ties event registration to the surface's lifetime.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.animation.GiftShapeAnimator;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.utils.StringUtils;

public class GiftShapeAnimationView extends SurfaceView implements
		DataChangeListener {
	private DrawThread drawThread;
	private int state = 0; // 0：停止；1：正在绘制
	/**
	 * Keeps counting across gifts and is passed to prepare as the starting frame of each new gift.
	 */
	private int frameIndex;
	private long lastFrameTime = 0;
	private GiftShapeAnimator giftAnimator;
	private boolean giftPending = false;

	public GiftShapeAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GiftShapeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GiftShapeAnimationView(Context context) {
		super(context);
		init();
	}

	private void init() {
		giftAnimator = new GiftShapeAnimator();
		getHolder().addCallback(surfaceCallback);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	private void clearCanvas(Canvas canvas) {

		Paint paint = new Paint();

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		canvas.drawPaint(paint);

	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Setting state to 0 ends the run loop, and the interrupt breaks the thread out of a
			// wait or sleep so it sees the change.
			state = 0;
			if (drawThread != null) {
				drawThread.interrupt();
			}
			EventCenter.getInstance().unregister(GiftShapeAnimationView.this);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// A new thread is made for each surface; it starts here only when a gift was requested
			// before the surface existed.
			drawThread = new DrawThread(holder);
			if (state == 1) {
				drawThread.start();
			}
			EventCenter.getInstance().register(EventType.GIFT_SHAPE_ANIMATION_NOTIFY,
					GiftShapeAnimationView.this);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	};

	public void showGift(int count, Bitmap bitmap) {
		giftAnimator.prepare(getContext(), frameIndex, count, bitmap);
		state = 1;
		if (drawThread != null) {
			try {
				// giftPending is set under the same monitor the draw thread waits on, so a wake-up
				// sent before the thread reaches wait is not lost: drawFrame sees the flag and
				// skips waiting.
				synchronized (drawThread) {
					giftPending = true;
					drawThread.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Only the first call starts the thread. On a thread already started, start throws
				// IllegalThreadStateException, which is caught here, so later gifts rely on the
				// notify above.
				drawThread.start();
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (getVisibility()!=View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object object) {
		if (eventType.equals(EventType.GIFT_SHAPE_ANIMATION_NOTIFY) && object instanceof Message.SendGiftModel) {
			final Message.SendGiftModel sendGiftModel = (Message.SendGiftModel) object;
			GiftListResult.Gift gift = GiftUtils.findGiftById(sendGiftModel.getData().getGift().getId());
			if (gift == null) {
				return;
			}
			final long count = sendGiftModel.getData().getGift().getCount();
			// Tries the memory cache and then the disk, both at 48 dp square. Only if both miss
			// and the URL is not empty is the image loaded asynchronously; a gift with no image is
			// never shown.
			Bitmap bitmap = CacheManager.getCache().getCachedBitmap(gift.getPicUrl(), null, ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48));
			if (bitmap == null) {
				bitmap = CacheManager.getCache().getDiskBitmap(gift.getPicUrl(), null, ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48));
			}
			if (bitmap != null) {
				showGift((int) count, bitmap);
			} else if (!StringUtils.isEmpty(gift.getPicUrl())) {
				CacheManager.getCache().loadBitmap(gift.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE, new ImageLoadCallbacks.ImageLoadCallback() {
					@Override
					public void onImageLoaded(String uri, int width, int height, Bitmap bitmap) {
						showGift((int) count, bitmap);
					}
				});
				
			}
			
		}
		
	}

	private class DrawThread extends Thread {
		private SurfaceHolder surfaceHolder;

		public DrawThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
		}

		public void drawFrame() {
			Canvas canvas = surfaceHolder.lockCanvas(null);
			if (canvas != null) {
				clearCanvas(canvas);
				synchronized (GiftShapeAnimationView.this) {
					// Keeps frames at least 50 ms apart: if the last frame was at 1000 ms and it
					// is now 1030 ms, the thread sleeps 20 ms.
					if (System.currentTimeMillis() - lastFrameTime >= 50) {
						lastFrameTime = System.currentTimeMillis();
					}else {
						try {
							sleep(50-System.currentTimeMillis()+lastFrameTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				boolean result = giftAnimator.drawFrame(canvas, frameIndex);
				surfaceHolder.unlockCanvasAndPost(canvas);
				frameIndex++;
				// A false return means the animation finished; the thread then blocks until
				// showGift sets giftPending and notifies.
				if (!result) {
					synchronized (drawThread) {
						try {
							if (!giftPending) {
								drawThread.wait();
							}
							giftPending = false;
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void run() {
			while (state == 1 || state == 2) {
				if (state == 1) {
					drawFrame();
				}
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		giftAnimator.setWidth(width);
	}
}
