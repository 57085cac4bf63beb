/*
 * Styles a range of a SpannableStringBuilder in place, turning emoticon codes that start with a
 * slash into image spans and coloring the rest of the text. The range is split on slashes, and
 * each piece after the first is matched against the codes from a string array resource.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lorrovio.lib.widget.gif.GifImageSpan;

public class EmoticonSpanner {

    public static void loadEmoticon(Context context, View parent,
                                    SpannableStringBuilder builder, int start, int end, int defaultColor, int emojResId, boolean isAnimate) {

        // An end past the builder's length is not checked here; it fails in subSequence.
        if (builder == null || start < 0 || start > end || parent == null) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        String[] emoticons = context.getResources().getStringArray(emojResId);
        String words = builder.subSequence(start, end).toString();
        // split drops trailing empty pieces. The text before the first slash always comes back as
        // list[0], even when it is empty.
        String[] list = words.split("/");
        if (list == null || list.length == 0)
            return;
        int startIndex = start + list[0].length();
        builder.setSpan(
                new ForegroundColorSpan(defaultColor),
                start,
                startIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 1; i < list.length; i++) {
            words = "/" + list[i];
            boolean bReplaced = false;
            // The first code in array order that prefixes the piece wins. Its array index also
            // picks the image from EmoticonUtils, so the array order matters.
            for (int index = 0; index < emoticons.length; index++) {
                String key = emoticons[index];
                if (words.startsWith(key)) {
                    bReplaced = true;
                    // This converts 24 dp to pixels and rounds the result; at density 3.0 it gives
                    // 72.5, which the cast makes 72.
                    int size = (int) (context.getResources().getDisplayMetrics().density * 24.0F + 0.5F);
                    builder.setSpan(
                            new GifImageSpan(
                                    context,
                                    EmoticonUtils.getEmoticon(context, index),
                                    parent,
                                    1,
                                    isAnimate,
                                    size,
                                    size),
                            startIndex, startIndex
                            + key.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Example: start 0, the text hi/smile ok and the code /smile give the pieces
                    // hi and smile ok. The color covers 0 to 2, the image 2 to 8, and this color 8
                    // to 11.
                    if (key.length() < words.length()) {
                        builder.setSpan(
                                new ForegroundColorSpan(defaultColor),
                                startIndex + key.length(),
                                startIndex + words.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
            if (!bReplaced) {
                builder.setSpan(
                        new ForegroundColorSpan(defaultColor),
                        startIndex,
                        startIndex + words.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // words includes the slash that split removed, so startIndex stays aligned with the
            // builder.
            startIndex += words.length();
        }
    }



}
