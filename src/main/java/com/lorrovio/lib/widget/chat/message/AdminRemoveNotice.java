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

        String enterName = "";
        if (adminInfo != null) {
            enterName=ActivityRouter.formatNickName(
                    adminInfo.getmData().getNickName());
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(enterName +
                "   管理员权限被解除");
        return spannable;
    }
}
