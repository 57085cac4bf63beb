/*
 * Builds the plain-text notice shown when a user's admin rights are removed: the formatted
 * nickname followed by a fixed suffix, without spans.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

/**
 * 取消管理员提示
 */
public class AdminRemoveNotice extends BaseNotice {

    public AdminRemoveNotice(Message.ManageDelAdmin adminInfo, TextView holderTvContent) {
        super(holderTvContent.getContext());
        builtText = buildAdminRemoveText(adminInfo, holderTvContent);
    }
    private SpannableStringBuilder buildAdminRemoveText(Message.ManageDelAdmin adminInfo
            , TextView holderTvContent) {

        // Stays empty for a null message, leaving only the spaces and the suffix; the TextView
        // argument serves only to supply the Context.
        String adminName = "";
        if (adminInfo != null) {
            adminName=ActivityRouter.formatNickName(
                    adminInfo.getmData().getNickName());
        }
        return new SpannableStringBuilder(adminName +
                "   管理员权限被解除");
    }
}
