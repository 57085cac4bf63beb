package com.lorrovio.lib.util;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;

public class ObserverUtils {

    /**
     * Lets a live room star panel hear when the star's info arrives or the room switches star.
     */
    public static void register(DataChangeListener listener) {
        EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, listener, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, listener, DataCenter.getInstance());
    }
}
