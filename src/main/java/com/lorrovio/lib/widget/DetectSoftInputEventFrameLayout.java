/*
 * A global layout listener compares the root height with the visible height. It reports each
 * change in shown state to KeyboardUtils and to the listener. dispatchTouchEvent reads that same
 * state to decide whether to swallow touches. init() must run before any detection happens.
 */
package com.lorrovio.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lorrovio.lib.util.KeyboardUtils;

/**
 * Transparent full-window layer that watches the soft keyboard: when the window's visible part
 * shrinks by more than a quarter, the keyboard counts as shown. Touches pass through, unless
 * gathering is on, in which case a touch while the keyboard is shown hides it and goes no further.
 */
public class DetectSoftInputEventFrameLayout extends FrameLayout {
    private final Activity activity;
    private KeyboardUtils.SoftInputListener softInputListener;
    /**
     * When false, layouts are ignored and the last known state stays.
     */
    private boolean detectEnabled = true;
    private boolean gatherEvents;
    /**
     * The last state reported, so callbacks fire only when it flips.
     */
    private boolean softInputShown;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int total = getRootView().getHeight();
            // A root height of 0 means no layout yet, so there is nothing to compare.
            if (!detectEnabled || total == 0) {
                return;
            }
            // For example, a total of 1920 with 1200 visible leaves 720, which is more than 480,
            // so the keyboard counts as shown.
            boolean shown = total - KeyboardUtils.getVisibleHeight(DetectSoftInputEventFrameLayout.this) > total / 4;
            if (shown == softInputShown) {
                return;
            }
            softInputShown = shown;
            // Also updates the shared keyboard flag in KeyboardUtils before the listener hears it.
            KeyboardUtils.setSoftInputShown(shown);
            if (softInputListener != null) {
                if (shown) {
                    softInputListener.onSoftInputShown();
                } else {
                    softInputListener.onSoftInputHidden();
                }
            }
        }
    };

    public DetectSoftInputEventFrameLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
        setFocusable(false);
        // The constructor does not add the listener, so detection starts only here.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setSoftInputListener(KeyboardUtils.SoftInputListener listener) {
        softInputListener = listener;
    }

    public void setDetectEnabled(boolean enabled) {
        detectEnabled = enabled;
    }

    public void setGatherEvents(boolean gatherEvents) {
        this.gatherEvents = gatherEvents;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The whole gesture is consumed, but only its down event hides the keyboard.
        if (gatherEvents && softInputShown) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideKeyboard(activity);
            }
            return true;
        }
        // super is never called, so this layer's children never get touches.
        return false;
    }
}
