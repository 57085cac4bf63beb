/*
 * Soft keyboard helpers. They hide the keyboard through InputMethodManager, read the visible
 * window height, and stack full-size DetectSoftInputEventFrameLayout views on an activity's decor
 * view. Those views report keyboard show and hide to a SoftInputListener. The shown flag is a
 * static set from outside through setSoftInputShown; isSoftInputShown and isKeyboardShown only
 * read it.
 */
package com.lorrovio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lorrovio.lib.widget.DetectSoftInputEventFrameLayout;

public class KeyboardUtils {
    /**
     * Shared across the process; false until setSoftInputShown is called.
     */
    private static boolean softInputShown = false;

    public interface SoftInputListener {
        void onSoftInputHidden();

        void onSoftInputShown();
    }

    public abstract static class EnterKeyListener implements View.OnKeyListener {
        /**
         * Runs once per Enter key-down, on the view that received it.
         */
        public abstract void onEnterPressed(View v);

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key-down is consumed; the key-up and every other key pass through.
            if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            onEnterPressed(v);
            return true;
        }
    }

    /**
     * Clears the listener on every detector already on the decor view, then adds one more detector
     * whose listener is null.
     */
    public static void clearSoftInputListener(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof DetectSoftInputEventFrameLayout) {
                ((DetectSoftInputEventFrameLayout) child).setSoftInputListener(null);
            }
        }
        addSoftInputListener(activity, null);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            // A view not attached to a window has no token, and then nothing is hidden.
            IBinder token = view.getWindowToken();
            if (token != null) {
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * Height in pixels of the window area that getWindowVisibleDisplayFrame reports as visible.
     */
    public static int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity.getCurrentFocus());
    }

    public static void setSoftInputShown(boolean shown) {
        softInputShown = shown;
    }

    public static void addSoftInputListener(Activity activity, SoftInputListener listener) {
        // Defaults to detection enabled.
        addSoftInputListener(activity, listener, true);
    }

    public static void addSoftInputListener(Activity activity, SoftInputListener listener, boolean enable) {
        // Defaults to not gathering events.
        addSoftInputListener(activity, listener, enable, false);
    }

    /**
     * Each call adds a new detector layer over the whole decor view, and earlier layers stay. init
     * runs before the listener and flags are set.
     */
    public static void addSoftInputListener(Activity activity, SoftInputListener listener, boolean enable, boolean gatherEvents) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        DetectSoftInputEventFrameLayout frameLayout = new DetectSoftInputEventFrameLayout(activity);
        parent.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.init();
        frameLayout.setSoftInputListener(listener);
        frameLayout.setDetectEnabled(enable);
        frameLayout.setGatherEvents(gatherEvents);
    }

    public static boolean isSoftInputShown() {
        return softInputShown;
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static boolean isKeyboardShown() {
        return isSoftInputShown();
    }
}
