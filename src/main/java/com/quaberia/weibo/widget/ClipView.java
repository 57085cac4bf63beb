package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame over the picture being clipped: a square, a third of the view's height on each side,
 * centred horizontally with its top a third of the way down. Everything outside it is dimmed.
 */
public class ClipView extends View {
	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = height / 3;
		int left = (width - side) / 2;
		int top = height / 3;
		// The picture shows through the square; the four bands around it are dimmed.
		canvas.drawRect(0, 0, width, top, shadePaint);
		canvas.drawRect(0, top + side, width, height, shadePaint);
		canvas.drawRect(0, top, left, top + side, shadePaint);
		canvas.drawRect(left + side, top, width, top + side, shadePaint);
		canvas.drawRect(left, top, left + side, top + side, borderPaint);
	}
}
