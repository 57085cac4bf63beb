package com.lorrovio.lib.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;

/**
 * Base of the screens that own an observer group. Every instance is tracked in
 * {@link ActivityManager} from creation to destruction, and is its current activity while resumed.
 * A subclass that sets {@link #mObserverGroup} has the group's listeners removed in onDestroy,
 * unless it clears {@link #mAutoRemoveGroup} and calls {@link #removeObserverGroup()} itself.
 */
public class BaseActivity extends Activity {

	protected DataCenter mObserverGroup;
	protected boolean mAutoRemoveGroup = true;
	private int mThemeResID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
		mThemeResID = resid;
	}

	/**
	 * The theme last applied through setTheme (the manifest theme is applied that way too), or -1.
	 */
	public int getThemeResID() {
		return mThemeResID;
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

	/**
	 * A finishing screen's group is closed at once: a screen opened while this one goes away must
	 * not register into it.
	 */
	@Override
	public void finish() {
		super.finish();
		DataCenter.closeObserverGroup(mObserverGroup);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		if (this instanceof DataChangeListener) {
			EventCenter.getInstance().unregister((DataChangeListener) this);
		}
		if (mAutoRemoveGroup) {
			removeObserverGroup();
		}
	}

	protected void removeObserverGroup() {
		DataCenter.removeObserverGroup(mObserverGroup);
	}
}
