package com.lorrovio.lib.util;

import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.ui.RoomState;

public class MessageBuilder {

    /**
     * The gift target for a picked user, kept among the room's chat targets and marked as a guard
     * when the user guards the room. Null for oneself or an empty user.
     */
    public static Message.To buildTo(ChatUserInfo user, QueryRoomGuardsResult guards) {
        Message.To to = AudienceHelper.addAudienceUser(user, RoomState.getMessages());
        if (to != null && guards != null && guards.getDataList() != null) {
            for (QueryRoomGuardsResult.Data guard : guards.getDataList()) {
                if (guard.get_id() == to.getId()) {
                    to.setGuard(true);
                }
            }
        }
        return to;
    }
}
