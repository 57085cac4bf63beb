package com.lorrovio.lib.util;

import android.content.Context;

public class EmoticonUtils {

    /**
     * Drawable of the emoticon at index in the expressions array: emoticon_0, emoticon_1, ... ;
     * 0 when there is none.
     */
    public static int getEmoticon(Context context, int index) {
        return context.getResources().getIdentifier("emoticon_" + index, "drawable", context.getPackageName());
    }
}
