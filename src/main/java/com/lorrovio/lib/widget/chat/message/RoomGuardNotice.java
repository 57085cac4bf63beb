/*
 * Builds the plain congratulation notice shown when a user buys a guard for the room: a fixed
 * greeting around the formatted nickname plus a fixed closing line, with no spans.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

/**
 * 开通守护提示
 */
public class RoomGuardNotice extends BaseNotice {

    public RoomGuardNotice(Message.RoomBuyGuard roomBuyGuard, TextView holderTvContent) {
        super(holderTvContent.getContext());
        builtText = buildRoomGuardText(roomBuyGuard, holderTvContent);
    }

    private SpannableStringBuilder buildRoomGuardText(final Message.RoomBuyGuard roomBuyGuard
            , TextView holderTvContent) {

        // Stays empty for a null message, so the greeting runs straight into the suffix; the
        // TextView only supplies the Context.
        String guardName = "";
        if (roomBuyGuard != null) {
            guardName=ActivityRouter.formatNickName(
                    roomBuyGuard.getmData().getNickName());
        }
        return new SpannableStringBuilder(
                "恭喜" + guardName + "成为本房间的守护!" + " 爱TA就来守护TA~");
    }
}
