/*
 * Scroll view that takes over a touch gesture and posts IDIVIDUALSCROLLVIEW once the finger moves
 * mostly upward by 30 px or more.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;

public class IndividualScrollView extends ScrollView {
	public IndividualScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndividualScrollView(Context context) {
		super(context);
	}

	int downX = 0;
	int downY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at (100, 500), move to (110, 465). dy 35 exceeds dx 10, and 500 − 465
			// = 35 ≥ 30, so the gesture is intercepted.
			if (Math.abs(ev.getRawY() - downY) > Math.abs(ev.getRawX() - downX)
					&& downY - ev.getRawY() >= 30) {// 向上滑30px时拦截并发出通知
				EventCenter.getInstance().post(EventType.IDIVIDUALSCROLLVIEW);
				return true;
			}

			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
