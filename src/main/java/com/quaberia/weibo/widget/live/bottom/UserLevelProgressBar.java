/*
 * Keeps a level bar in step with the user's level. It shows LevelUtils' current progress when
 * built, and shows it again on each USER_INFO_UPDATE event from EventCenter, which it joins under
 * DataCenter's tag.
 */
package com.quaberia.weibo.widget.live.bottom;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.widget.CustomProgressBar;

/**
 * 用户等级进度条
 */
public class UserLevelProgressBar extends CustomProgressBar implements DataChangeListener {

    public UserLevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    private void initProgress() {
        updateProgress(LevelUtils.getCurrentLevelProgress());
        EventCenter.getInstance().register(EventType.USER_INFO_UPDATE, this, DataCenter.getTag());
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Other event types are ignored, so only a user info update reloads the value.
        if (EventType.USER_INFO_UPDATE.equals(eventType)) {
            updateProgress(LevelUtils.getCurrentLevelProgress());
        }
    }
}
