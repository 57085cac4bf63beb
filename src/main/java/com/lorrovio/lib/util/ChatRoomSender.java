package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Message;
import com.lorrovio.sdk.utils.JsonUtils;

/**
 * Puts a chat line that did not come from the room server (the sender's own copy of a private
 * message, the star's greeting) into the chat windows, like a received line.
 */
public class ChatRoomSender {

    /**
     * json is a Message.ReceiveModel. Private lines go to the private channel, others to the
     * public ones.
     */
    public static void send(Context context, String json, boolean isPrivate) {
        Message.ReceiveModel model = JsonUtils.fromJson(json, Message.ReceiveModel.class);
        if (model == null) {
            return;
        }
        EventCenter.getInstance().post(isPrivate ? EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE
                : EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model);
    }
}
