/*
 * Shows an image cropped to a square from its top-left corner and drawn as a rounded rectangle
 * inside the padding. Corner radii come from styled attributes or from setCornerRadius. If either
 * radius is still zero after measurement, onMeasure sets it to half the padded content size on
 * that axis, which turns a square view into a circle. setImageBitmap crops incoming bitmaps before
 * storing them. draw crops any BitmapDrawable again, then paints it through a shader that is
 * scaled to the content area.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrovio.lib.AppResources;

public class RoundImageView extends ImageView {

	/**
	 * Horizontal and vertical corner radii in pixels; zero means onMeasure will fill them in.
	 */
	private int radiusX;
	private int radiusY;

	public RoundImageView(Context context) {
		super(context);
		loadAttributes(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					AppResources.Styleable.RoundImageView);
			// Keeps the current value, zero, when the attribute is absent.
			this.radiusX = typedArray.getDimensionPixelSize(0, this.radiusX);
			this.radiusY = typedArray.getDimensionPixelSize(1, this.radiusY);
			typedArray.recycle();
		}
	}
	
	/**
	 * A zero value is replaced at the next measure, while a nonzero value is kept through later
	 * measures; no redraw is requested here.
	 */
	public void setCornerRadius(int radiusX, int radiusY) {
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}
	
	@Override
	public void draw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Only BitmapDrawable content is painted; for any other drawable nothing is drawn, because
		// the inherited draw is never called.
		if ((drawable instanceof BitmapDrawable)) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable == null) {
				bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
						AppResources.DrawableIds.defaultImage);
			}

			// crop to a square from the top-left corner
			Bitmap bitMap = bitmapDrawable.getBitmap();
			if (bitmapDrawable.getBitmap().getHeight() != bitmapDrawable
					.getBitmap().getWidth()) {
				// Example: a 200×300 bitmap becomes its top 200×200 square.
				if (bitMap.getHeight() > bitMap.getWidth()) {
					bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
							bitMap.getWidth());
				} else {
					bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getHeight(),
							bitMap.getHeight());
				}
			}

			// CLAMP extends edge pixels wherever the rounded rectangle reaches past the mapped
			// bitmap.
			BitmapShader bitmapShader = new BitmapShader(bitMap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);

			int viewWidth = getWidth();
			int viewHeight = getHeight();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();

			RectF viewRect = new RectF(paddingLeft, paddingTop, viewWidth
					- paddingRight, viewHeight - paddingBottom);
			int bitmapWidth = bitMap.getWidth();
			int bitmapHeight = bitMap.getHeight();

			RectF bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

			Matrix matrix = new Matrix();
			// CENTER scales the bitmap uniformly to fit the padded area and centres it; with a
			// square bitmap in a non-square area, the side strips get clamped edge pixels.
			matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
			bitmapShader.setLocalMatrix(matrix);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
			canvas.drawRoundRect(viewRect, radiusX, radiusY, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A 100-pixel square content area gives radii of 50, a full circle; this happens only on
		// the first measure, since later passes see nonzero radii.
		int newRadiusX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int newRadiusY = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		if (radiusX == 0) {
			radiusX = newRadiusX / 2;
		}
		if (radiusY == 0) {
			radiusY = newRadiusY / 2;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Cropping here means a later draw finds the bitmap already square and skips its own crop.
		if (bitmap.getHeight() != bitmap.getWidth()) {
			if (bitmap.getHeight() > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
						.getWidth(), bitmap.getWidth());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
						.getHeight(), bitmap.getHeight());
			}
		}
		super.setImageBitmap(bitmap);
	}
}
