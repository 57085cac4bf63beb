package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.StarRoomInfo;

public class RoomUtils {

    /**
     * Opens the live room, or the star's zone when the star is not live.
     */
    public static void enterRoom(Context context, StarRoomInfo room, Class<?> liveClass, Class<?> zoneClass) {
        ActivityRouter.enterRoom(context, room, liveClass, zoneClass);
    }
}
