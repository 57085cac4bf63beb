package com.lorrovio.lib.constant;

/**
 * Choices the user makes in the settings.
 */
public class AppEnums {

    /**
     * Themes of the app's screens. The chosen one is stored by ordinal under the "theme" setting.
     */
    public enum Theme {
        NORMAL(android.R.style.Theme_Light_NoTitleBar),
        NIGHT(android.R.style.Theme_Black_NoTitleBar);

        private final int resId;

        Theme(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }

        /**
         * Returns this theme's ordinal when resId is its style, otherwise -1.
         */
        public int matchResId(int resId) {
            return this.resId == resId ? ordinal() : -1;
        }
    }
}
