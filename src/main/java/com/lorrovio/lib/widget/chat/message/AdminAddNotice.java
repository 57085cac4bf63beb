/*
 * Builds the plain-text notice shown when a user is made an admin: the formatted nickname followed
 * by a fixed suffix, with no spans.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

/**
 * 设置管理员提示
 */
public class AdminAddNotice extends BaseNotice {

    public AdminAddNotice(Message.ManageAddAdmin adminInfo, TextView holderTvContent) {
        super(holderTvContent.getContext());
        builtText = buildAdminAddText(adminInfo, holderTvContent);
    }

    private SpannableStringBuilder buildAdminAddText(Message.ManageAddAdmin adminInfo
            , TextView holderTvContent) {

        // Stays empty for a null message, so the text then starts with the padding spaces; the
        // TextView is used only for its Context.
        String adminName = "";
        if (adminInfo != null) {
            adminName=ActivityRouter.formatNickName(
                    adminInfo.getmData().getNickName());
        }
        return new SpannableStringBuilder(adminName +
                "    被设置为管理员");
    }
}
