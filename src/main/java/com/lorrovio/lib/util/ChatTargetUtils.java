package com.lorrovio.lib.util;

import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Message;

import java.util.List;

public class ChatTargetUtils {

    /**
     * Adds the user to the chat targets, or updates the entry with the same id.
     */
    public static Message.To addTarget(List<Message.To> targets, long id, String name, VipType vipType, int type, long level) {
        return AudienceHelper.addOrUpdateUser(targets, id, name, vipType, type, level);
    }
}
