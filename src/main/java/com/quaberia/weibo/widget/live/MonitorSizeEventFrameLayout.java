/*
 * Infers the soft keyboard state from changes in this layout's measured height. A shrink counts as
 * the keyboard opening and a growth as it closing. Each change sets the KeyboardUtils flag and
 * sends the matching input-method event. When the current activity is LiveActivity, it also sets
 * the window background on opening and clears it on closing.
 */
package com.quaberia.weibo.widget.live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.KeyboardUtils;

public class MonitorSizeEventFrameLayout extends FrameLayout {
    /**
     * Height from the previous measure pass; 0 means no pass has run yet.
     */
    private int lastHeight;


    public MonitorSizeEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The first pass only records a baseline, and equal heights send nothing. For example,
        // 1800 then 1100 reports opened, and 1100 then 1800 reports closed.
        if (lastHeight != 0) {
            if (height < lastHeight) {
                KeyboardUtils.setSoftInputShown(true);
                EventCenter.getInstance().sendEvent(EventType.INPUT_METHOD_OPENED);
                Activity activity = ActivityManager.getInstance().getCurrentActivity();
                if (activity instanceof LiveActivity) {
                    activity.getWindow().getDecorView().setBackgroundResource(R.drawable.white);
                }

            } else if (height > lastHeight) {
                KeyboardUtils.setSoftInputShown(false);
                EventCenter.getInstance().sendEvent(EventType.INPUT_METHOD_CLOSED);

                Activity activity = ActivityManager.getInstance().getCurrentActivity();
                if (activity instanceof LiveActivity) {
                    activity.getWindow().getDecorView().setBackgroundResource(0);
                }
            }
        }
        // The new height is stored before measuring, so each pass compares only with the one just
        // before it.
        lastHeight = height;

        // The event work runs before the normal measurement, which itself is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
