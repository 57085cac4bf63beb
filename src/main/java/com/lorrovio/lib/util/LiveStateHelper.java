package com.lorrovio.lib.util;

import android.widget.Toast;

import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.live.RoomPlayer;
import com.lorrovio.sdk.utils.StringUtils;

/**
 * Keeps the live room's chat connection while the room is in the foreground. resume joins the
 * room (a no-op while already joined with the same login); a drop and the reconnect show as lines
 * in the chat, and a refused join closes the room.
 */
public class LiveStateHelper {

    private static DataChangeListener roomListener;
    private static boolean dropped;

    private static final RoomPlayer.Callback CALLBACK = new RoomPlayer.Callback() {
        @Override
        public void onJoined() {
            if (dropped) {
                dropped = false;
                EventCenter.getInstance().post(EventType.WEB_SOCKET_RECONNECT, "聊天服务器已重新连接");
            }
        }

        @Override
        public void onDisconnected() {
            dropped = true;
            EventCenter.getInstance().post(EventType.WEB_SOCKET_RECONNECT, "与聊天服务器的连接已断开，正在重新连接…");
        }

        @Override
        public void onRefused(String message) {
            if (!StringUtils.isEmpty(message)) {
                ToastUtils.showToast(message, Toast.LENGTH_SHORT);
            }
            RoomJoiner.leaveRoom();
            // Only the room in the foreground is closed; a paused one is refused again on resume.
            if (roomListener != null) {
                roomListener.onDataChanged(EventType.NOTIFY_LIVE_ACTIVITY_FINISH, null);
            }
        }
    };

    /**
     * The room is in the foreground: listener is told when it has to close.
     */
    public static void resume(DataChangeListener listener) {
        roomListener = listener;
        RoomJoiner.joinRoom(CALLBACK);
    }

    public static void pause() {
        roomListener = null;
    }
}
