/*
 * Base for chat notices that only build a SpannableStringBuilder: each subclass calls this
 * constructor, assigns builtText, and callers read the result through getText. Label strings and
 * name colors are static and shared by every notice. The first construction loads them from the
 * Context it is given, and later constructions reuse those values. The fixed ARGB constants cover
 * text, count and highlight colors.
 */
package com.lorrovio.lib.widget.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;

/**
 * 各种提示的基类(只构建，不显示)
 */
public class BaseNotice {

    /**
     * Per-instance Context that subclasses use for resources and span construction.
     */
    protected Context context;

    /**
     * Raised before anything is loaded, so only the first constructor call in the process fills
     * the static fields; a Context passed later is never used for them.
     */
    private static boolean initialized = false;

    /**
     * Shared label texts; each one stays null until the first BaseNotice is constructed.
     */
    protected static String sendText;
    protected static String toText;
    protected static String giftCountText;
    protected static String speakText;
    protected static String currencyText;
    protected static String whisperText;
    // 进入房间的通知
    protected static String normalText;
    protected static String guardText;
    protected static String noMountText;
    protected static String defaultMountPrefix;
    protected static String noticeText;
    protected static String levelText;
    protected static String kickText;
    protected static String forbidText;
    protected static String unforbidText;
    protected static String upgradeText;
    protected static String rewardText;
    protected static String luckyText;
    protected static String starLevelText;
    protected static String starUpgradeText;
    protected static String announceText;
    protected static String followText;
    protected static String shareText;
    protected static String praiseText;
    protected static String songText;
    protected static String systemText;

    protected static String sofaText;
    protected static String bannerText;
    protected static String communityText;
    protected static String broadcastText;
    protected static String mountText;
    protected static String levelName;

    /**
     * Name colors read from resources during the first construction; they are zero until then.
     */
    protected static int nameColor;
    protected static int nameColorAlt;
    protected static int normalVipColor;
    protected static int normalVipColorAlt;
    protected static int superVipColor;
    protected static int superVipColorAlt;

    /**
     * Set only during the first construction, and only if someone is logged in at that moment;
     * otherwise it stays 0.
     */
    protected static long userId;

    /**
     * Result of the subclass's build step; it is null until a subclass assigns it.
     */
    protected SpannableStringBuilder builtText;

    public BaseNotice(Context context) {
        this.context = context;

        if (!initialized) {
            initialized = true;

            // Each getString call resolves an AppResources.Strings id against the first Context
            // passed in.
            systemText = context.getString(AppResources.Strings.systemText);

            sendText = context.getString(AppResources.Strings.sendText);
            toText = context.getString(AppResources.Strings.toText);
            giftCountText = context.getString(AppResources.Strings.giftCountText);
            speakText = context.getString(AppResources.Strings.speakText);
            whisperText = context.getString(AppResources.Strings.whisperText);

            noticeText = context.getString(AppResources.Strings.noticeText);

            // normalText and guardText hold the two enter-room suffixes that EnterRoomNotice uses
            // for plain users and for guard users.
            normalText = context.getString(AppResources.Strings.enterRoomText);
            guardText = context.getString(AppResources.Strings.guardEnterRoomText);

            defaultMountPrefix = context.getString(AppResources.Strings.mountPrefix);
            kickText = context.getString(AppResources.Strings.kickText);
            currencyText = context.getString(AppResources.Strings.currencyText);
            levelText = context.getString(AppResources.Strings.levelText);
            forbidText = context.getString(AppResources.Strings.forbidText);
            unforbidText = context.getString(AppResources.Strings.unforbidText);
            upgradeText = context.getString(AppResources.Strings.upgradeText);
            rewardText = context.getString(AppResources.Strings.rewardText);
            luckyText = context.getString(AppResources.Strings.luckyText);
            starLevelText = context.getString(AppResources.Strings.starLevelText);
            starUpgradeText = context.getString(AppResources.Strings.starUpgradeText);
            announceText = context.getString(AppResources.Strings.announceText);
            followText = context.getString(AppResources.Strings.followText);
            shareText = context.getString(AppResources.Strings.shareText);
            praiseText = context.getString(AppResources.Strings.praiseText);
            songText = context.getString(AppResources.Strings.songText);

            communityText = context.getString(AppResources.Strings.communityText);
            noMountText = context.getString(AppResources.Strings.noMountText);
            sofaText = context.getString(AppResources.Strings.sofaText);
            bannerText = context.getString(AppResources.Strings.bannerText);

            broadcastText = context.getString(AppResources.Strings.broadcastText);
            mountText = context.getString(AppResources.Strings.mountText);

            // Reads the same resource as levelText, so the two fields always hold equal strings.
            levelName = context.getString(AppResources.Strings.levelText);

            if (LoginUtils.isLoggedIn()) {
                userId = UserInfoHelper.getUserInfo().getData().getId();
            }

            // Resources.getColor(int) returns the resolved ARGB value for each color id.
            nameColor = context.getResources().getColor(AppResources.ColorIds.nameColor);
            nameColorAlt = context.getResources().getColor(AppResources.ColorIds.nameColorAlt);
            normalVipColor = context.getResources().getColor(AppResources.ColorIds.normalVipColor);
            normalVipColorAlt = context.getResources().getColor(AppResources.ColorIds.normalVipColorAlt);
            superVipColor = context.getResources().getColor(AppResources.ColorIds.superVipColor);
            superVipColorAlt = context.getResources().getColor(AppResources.ColorIds.superVipColorAlt);
            // These aliases copy values already loaded: colorNormal equals the plain name color,
            // and colorSuperVip and vipNameColor both take the super VIP color.
            colorNormal = nameColor;
            colorSuperVip = superVipColor;
            vipNameColor = superVipColor;
        }
    }

    /**
     * Returns the builder field itself rather than a copy, so edits made by a caller show up in
     * later reads.
     */
    public SpannableStringBuilder getText() { return builtText;}

    /**
     * Declared here but assigned in the constructor; they are zero until the first construction.
     */
    protected static int colorNormal;
    protected static int colorSuperVip;
    protected static int vipNameColor;
    /**
     * Fixed colors with full alpha; colorCount and accentColor are aliases of emphasisColor and
     * colorHighlight.
     */
    protected static final int textColor = 0xFF666666;
    protected static final int colorText = 0xFF333333;
    protected static final int emphasisColor = 0xFFFF6600;
    protected static final int colorCount = emphasisColor;
    protected static final int colorHighlight = 0xFFFF9900;
    protected static final int accentColor = colorHighlight;
    protected static final int prefixColor = 0xFFE53935;
}
