/*
 * Holds UI texts as static strings. Most are loaded from string resources when initialize runs,
 * and the login prompt texts are fixed literals returned directly. initialize only constructs an
 * instance, whose constructor writes every resource-backed field; the getters then read those
 * fields. Before the first initialize, each resource-backed getter returns null. Several login
 * methods are aliases that return the same literal.
 */
package com.lorrovio.lib.widget.strings;

import android.content.Context;

import com.lorrovio.lib.AppResources;

public class UiStrings {
    /**
     * These fields are protected static, so one value is shared by all instances and is visible to
     * subclasses and the package. A later initialize with another Context overwrites them.
     */
    protected static String closeText;
    protected static String liveTitle;
    protected static String roomTitle;
    protected static String audienceTitle;
    protected static String giftTitle;
    protected static String rankTitle;
    protected static String retryText;
    protected static String confirmText;
    protected static String loadingText;
    protected static String emptyText;
    protected static String errorText;
    protected static String noticeText;
    protected static String cancelText;
    protected static String reservedText;
    protected static String spareText;
    protected static String submitText;
    protected static String saveText;
    protected static String deleteText;
    protected static String shareText;
    protected static String backText;
    protected static String moreText;

    // Loads the localized strings into the shared static fields.
    public UiStrings(Context context) {
        // Only roomTitle has its own resource. The other titles and backText read defaultTitle,
        // and the remaining texts read defaultText, so each group holds the same string.
        liveTitle = context.getString(AppResources.StringIds.defaultTitle);
        roomTitle = context.getString(AppResources.StringIds.roomTitle);
        audienceTitle = context.getString(AppResources.StringIds.defaultTitle);
        giftTitle = context.getString(AppResources.StringIds.defaultTitle);
        rankTitle = context.getString(AppResources.StringIds.defaultTitle);
        noticeText = context.getString(AppResources.StringIds.defaultText);
        cancelText = context.getString(AppResources.StringIds.defaultText);
        confirmText = context.getString(AppResources.StringIds.defaultText);
        closeText = context.getString(AppResources.StringIds.defaultText);
        retryText = context.getString(AppResources.StringIds.defaultText);
        loadingText = context.getString(AppResources.StringIds.defaultText);
        emptyText = context.getString(AppResources.StringIds.defaultText);
        errorText = context.getString(AppResources.StringIds.defaultText);
        reservedText = context.getString(AppResources.StringIds.defaultText);
        spareText = context.getString(AppResources.StringIds.defaultText);
        submitText = context.getString(AppResources.StringIds.defaultText);
        saveText = context.getString(AppResources.StringIds.defaultText);
        deleteText = context.getString(AppResources.StringIds.defaultText);
        shareText = context.getString(AppResources.StringIds.defaultText);
        backText = context.getString(AppResources.StringIds.defaultTitle);
        moreText = context.getString(AppResources.StringIds.defaultText);
    }

    public static String getLiveTitle() {
        return liveTitle;
    }

    /**
     * Must run before any getter that returns a field. The instance itself is discarded; only its
     * static writes matter.
     */
    public static void initialize(Context context) {
        new UiStrings(context);
    }

    public static String getRoomTitle() {
        return roomTitle;
    }

    public static String getAudienceTitle() {
        return audienceTitle;
    }

    public static String getGiftTitle() {
        return giftTitle;
    }

    public static String getRankTitle() {
        return rankTitle;
    }

    public static String getCloseText() {
        return closeText;
    }

    public static String getNoticeText() {
        return noticeText;
    }

    public static String getCancelText() {
        return cancelText;
    }

    public static String getConfirmText() {
        return confirmText;
    }

    public static String getRetryText() {
        return retryText;
    }

    public static String getLoadingText() {
        return loadingText;
    }

    public static String getEmptyText() {
        return emptyText;
    }

    public static String getErrorText() {
        return errorText;
    }

    public static String getSubmitText() {
        return submitText;
    }

    public static String getSaveText() {
        return saveText;
    }

    public static String getDeleteText() {
        return deleteText;
    }

    public static String getShareText() {
        return shareText;
    }

    public static String getBackText() {
        return backText;
    }

    public static String getMoreText() {
        return moreText;
    }

    // Texts of the login prompts shown when a guest uses a feature that needs an account.

    public static String getTitleText() {
        // Shared literal for the login titles: loginTitle, loginPromptTitle and getLoginTitle all
        // return it.
        return "提示";
    }

    public static String getMessageText() {
        // Shared literal returned by both loginMessage and getLoginMessage.
        return "您还没有登录，登录后才能使用此功能";
    }

    public static String loginTitle() {
        return getTitleText();
    }

    public static String loginMessage() {
        return getMessageText();
    }

    public static String loginPromptTitle() {
        return getTitleText();
    }

    public static String loginPromptMessage() {
        // This is its own literal, not the shared message from getMessageText.
        return "登录后才能发言，现在去登录吗？";
    }

    public static String loginPromptConfirm() {
        // Also returned by getLoginConfirmText, so both confirm getters give the same text.
        return "去登录";
    }

    public static String getLoginTitle() {
        return getTitleText();
    }

    public static String getLoginMessage() {
        return getMessageText();
    }

    public static String getLoginConfirmText() {
        return loginPromptConfirm();
    }

    public static String shareLoginHint() {
        // Hard-coded literals like this one ignore the device locale, unlike the resource-backed
        // fields above.
        return "登录后分享";
    }

    public static String followLoginHint() {
        return "登录后关注";
    }

    public static String praiseLoginHint() {
        return "登录后点赞";
    }

    public static String getSmallHornText() {
        return "登录后才能使用小喇叭";
    }
}
