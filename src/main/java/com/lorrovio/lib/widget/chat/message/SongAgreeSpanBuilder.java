/*
 * Builds the line saying the host accepted a song request. The requester's name is in the accent
 * color; the fixed phrase, the song name in double angle marks and the closing phrase follow in
 * the text color. A null model gives an empty name and song.
 */
package com.lorrovio.lib.widget.chat.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

public class SongAgreeSpanBuilder extends BaseNotice {

	public SongAgreeSpanBuilder(Context context,
			Message.SongAgreeModel songAgreeModel) {
		super(context);
		builtText = buildSongAgreeText(songAgreeModel);
	}

	private SpannableStringBuilder buildSongAgreeText(Message.SongAgreeModel songAgreeModel) {
		String userName = "";
		String songName = "";
		
		if (songAgreeModel != null) {
			Message.SongAgreeModel.Data data = songAgreeModel.getData();
			userName = data.getNickName();
			songName = ActivityRouter.normalize(data.getSongName());
		}

		String agree = songPrefix;
		String open = "<<";
		String close = ">>";
		// Example: name "A" and song "S" give "A 点播的歌曲 <<S>> 主播已同意", with only index 0 to 1 in the
		// accent color.
		String full = userName + agree + open + songName + close + songSuffix;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new ForegroundColorSpan(accentColor), 
				0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userName.length(),
				full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	private final String songPrefix = " 点播的歌曲 ";
	private final String songSuffix = " 主播已同意";
}
