/*
 * Colors a system line, or renders emoticons in a normal chat line. Text that starts with the
 * bracketed system prefix gets the prefix colored. It then gets at most one of three treatments,
 * checked in order: clickable register and login links, a clickable login prompt, or highlighting
 * from a keyword to the end. Any other text goes whole to the emoticon loader in the plain text
 * color.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.widget.chat.clickable.LoginPromptSpan;
import com.lorrovio.lib.widget.chat.clickable.LoginRequiredSpan;
import com.lorrovio.lib.widget.chat.clickable.RegisterSpan;

public class ColoredTextSpanBuilder extends BaseNotice {

	public ColoredTextSpanBuilder(String text,
			TextView textView) {
		super(textView.getContext());
		builtText = buildColoredText(text, textView);
	}

	private SpannableStringBuilder buildColoredText(String text, TextView textView) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if (text.startsWith(prefix)) {
        	sb.setSpan(new ForegroundColorSpan(prefixColor),
                    0,
                    prefix.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	// The offsets assume the register word comes before the login word, since indexOf
        	// finds the first of each. If login came first, the accent span between them would end
        	// before it starts.
        	if (text.contains(registerText) && text.contains(loginText)) {
        		int startIdx = text.indexOf(registerText);
        		int endIdx = startIdx + registerText.length();
        		sb.setSpan(new ForegroundColorSpan(accentColor),
        				prefix.length(),
        				startIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		sb.setSpan(new RegisterSpan(context, nameColor),
        				startIdx,
        				endIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		startIdx = text.indexOf(loginText);
        		sb.setSpan(new ForegroundColorSpan(accentColor),
        				endIdx,
        				startIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		endIdx = startIdx + loginText.length();
        		sb.setSpan(new LoginRequiredSpan(context, nameColor),
        				startIdx,
        				endIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        		sb.setSpan(new ForegroundColorSpan(accentColor),
        				endIdx,
        				text.length(),
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	} else if (text.contains(loginPromptText)) {
        		int startIdx = text.indexOf(loginPromptText);
        		int endIdx = startIdx + loginPromptText.length();
        		sb.setSpan(new ForegroundColorSpan(accentColor),
        				prefix.length(),
        				startIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        		// This branch is reached only when the register and login pair is not both
        		// present. INCLUSIVE_INCLUSIVE means text later inserted at either edge joins the
        		// clickable prompt.
        		sb.setSpan(new LoginPromptSpan(context, nameColor),
        				startIdx,
        				endIdx,
        				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        		sb.setSpan(new ForegroundColorSpan(accentColor),
        				endIdx,
        				text.length(),
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	} else if (text.contains(highlightText)) {
        		// The highlight runs from the first occurrence of the keyword to the end of the
        		// line, so any text after the keyword shares the name color.
        		int startIdx = text.indexOf(highlightText);
        		int endIdx = text.length();
        		sb.setSpan(new ForegroundColorSpan(nameColor), 
        				startIdx, 
        				endIdx,
        				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        } else {
            // Only non-system text goes through the emoticon loader; system lines keep their raw
            // characters.
            EmoticonSpanner.loadEmoticon(context, textView, sb,
                    0,
                    sb.length(), textColor, AppResources.Values.chatEmoticon, false);
        }
        return sb;
	}

	/**
	 * System lines start with this, e.g. "【系统】".
	 */
	private final String prefix = "【" + systemText + "】";
	private final String registerText = "注册";
	private final String loginText = "登录";
	private final String loginPromptText = "登录";
	private final String highlightText = "充值";
}
