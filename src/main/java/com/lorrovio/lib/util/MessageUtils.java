/*
 * Looks up a chat target by user id by passing the list to AudienceHelper.findUserById.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.model.Message;

import java.util.List;

public class MessageUtils {

    public static Message.To findTo(List<Message.To> targets, long id) {
        return AudienceHelper.findUserById(targets, id);
    }
}
