/*
 * Maps coin totals to levels with two ascending threshold tables, and maps levels to icon
 * resources. buildLevelInfo counts the thresholds a total has reached and measures progress toward
 * the next one. The spend table yields a plain LevelInfo, used for star levels with badge icons.
 * The coin table yields a VipLevelInfo, used for user or wealth levels with level icons, whose
 * caps and upgrade flag depend on level and VIP type. Most public methods are aliases that forward
 * to these two paths.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Finance;

public class LevelUtils {
    /**
     * 31 ascending thresholds, so spend levels run from 0 to 31, while badge icons stop at 30.
     */
    private static final long[] coinSpendThresholds = new long[]{5000, 20000, 50000, 90000, 150000, 250000, 400000, 600000, 1000000, 1500000, 2200000, 3000000, 4000000, 5000000, 6000000, 8000000, 10000000, 12500000, 15000000, 17500000, 20000000, 23000000, 26000000, 29500000, 33000000, 37000000, 41000000, 45500000, 50000000, 55000000, 60000000};
    /**
     * 40 ascending thresholds, so coin levels run from 0 to 40, one per entry of levelIconIds.
     */
    private static final long[] coinThresholds = new long[]{1000, 2000, 5000, 10000, 20000, 36000, 60000, 94000, 140000, 200000, 300000, 420000, 570000, 750000, 1000000, 1280000, 1580000, 1900000, 2250000, 2630000, 3030000, 3460000, 3930000, 4440000, 4990000, 5580000, 6220000, 6910000, 7650000, 8440000, 9290000, 10220000, 11270000, 12480000, 13910000, 15640000, 17770000, 20420000, 23730000, 27840000};
    private static final int[] levelIconIds = new int[]{AppResources.drawable.level_icon_0, AppResources.drawable.level_icon_1, AppResources.drawable.level_icon_2, AppResources.drawable.level_icon_3, AppResources.drawable.level_icon_4, AppResources.drawable.level_icon_5, AppResources.drawable.level_icon_6, AppResources.drawable.level_icon_7, AppResources.drawable.level_icon_8, AppResources.drawable.level_icon_9, AppResources.drawable.level_icon_10, AppResources.drawable.level_icon_11, AppResources.drawable.level_icon_12, AppResources.drawable.level_icon_13, AppResources.drawable.level_icon_14, AppResources.drawable.level_icon_15, AppResources.drawable.level_icon_16, AppResources.drawable.level_icon_17, AppResources.drawable.level_icon_18, AppResources.drawable.level_icon_19, AppResources.drawable.level_icon_20, AppResources.drawable.level_icon_21, AppResources.drawable.level_icon_22, AppResources.drawable.level_icon_23, AppResources.drawable.level_icon_24, AppResources.drawable.level_icon_25, AppResources.drawable.level_icon_26, AppResources.drawable.level_icon_27, AppResources.drawable.level_icon_28, AppResources.drawable.level_icon_29, AppResources.drawable.level_icon_30, AppResources.drawable.level_icon_31, AppResources.drawable.level_icon_32, AppResources.drawable.level_icon_33, AppResources.drawable.level_icon_34, AppResources.drawable.level_icon_35, AppResources.drawable.level_icon_36, AppResources.drawable.level_icon_37, AppResources.drawable.level_icon_38, AppResources.drawable.level_icon_39, AppResources.drawable.level_icon_40};
    private static final int[] badgeIconIds = new int[]{AppResources.drawable.badge_icon_0, AppResources.drawable.badge_icon_1, AppResources.drawable.badge_icon_2, AppResources.drawable.badge_icon_3, AppResources.drawable.badge_icon_4, AppResources.drawable.badge_icon_5, AppResources.drawable.badge_icon_6, AppResources.drawable.badge_icon_7, AppResources.drawable.badge_icon_8, AppResources.drawable.badge_icon_9, AppResources.drawable.badge_icon_10, AppResources.drawable.badge_icon_11, AppResources.drawable.badge_icon_12, AppResources.drawable.badge_icon_13, AppResources.drawable.badge_icon_14, AppResources.drawable.badge_icon_15, AppResources.drawable.badge_icon_16, AppResources.drawable.badge_icon_17, AppResources.drawable.badge_icon_18, AppResources.drawable.badge_icon_19, AppResources.drawable.badge_icon_20, AppResources.drawable.badge_icon_21, AppResources.drawable.badge_icon_22, AppResources.drawable.badge_icon_23, AppResources.drawable.badge_icon_24, AppResources.drawable.badge_icon_25, AppResources.drawable.badge_icon_26, AppResources.drawable.badge_icon_27, AppResources.drawable.badge_icon_28, AppResources.drawable.badge_icon_29, AppResources.drawable.badge_icon_30};

    public static class LevelInfo {
        protected long level = 0;
        /**
         * levelSpan counts the coins from the last reached threshold to the next; progressCoins
         * counts the coins past the last reached one.
         */
        protected long levelSpan = 0;
        protected long progressCoins = 0;
        protected float progress = 0.0f;

        public LevelInfo(long level, long levelSpan, long progressCoins) {
            this.level = level;
            this.levelSpan = levelSpan;
            this.progressCoins = progressCoins;
            // A zero span would make the double ratio NaN or infinite, so progress is set to 0
            // instead.
            if (levelSpan == 0) {
                this.progress = 0.0f;
            } else {
                this.progress = (float) (((double) this.progressCoins) / levelSpan);
            }
        }

        public long getLevel() {
            return this.level;
        }

        public long getLevelSpan() {
            return this.levelSpan;
        }

        public long getProgressCoins() {
            return this.progressCoins;
        }

        public float getProgress() {
            return this.progress;
        }

        /**
         * Coins gathered within the current level.
         */
        public long getCurrentLevelProgress() {
            return this.progressCoins;
        }

        public long getLevelTotal() {
            return this.levelSpan;
        }

        public long getLevelProgress() {
            return this.progressCoins;
        }
    }

    public static class VipLevelInfo extends LevelInfo {
        /**
         * These defaults are always overwritten by the constructor.
         */
        private int levelCap = 30;
        private int coinCap = 30000;
        private boolean canUpgrade = false;
        private boolean showProgress = false;

        public VipLevelInfo(long level, long levelSpan, long progressCoins, boolean canUpgrade, boolean showProgress, int levelCap, int coinCap) {
            super(level, levelSpan, progressCoins);
            this.canUpgrade = canUpgrade;
            this.showProgress = showProgress;
            this.levelCap = levelCap;
            this.coinCap = coinCap;
        }

        public int getLevelCap() {
            return this.levelCap;
        }

        public int getCoinCap() {
            return this.coinCap;
        }

        public boolean isCanUpgrade() {
            return this.canUpgrade;
        }

        public boolean isQualified() {
            return this.canUpgrade;
        }

        /**
         * Longest chat message allowed at this level, in characters.
         */
        public int getMaxMessageLength() {
            return this.levelCap;
        }
    }

    public static int getBadgeIcon(int level) {
        // A negative level uses its absolute value, and any level above 30 shares badge 30.
        return badgeIconIds[Math.min(Math.abs(level), 30)];
    }

    public static int getLevelIcon(int level) {
        // A negative level uses its absolute value, and any level above 40 shares icon 40.
        return levelIconIds[Math.min(Math.abs(level), 40)];
    }

    public static VipLevelInfo getLevelInfo(long coins) {
        // The cast holds because buildLevelInfo returns a VipLevelInfo whenever isSpend is false.
        return (VipLevelInfo) buildLevelInfo(coins, VipType.NONE, false);
    }

    public static VipLevelInfo getLevelInfo(Finance finance) {
        // Measures the spend total against the coin table, with no VIP type.
        return getLevelInfo(finance.getCoinSpendTotal());
    }

    public static VipLevelInfo getLevelInfo(long coins, VipType vipType) {
        return (VipLevelInfo) buildLevelInfo(coins, vipType, false);
    }

    public static LevelInfo getSpendLevelInfo(long coins) {
        return buildLevelInfo(coins, VipType.NONE, true);
    }

    private static LevelInfo buildLevelInfo(long coins, VipType vipType, boolean isSpend) {
        int levelCap = 50;
        int coinCap = 30000;
        // Both stay 1 when coins reach the last threshold, so the top level reports progress 1.0.
        long levelSpan = 1;
        long progressCoins = 1;
        boolean canUpgrade = false;
        boolean showProgress = true;
        long[] thresholds = isSpend ? coinSpendThresholds : coinThresholds;
        // The level is the number of thresholds reached; span and progress refer to the next one
        int level = 0;
        // E.g. 7000 coins on the coin table: 1000, 2000 and 5000 are reached, so the level is 3.
        // progressCoins is 7000−5000 = 2000, levelSpan is 10000−5000 = 5000, and progress is 0.4.
        while (level < thresholds.length) {
            if (coins >= thresholds[level]) {
                level++;
            } else {
                long lastThreshold;
                if (level == 0) {
                    lastThreshold = 0;
                } else {
                    lastThreshold = thresholds[level - 1];
                }
                progressCoins = coins - lastThreshold;
                levelSpan = thresholds[level] - lastThreshold;
                break;
            }
        }
        if (isSpend) {
            return new LevelInfo((long) level, levelSpan, progressCoins);
        }
        // VIP types take precedence over level. Without VIP, levels above 3 can upgrade with
        // coinCap 0. Levels 3, 2 and 1 get coinCap 2000, 5000 and 10000. Level 0 gets levelCap 30
        // and coinCap 30000, while the others keep 50. Progress is hidden at level 3 and below.
        if (vipType == VipType.SUPER_VIP) {
            canUpgrade = true;
            showProgress = true;
            levelCap = 100;
            coinCap = 0;
        } else if (vipType == VipType.COMMON_VIP || vipType == VipType.TRIAL_VIP) {
            canUpgrade = true;
            showProgress = true;
            levelCap = 70;
            coinCap = 0;
        } else if (level > 3) {
            coinCap = 0;
            canUpgrade = true;
        } else if (level > 2) {
            coinCap = 2000;
            showProgress = false;
        } else if (level > 1) {
            coinCap = 5000;
            showProgress = false;
        } else if (level > 0) {
            coinCap = 10000;
            showProgress = false;
        } else {
            levelCap = 30;
            coinCap = 30000;
            showProgress = false;
        }
        return new VipLevelInfo((long) level, levelSpan, progressCoins, canUpgrade, showProgress, levelCap, coinCap);
    }

    public static float getCurrentLevelProgress() {
        // Logged-out users get 0; otherwise this is the coin-table progress of the cached spend
        // total.
        if (LoginUtils.isLoggedIn()) {
            return getLevelInfo(UserInfoHelper.getUserInfo().getData().getFinance().getCoinSpendTotal()).getProgress();
        }
        return 0.0f;
    }

    /**
     * Star level from the beans received: the spend table, shown with the badge icons.
     */
    public static LevelInfo getStarLevel(long beans) {
        return getSpendLevelInfo(beans);
    }

    public static LevelInfo getStarLevelInfo(long beans) {
        return getStarLevel(beans);
    }

    public static int getStarLevelIcon(int level) {
        // Level 31, the top of the spend table, shows badge 30.
        return getBadgeIcon(level);
    }

    /**
     * User (wealth) level from the coins spent: the coin table, shown with the level icons.
     */
    public static LevelInfo getUserLevel(long coinSpend) {
        // Returns the VipLevelInfo from getLevelInfo with no VIP type, typed as LevelInfo.
        return getLevelInfo(coinSpend);
    }

    public static LevelInfo getUserLevelInfo(long coinSpend) {
        return getUserLevel(coinSpend);
    }

    public static LevelInfo getWealthLevel(long coinSpend) {
        return getUserLevel(coinSpend);
    }

    public static LevelInfo getWealthLevelInfo(long coinSpend) {
        return getUserLevel(coinSpend);
    }

    public static int getUserLevelIcon(int level) {
        // Coin levels 0 to 40 each map to their own icon.
        return getLevelIcon(level);
    }

    public static int getWealthLevelIcon(int level) {
        return getLevelIcon(level);
    }
}
