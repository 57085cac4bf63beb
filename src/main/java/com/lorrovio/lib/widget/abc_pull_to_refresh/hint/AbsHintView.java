/*
 * Base for hint panels: both constructors end in init(context), which subclasses use to inflate
 * their layout; it runs inside this constructor, before subclass field initializers.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsHintView extends FrameLayout {
    public abstract void init(Context context);

    public abstract void setMessage(String message);

    public AbsHintView(Context context) {
        this(context, null);
    }

    public AbsHintView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }
}
