/*
 * Clickable span for user names: it paints the text in a caller-given color with a serif face and
 * a white shadow, and on tap posts the attached user info to the event center as a PUBLIC_MESSAGE
 * event.
 */
package com.lorrovio.lib.widget.chat.clickable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.ChatUserInfo;

public class UserNameSpan extends ClickableSpan {

    protected Context context;
    private int textColor;
    private ChatUserInfo userInfo;

    public UserNameSpan(Context context, int textColor) {
        this.context = context;
        this.textColor = textColor;
    }

    /**
     * Only this constructor sets userInfo; spans made with the two-argument form ignore taps
     * unless a subclass overrides onClick.
     */
    public UserNameSpan(Context context, int textColor, ChatUserInfo userInfo) {
        this(context, textColor);
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View widget) {
        if (userInfo != null) {
            EventCenter.getInstance().post(EventType.PUBLIC_MESSAGE, userInfo);
        }
    }

    /**
     * Does not call the ClickableSpan default, so no underline or link color is applied; the
     * shadow has radius 10 and offset (1, 1).
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(textColor);
        tp.setTypeface(Typeface.SERIF);
        tp.setShadowLayer(10, 1, 1, Color.WHITE);
    }
}
