package com.lorrovio.lib.widget;

import com.lorrovio.lib.model.Message;

/**
 * Callbacks of the reply target row under a video work's comments.
 */
public class MessageTargetPanel {

    public interface OnTargetChangedListener {
        void onTargetChanged(Message.To to);
    }

    public interface OnReplyStateListener {
        void onReplyStateChanged(boolean visible);
    }
}
