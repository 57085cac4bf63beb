/*
 * Builds a system notice line from a prefix string resource followed by the notice message, with
 * emoticons converted over the whole text, prefix included; a null model yields the prefix alone.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.EmoticonSpanner;

/**
 * 系统消息.
 */
public class SystemNoticeMessage extends BaseNotice {

    public SystemNoticeMessage(Message.SystemNoticeModel systemNoticeModel, TextView chatRoomView) {
        super(chatRoomView.getContext());
        builtText = buildSystemNoticeText(systemNoticeModel, chatRoomView);
    }

    private SpannableStringBuilder buildSystemNoticeText(Message.SystemNoticeModel systemNoticeModel, TextView chatRoomView) {
        String message = "";
        if (systemNoticeModel != null) {
            // getData() is read without a null check, so a non-null model must carry data.
            message = ActivityRouter.toDisplayText(systemNoticeModel.getData().getMessage());
        }

        SpannableStringBuilder builtText = new SpannableStringBuilder(context.getString(AppResources.Strings.systemNoticePrefix) + message);

        // 表情
        EmoticonSpanner.loadEmoticon(context, chatRoomView, builtText, 0, builtText.length(),
                colorText, AppResources.Emoticons.chat, false);

        return builtText;
    }
}
