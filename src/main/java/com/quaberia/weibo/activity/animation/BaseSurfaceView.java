/*
 * Hosts the transparent surface that DrawThread paints gift effects on and controls that thread's
 * lifetime. The thread is built in each constructor but started only by the first addEffect, since
 * a Thread can be started only once. The surface callbacks hand each new or changed holder to it,
 * and release shuts it down and discards it.
 */
package com.quaberia.weibo.activity.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback 
{

	private static final String TAG = BaseSurfaceView.class.getSimpleName();
	private DrawThread drawThread;
	private SurfaceHolder holder;

	private boolean started = false;
	private boolean surfaceReady;

	public BaseSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public BaseSurfaceView(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	public BaseSurfaceView(Context context, AttributeSet atts, int style) {
		super(context, atts, style);
		init(context);
	}

	private void init(Context context) {
		holder = getHolder();
		holder.addCallback(this);
		// Z-order on top plus a translucent format lets pixels the thread clears to transparent
		// show what lies behind the surface.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		drawThread = new DrawThread(context, holder, this);
	}

	public void resumeDrawing() 
	{
		if (drawThread != null) 
		{
			drawThread.clearWakePending();
		}
	}

	public void addEffect(Object key,String type) 
	{
		if (drawThread != null) 
		{
			// The item is queued before the first start, so the new thread can find it on its
			// first advance.
			drawThread.enqueue(key,type);
			
			try 
			{
				if (!started) 
				{
					drawThread.start();
					started = true;
				} 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}
	}

	public void clearEffects() 
	{
		if (drawThread != null) 
		{
			drawThread.reset();
		}
	}

	public void release() 
	{
		if (drawThread != null) 
		{
			drawThread.shutdown();
		}
		// Once this is null, addEffect, clearEffects and resumeDrawing do nothing.
		drawThread=null;
		this.holder=null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		Log.e(TAG,"surfaceView+："+surfaceReady);
		this.holder = holder;
		drawThread.setHolder(this.holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		this.surfaceReady = true;
		this.holder = holder;
		drawThread.setHolder(this.holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		this.surfaceReady = false;
		this.holder = null;
	}
}
