/*
 * Lets the user position, zoom and rotate a picture behind a clip frame, then saves a square cut
 * from the screen over the picture's own file. initViews loads the picture from the "photo_uri"
 * extra, shrinks it through compressAndScale and compressToLimit, and centres it using the size
 * that compressToLimit stores. onTouch rebuilds imageMatrix from savedMatrix on every move to drag
 * or pinch-zoom, and the rotate button swaps in a copy of the shown bitmap turned 90 degrees. The
 * finish button grabs the window's drawing cache, crops the square, writes it as PNG to the path
 * getPicturePath resolves, sets RESULT_OK only on a successful write, and closes.
 */
package com.quaberia.weibo.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.ClipView;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPictureActivity extends BaseSlideClosableActivity implements OnClickListener, OnTouchListener {

	private ImageView picView;
	private Button rotationButton;
	private Button overButton;
	private ClipView clipView;
	/**
	 * imageMatrix is the live matrix applied to picView; savedMatrix is a snapshot taken when a
	 * finger goes down, so each move is applied from the gesture's start rather than stacked on
	 * the previous move.
	 */
	private Matrix imageMatrix;
	private Matrix savedMatrix;

	/**
	 * startPoint is the first finger's position at touch-down, the drag origin; midPoint is the
	 * centre between both fingers when the second one lands, used as the zoom pivot.
	 */
	private PointF startPoint;
	private PointF midPoint;

	/**
	 * touchMode decides what ACTION_MOVE does; oldDistance is the finger spacing when zoom began
	 * and serves as the divisor of the scale.
	 */
	private int touchMode;
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;
	private float oldDistance;

	/** 状态栏的高度 */
	private int statusBarHeight;
	/** 标题栏的高度 */
	private int titleBarHeight;

	private Uri photoUri;
	/**
	 * Written by compressToLimit and read by initViews to centre the picture; they stay 0 if
	 * loading fails.
	 */
	private float bitmapWidth;
	private float bitmapHeight;

	/**
	 * 两手指之间的间距(勾股定理求得)
	 * 
	 * @param event
	 * @return 返回两点间距值
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two; it is only called on a
		// second-finger down and on moves in ZOOM mode. Example: fingers at (100,100) and
		// (160,180) give sqrt(3600+6400) = 100.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}

	/**
	 * 压缩和缩放比例
	 * 
	 * @param bt
	 * @return
	 */
	private Bitmap compressAndScale(Bitmap bt) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bt.compress(CompressFormat.JPEG, 100, baos);
		// Re-encodes at quality 50 only when the quality-100 JPEG is over 1024 KB in whole
		// kilobytes, i.e. 1025 KB or more.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();// 重置baos即清空baos
			bt.compress(CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		// This bounds-only decode consumes bais, so the real decode further down builds a fresh
		// stream from the same bytes.
		Bitmap bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float reqWidth = 480f;
		float reqHeight = 800f;
		int be = 1;// be=1表示不缩放
		// The sample size is the whole-number ratio of the long side to 480 (landscape) or 800
		// (portrait): 1920x1080 gives 1920/480 = 4, and 1080x1920 gives (int) 2.4 = 2; square
		// images and images within bounds keep 1.
		if (w > h && w > reqWidth) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / reqWidth);
		} else if (w < h && h > reqHeight) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / reqHeight);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
		// compressToLimit runs last, so the stored bitmapWidth and bitmapHeight describe the
		// final, sampled bitmap.
		bitmap = compressToLimit(bitmap);
		return bitmap;
	}

	/**
	 * 如果用户选择的是相册则需要根据uri来构建一个bitmap
	 */
	private Bitmap loadBitmap(Uri photoUri) {
		// Returns the full-size bitmap from the resolver, or null if anything throws; the view
		// gets the compressed copy, and initViews uses only that side effect.
		Bitmap bt = null;
		try {
			bt = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
			Bitmap bitmap = compressAndScale(bt);// 压缩和缩放
			picView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			bt = null;
		}
		return bt;
	}

	private void initViews() {
		picView = (ImageView) findViewById(R.id.id_clip_pic);
		rotationButton = (Button) findViewById(R.id.id_clip_rotation);
		overButton = (Button) findViewById(R.id.id_clip_over);
		clipView = (ClipView) findViewById(R.id.id_clip_view);
		picView.setOnTouchListener(this);
		overButton.setOnClickListener(this);
		rotationButton.setOnClickListener(this);
		// The launching intent must carry extras holding a "photo_uri" Uri.
		photoUri = (Uri) getIntent().getExtras().get("photo_uri");
		// Loading comes before the matrix set-up because the translation below reads the size
		// stored during loading.
		loadBitmap(photoUri);
		startPoint = new PointF();
		midPoint = new PointF();
		imageMatrix = new Matrix();
		// Centres the picture: on a 1080x1920 screen a 480x800 bitmap is moved by (540-240,
		// 960-400) = (300, 560).
		imageMatrix.postTranslate(ScreenUtils.getScreenWidth() / 2 - bitmapWidth / 2, ScreenUtils.getScreenHeight() / 2 - bitmapHeight / 2);
		picView.setImageMatrix(imageMatrix);
		savedMatrix = new Matrix();
		oldDistance = 1f;
	}

	/**
	 * 两手指的中点
	 * 
	 * @param point
	 * @param event
	 */
	private void calcMidPoint(PointF point, MotionEvent event) {
		// Average of both pointers: (100,100) and (160,180) give (130,140).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 获得剪切后的图片
	 */
	private Bitmap captureClipBitmap() {
		// Bar heights are measured at capture time, when the window has been drawn.
		computeStatusBarHeight();
		Bitmap bitmap = getDecorViewBitmap();
		int clipWidth = clipView.getWidth();
		int clipHeight = clipView.getHeight();
		// Crops a square of side clipHeight/3, centred horizontally, with its top at clipHeight/3
		// plus both bar heights, since the decor-view capture includes the bars. Example: a
		// 1080x1800 clip view with 75 px of bars gives a 600x600 square at x = 240, y = 675.
		bitmap = Bitmap.createBitmap(bitmap, (clipWidth - clipHeight / 3) / 2, (clipHeight / 3 + titleBarHeight + statusBarHeight), clipHeight / 3, clipHeight / 3);
		return bitmap;
	}

	/**
	 * 图片大小不能超过100KB
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap compressToLimit(Bitmap bitmap) {
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, quality, baos);
		// Each pass re-encodes at the current quality and then lowers it by 10; the loop stops
		// once the JPEG is 100 KB or less or quality has dropped below 0, so the result can still
		// be larger than 100 KB.
		while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
			baos.reset();
			bitmap.compress(CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		// The decoded JPEG replaces the input, and its size is stored for the centring in
		// initViews.
		bitmap = BitmapFactory.decodeStream(bais, null, null);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		return bitmap;
	}

	/**
	 * 计算状态栏的高度
	 */
	private void computeStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;// 该方法需要在view完全被绘制出来之后调用,否则拿到的值为0
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// Title bar height is the content view's top minus the status bar height; with no title
		// bar the two match and this is 0.
		titleBarHeight = contentTop - statusBarHeight;
	}

	/**
	 * 获得整个窗口的bitmap
	 * 
	 * @return
	 */
	private Bitmap getDecorViewBitmap() {
		View view = this.getWindow().getDecorView();
		// Building the cache renders the whole window, bars included, into a bitmap held by the
		// decor view.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 获取图片的路径
	 * 
	 * @return
	 */
	private String getPicturePath() {
		String picPath = null;
		if (photoUri != null) {
			String scheme = photoUri.getScheme();
			// A Uri with no scheme or a file scheme is read as a plain path, and content Uris are
			// resolved through the DATA column of the first row; any other scheme leaves the
			// result null.
			if (scheme == null)
				picPath = photoUri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				picPath = photoUri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = getContentResolver().query(photoUri, new String[] { ImageColumns.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(ImageColumns.DATA);
						// getColumnIndex gives -1 when the provider does not expose the column.
						if (columnIndex > -1) {
							picPath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return picPath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts GOTO_USERZONEACTIVITY on every destroy, including the one after finish() from the
		// finish button.
		EventCenter.getInstance().sendEvent(EventType.GOTO_USERZONEACTIVITY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView imageView = (ImageView) v;

		// ACTION_MASK strips the pointer-index bits, so second-finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {//拖拽图片
		case MotionEvent.ACTION_DOWN://第一个手指触屏，模式为拖动状态
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;// 设置初始化模式
			break;
		case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下
			oldDistance = spacing(event);
			// Zoom starts only when the fingers are more than 10 px apart, which keeps a tiny
			// oldDistance from blowing up the scale.
			if (oldDistance > 10f) {
				savedMatrix.set(imageMatrix);
				calcMidPoint(midPoint, event);
				touchMode = ZOOM;// 设置模式为缩放状态
			}
			break;
		case MotionEvent.ACTION_UP://第一个手指松开
		// Lifting any finger ends the gesture, and a remaining finger does nothing until a new
		// first-finger down.
		case MotionEvent.ACTION_POINTER_UP://第二个手指松开
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE://有手指在屏幕滑动
			if (touchMode == DRAG) {
				// Restoring the snapshot first makes the offset relative to touch-down: a move
				// from (200,300) to (250,280) translates by (50,-20) in total.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (touchMode == ZOOM) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					imageMatrix.set(savedMatrix);
					// The scale is the ratio to the starting spacing: 100 px growing to 150 px
					// gives 1.5, applied about midPoint.
					float scale = newDistance / oldDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(imageMatrix);
		// Returning true keeps this view receiving the rest of the gesture's events.
		return true;
	}
	
	/**
	 * 选择旋转,将源bitmap以中心点为圆心进行旋转degree度,然后返回一个新的bitmap
	 * 
	 * @param degree
	 * @param bmp
	 * @return
	 */
	public Bitmap rotateBitmap(int degree, Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With a 90-degree rotation the new bitmap's width and height are swapped.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);// 旋转后的bitmap
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_clip_rotation:
			BitmapDrawable bmapDrawable = (BitmapDrawable) picView.getDrawable();
			if (bmapDrawable == null) {
				break;
			}
			Bitmap bitmap = bmapDrawable.getBitmap();
			// Reads the bitmap currently shown, so presses add up: two presses give 180 degrees.
			// imageMatrix is left as it is.
			bitmap = rotateBitmap(90, bitmap);
			picView.setImageBitmap(bitmap);
			break;
		case R.id.id_clip_over:
			// The crop overwrites the picture's own file.
			File picFile = new File(getPicturePath());// 得到被剪切的原图
			// The saved image is a screen grab of the clip area, so it reflects the current drag,
			// zoom and rotation.
			bitmap = captureClipBitmap();
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(picFile);
				boolean written = bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
				if (written) {
					setResult(RESULT_OK);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// finish() runs whether or not the write succeeded; the caller sees RESULT_OK only
			// when compress reported success.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_clip_picture);
		// initViews looks up views, so it needs the layout inflated first.
		initViews();
	}

}
