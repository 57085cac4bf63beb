/*
 * Builds a row of badge icons for one chat user from the room state in RoomState, the logged-in
 * user in UserInfoHelper, and the arguments. buildRankText handles the tokens in a fixed order:
 * level, role type, VIP, top spender, star level, category, guard. Each removal shifts the later
 * text, so every token's index is searched again just before its step. The BuyVipSpan made in the
 * constructor is laid over the VIP icon, so tapping it leads to login or to the VIP purchase
 * screen.
 */
package com.lorrovio.lib.widget.chat.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.chat.clickable.BuyVipSpan;

/**
 * 等级徽章提示
 */
public class RankBadgeNotice extends BaseNotice {

    /**
     * A single instance, reused for the VIP badge of every row this notice builds.
     */
    private BuyVipSpan vipSpan;

    public RankBadgeNotice(Context context) {
        super(context);

        vipSpan = new BuyVipSpan(context);
    }

    /**
     * Builds the badge row for the user whose id is entryUserId. Every badge starts as a placeholder
     * token, and each token is either covered by an image span or deleted.
     */
    protected SpannableStringBuilder buildRankText(RankSpendResult rankSpentResult
            , String sizeString, long rank, int type, VipType vip, long entryUserId
            , TextView tvWhisperContent, Finance finance, boolean isGuard) {

        // starId comes from RoomState.getUserId() and decides the star badge; the level check
        // below compares with RoomState.getStarId() instead.
        final long starId = RoomState.getUserId();

        RoomState.getRoomTitle();
        RoomState.getRoomPicUrl();

        // Most tokens carry a trailing space, and their image spans end one character early, so
        // the space stays as a gap; catoryStr and guard touch, and their spans cover the whole
        // token. Before any removal the string has length 44, with type at 0, spendMost at 5, vip
        // at 15, level at 19, star at 25, catoryStr at 30 and guard at 39.
        String text = "type " // 角色
                + "spendMost " // 消费最多
                + "vip " // VIP等级
                + "level " // 消费等级
                + "star " // 主播等级
                + "catoryStr" // 分类
                + "guard"; // 守护

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Level badge: removed when the entry user has the room's star id; otherwise it is shown
        // for rank 4 and above, except when the type is STAR and the line is the viewer's own or
        // nobody is logged in.
        int indexLevel = builder.toString().indexOf("level ");
        if (entryUserId != RoomState.getStarId()) {
            if (UserInfoHelper.getUserInfo() != null
                    && entryUserId != UserInfoHelper.getUserInfo().getData().getId()) {
                // For example, rank 5 draws LevelUtils.getLevelIcon(5) at 35x35 over indexes 19 to
                // 24, the word "level"; rank 3 deletes all six characters and shifts every later
                // token left by 6.
                if (rank >= 4) {
                    Drawable drawLevel = context.getResources().getDrawable(LevelUtils.getLevelIcon( (int) rank));
                    drawLevel.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM)
                            , indexLevel, indexLevel + "level ".length() - 1
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // level4一下的不显示
                    builder.replace(indexLevel, indexLevel + "level ".length(), "");
                }
            } else if (type != PrivType.STAR.getValue()) {
                if (rank >= 4) {
                    Drawable drawLevel = context.getResources().getDrawable(LevelUtils.getLevelIcon( (int) rank));
                    drawLevel.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM)
                            , indexLevel, indexLevel + "level ".length() - 1
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(indexLevel, indexLevel + "level ".length(), "");
                }
            } else {
                builder.replace(indexLevel, indexLevel + "level ".length(), "");
            }
        } else {
            builder.replace(indexLevel, indexLevel + "level ".length(), "");
        }


        // type is the first token, so indexType is 0 whatever the level step did.
        int indexType = builder.toString().indexOf("type ");
        switch (type) {
            // These role icons load by resource id with baseline alignment and no explicit bounds,
            // unlike the 35x35 drawables elsewhere.
            case 1:
                // Only role types 1 and 4 get an icon; any other type removes the token.
                builder.setSpan(new ImageSpan(context, AppResources.DrawableIds.userRoleIcon, ImageSpan.ALIGN_BASELINE), indexType
                        , indexType + "type ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case 4:
                builder.setSpan(new ImageSpan(context, AppResources.DrawableIds.managerRoleIcon, ImageSpan.ALIGN_BASELINE), indexType
                        , indexType + "type ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            default: // 没有
                builder.replace(indexType, indexType + "type ".length(), "");
                break;
        }

        // vip等级
        int indexVip = builder.toString().indexOf("vip ");
        // NONE removes the token; TRIAL_VIP and SUPER_VIP pick their own icons, and any other VIP
        // type uses the plain VIP icon.
        if (vip == VipType.NONE) {
            builder.replace(indexVip, indexVip + "vip ".length(), "");
        } else {
            int drawVipId =  AppResources.DrawableIds.vipIcon;
            if(vip==VipType.TRIAL_VIP)
                drawVipId = AppResources.DrawableIds.trialVipIcon;
            else if(vip==VipType.SUPER_VIP)
                drawVipId = AppResources.DrawableIds.superVipIcon;
            Drawable drawVip = context.getResources().getDrawable(drawVipId);
            drawVip.setBounds(0, 0, 35, 35);
            builder.setSpan(new ImageSpan(drawVip, ImageSpan.ALIGN_BOTTOM), indexVip
                    , indexVip + "vip ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The BuyVipSpan shares the icon's range, so tapping the VIP icon runs its login or
            // purchase routing.
            if (vipSpan != null) {
                builder.setSpan(vipSpan, indexVip, indexVip + "vip ".length() - 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // 消费最多
        int indexSpendMost = builder.toString().indexOf("spendMost ");
        // Top-spender badge: shown only when the entry user's id equals the first entry of the
        // spend ranking list; a null or empty list removes the token.
        if (rankSpentResult != null && rankSpentResult.getDataList() != null
                && rankSpentResult.getDataList().size() > 0) {
            if (entryUserId == rankSpentResult.getDataList().get(0).getId()) {
                Drawable drawLevel = context.getResources().getDrawable(AppResources.DrawableIds.spendMostIcon);
                drawLevel.setBounds(0, 0, 35, 35);
                builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM)
                        , indexSpendMost, indexSpendMost + "spendMost ".length() - 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 删除消费最多标签
                builder.replace(indexSpendMost, indexSpendMost + "spendMost ".length(), "");
            }
        } else {
            builder.replace(indexSpendMost, indexSpendMost + "spendMost ".length(), "");
        }

        // 主播等级标签
        int indexStar = builder.toString().indexOf("star ");
        // The star badge picks its level source in order. The room star id uses
        // RoomState.getStarLevel(). The viewer with STAR type uses the level from their own total
        // coin spend. Any other STAR-type user uses the passed Finance, and without it the token
        // is removed. Each of these draws at 45x35, wider than the other badges.
        if (entryUserId == starId) {
            int level = RoomState.getStarLevel();
            Drawable drawLevel = context.getResources().getDrawable(LevelUtils.getBadgeIcon( level));
            drawLevel.setBounds(0, 0, 45, 35);
            builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM)
                    , indexStar, indexStar + "star ".length() - 1
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (UserInfoHelper.getUserInfo() != null
                && entryUserId == UserInfoHelper.getUserInfo().getData().getId()
                // 本人也只有主播才显示本房间等级
                && type == PrivType.STAR.getValue()) {
            // getSpendLevelInfo maps the total coin spend to a level, and that level picks the
            // badge through getBadgeIcon.
            LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(
                    UserInfoHelper.getUserInfo().getData().getFinance().getCoinSpendTotal());
            Drawable drawLevel = context.getResources().getDrawable(LevelUtils.getBadgeIcon(
                    (int) levelInfo.getLevel()));
            drawLevel.setBounds(0, 0, 45, 35);
            builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM), indexStar
                    , indexStar + "star ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == PrivType.STAR.getValue()){
            if (finance != null) {
                LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(finance.getCoinSpendTotal());
                Drawable drawLevel = context.getResources().getDrawable(LevelUtils.getBadgeIcon( (int) levelInfo.getLevel()));
                drawLevel.setBounds(0, 0, 45, 35);
                builder.setSpan(new ImageSpan(drawLevel, ImageSpan.ALIGN_BOTTOM), indexStar
                        , indexStar + "star ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                builder.replace(indexStar, indexStar + "star ".length(), "");
            }
        } else {
            builder.replace(indexStar, indexStar + "star ".length(), "");
        }

        // 分类标签
        int indexCategory = builder.toString().indexOf("catoryStr");
        // The category badge appears only on the logged-in viewer's own line and only when
        // sizeString is non-empty; otherwise the token is removed.
        if (UserInfoHelper.getUserInfo() == null
                || UserInfoHelper.getUserInfo().getData() == null) {
            builder.replace(indexCategory, indexCategory + "catoryStr".length(), "");
        } else if (TextUtils.isEmpty(sizeString)
                || entryUserId != UserInfoHelper.getUserInfo().getData().getId()) {
            builder.replace(indexCategory, indexCategory + "catoryStr".length(), "");
        } else {
            // sizeString is a comma-separated list of integers, and the largest wins; for example,
            // "2,5,3" gives 5 and the runner icon. A blank or non-numeric part makes
            // Integer.valueOf throw NumberFormatException.
            String[] strLevel = sizeString.split(",");
            int maxCategory = Integer.MIN_VALUE;
            for (int i = 0; i < strLevel.length; i++) {
                if (Integer.valueOf(strLevel[i]) > maxCategory) {
                    maxCategory = Integer.valueOf(strLevel[i]);
                }
            }
            // Values 1 to 5 each map to one icon covering all nine token characters; any other
            // maximum, such as 0 or 6, removes the token.
            switch (maxCategory) {
                case 1:
                    Drawable drawPresider = context.getResources().getDrawable(AppResources.DrawableIds.presiderIcon);
                    drawPresider.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawPresider, ImageSpan.ALIGN_BOTTOM)
                            , indexCategory, indexCategory + "catoryStr".length()
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    Drawable drawMc = context.getResources().getDrawable(AppResources.DrawableIds.mcIcon);
                    drawMc.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawMc, ImageSpan.ALIGN_BOTTOM), indexCategory
                            , indexCategory + "catoryStr".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 3:
                    Drawable drawRanker = context.getResources().getDrawable(AppResources.DrawableIds.rankerIcon);
                    drawRanker.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawRanker, ImageSpan.ALIGN_BOTTOM), indexCategory
                            , indexCategory + "catoryStr".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    Drawable drawFamous = context.getResources().getDrawable(AppResources.DrawableIds.famousIcon);
                    drawFamous.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawFamous), indexCategory
                            , indexCategory + "catoryStr".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 5:
                    Drawable drawRunner = context.getResources().getDrawable(AppResources.DrawableIds.runnerIcon);
                    drawRunner.setBounds(0, 0, 35, 35);
                    builder.setSpan(new ImageSpan(drawRunner), indexCategory, indexCategory
                            + "catoryStr".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    builder.replace(indexCategory, indexCategory + "catoryStr".length(), "");
                    break;
            }
        }

        // 守护标签
        int indexGuard = builder.toString().indexOf("guard");
        // guard is the last token and has no trailing space, so its icon covers all five
        // characters; when it is removed, the row ends right after the category part.
        if (isGuard) {
            Drawable drawGuard = context.getResources().getDrawable(AppResources.DrawableIds.guardIcon);
            drawGuard.setBounds(0, 0, 35, 35);
            builder.setSpan(new ImageSpan(drawGuard, ImageSpan.ALIGN_BOTTOM), indexGuard
                    , indexGuard + "guard".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.replace(indexGuard, indexGuard + "guard".length(), "");
        }

        // When every token is removed the builder is empty, because each deletion also takes the
        // token's trailing space.
        return builder;
    }
}
