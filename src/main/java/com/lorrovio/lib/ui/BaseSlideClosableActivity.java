package com.lorrovio.lib.ui;

import android.app.ActionBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;

/**
 * Base of the secondary screens. A swipe to the right that starts near the left edge closes the
 * screen, after {@link #hideInputSoft()} has had the chance to close the keyboard. Every instance
 * is tracked in {@link ActivityManager} like {@link BaseActivity}.
 */
public class BaseSlideClosableActivity extends FragmentActivity implements AuthCodeConfirmListener {

	/** Part of the width, from the left edge, in which a closing swipe must start. */
	private static final float EDGE_RATIO = 0.2f;
	/** Part of the width a closing swipe must cover. */
	private static final float DISTANCE_RATIO = 0.3f;

	private float mDownX;
	private float mDownY;
	private boolean mTrackingSwipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the first layout of the content.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					onPrepared();
				}
			}
		});
	}

	/**
	 * A layout's fragment of the framework's kind (android.app.Fragment) goes to the framework's
	 * fragment manager; support-v4 r7 would take every fragment tag for one of its own.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		String fname = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
		try {
			if ("fragment".equals(name) && fname != null && android.app.Fragment.class.isAssignableFrom(Class.forName(fname))) {
				return super.onCreateView(null, name, context, attrs);
			}
		} catch (ClassNotFoundException e) {
			// not a framework fragment
		}
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Called once, when the content of the screen has been laid out.
	 */
	protected void onPrepared() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ActivityManager.getInstance().isCurrentActivity(this)) {
			ActivityManager.getInstance().setCurrentActivity(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		if (this instanceof DataChangeListener) {
			EventCenter.getInstance().unregister((DataChangeListener) this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int width = getWindow().getDecorView().getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTrackingSwipe = width > 0 && mDownX <= width * EDGE_RATIO;
				break;
			case MotionEvent.ACTION_UP:
				if (mTrackingSwipe) {
					mTrackingSwipe = false;
					float dx = ev.getX() - mDownX;
					float dy = Math.abs(ev.getY() - mDownY);
					if (dx >= width * DISTANCE_RATIO && dx > dy * 2) {
						hideInputSoft();
						finish();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mTrackingSwipe = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called before a swipe closes the screen. Screens with text input close the keyboard here.
	 */
	protected void hideInputSoft() {
	}

	/**
	 * Screens that ask for an auth code override this to use the confirmed code.
	 */
	@Override
	public void onAuthCodeConfirmed(String authCode) {
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
