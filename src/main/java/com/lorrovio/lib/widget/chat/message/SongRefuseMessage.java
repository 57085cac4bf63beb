/*
 * Builds the chat line shown when the host refuses a song request: a fixed prefix in the normal
 * colour, then a colon separator and the song name, both in the highlight colour. A null model
 * leaves the song name empty, so only the prefix and separator remain.
 */
package com.lorrovio.lib.widget.chat.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

/**
 * 点歌拒绝消息.
 */
public class SongRefuseMessage extends BaseNotice {

    public SongRefuseMessage(Context context, Message.SongRefuseModel songRefuseModel) {
        super(context);
        builtText = buildSongRefuseText(songRefuseModel);
    }

    private SpannableStringBuilder buildSongRefuseText(Message.SongRefuseModel songRefuseModel) {

        String songName = "";
        if (songRefuseModel != null) {
            // The song name is passed through ActivityRouter.toDisplayText before display.
            songName = ActivityRouter.toDisplayText(songRefuseModel.getData().getSongName());
        }
        SpannableStringBuilder builtText = new SpannableStringBuilder(messagePrefix + separator + songName);
        int prefixLength = messagePrefix.length();
        builtText.setSpan(new ForegroundColorSpan(colorNormal), 0, prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int segStart = prefixLength;
        int segEnd = prefixLength + separator.length();
        builtText.setSpan(new ForegroundColorSpan(colorHighlight), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The song-name span runs from the end of the separator to the end of the text.
        segStart = segEnd;
        segEnd = builtText.length();
        builtText.setSpan(new ForegroundColorSpan(colorHighlight), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builtText;
    }

    private final String messagePrefix = "主播拒绝了点歌";
    private final String separator = "：";
}
