package com.lorrovio.lib.media;

import com.lorrovio.lib.live.RoomPlayer;

/**
 * The live room connection as RoomState keeps it. RoomPlayer is the socket behind it; see there
 * for the protocol.
 */
public abstract class LivePlayer {

    /**
     * Hears every line the room sends, before the line is turned into app events.
     */
    public interface Listener {
        void onMessage(String line);
    }

    private volatile Listener listener;
    private volatile RoomPlayer.Callback callback;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(RoomPlayer.Callback callback) {
        this.callback = callback;
    }

    protected Listener getListener() {
        return listener;
    }

    protected RoomPlayer.Callback getCallback() {
        return callback;
    }

    /**
     * Sends one line (a JSON object) to the room. Lines sent while not connected are dropped.
     */
    public abstract void sendMessage(String line);

    public abstract void close();

    /**
     * Closes the connection and forgets both listeners, so nothing is reported afterwards.
     */
    public void release() {
        listener = null;
        callback = null;
        close();
    }
}
