package com.lorrovio.lib.util;

/**
 * Level kinds and how many levels of each have an icon (LevelUtils: 31 badge icons for star
 * levels 0-30, 41 level icons for user levels 0-40).
 */
public class LevelConfig {

    public enum LevelKind {
        STAR_LEVEL(31), USER_LEVEL(41);

        private final int maxLevel;

        LevelKind(int maxLevel) {
            this.maxLevel = maxLevel;
        }

        /**
         * First level without an icon of its own.
         */
        public int getMaxLevel() {
            return maxLevel;
        }

        public int getValue() {
            return maxLevel;
        }
    }

    public enum LevelType {
        STAR_LEVEL(LevelKind.STAR_LEVEL), USER_LEVEL(LevelKind.USER_LEVEL);

        private final LevelKind kind;

        LevelType(LevelKind kind) {
            this.kind = kind;
        }

        public int getValue() {
            return kind.getValue();
        }
    }
}
