/*
 * Builds the chat line for a user who enters the room: an optional guard icon, the clickable
 * colored name, the mount text or picture, then the enter text. buildEnterRoomText reads the
 * model, sets the name and color spans, and inserts the builder from buildMountText right after
 * the name. buildMountText finds the mount through findMount in the cached mount list. If the
 * picture is not cached yet, it starts a download whose completion refreshes the given adapter.
 */
package com.lorrovio.lib.widget.chat.message;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

public class EnterRoomNotice extends  BaseNotice {

    public EnterRoomNotice(Message.EnterRoomModel enterRoomModel, TextView holderTvContent
            , BaseAdapter adapter) {
        super(holderTvContent.getContext());
        builtText = buildEnterRoomText(enterRoomModel, holderTvContent, adapter);
    }

    /**
     * 根据座驾标识构建座驾提示
     */
    private SpannableStringBuilder buildMountText(long mountFlag, final BaseAdapter baseAdapter) {
        // Stays empty when the mount id is not zero but the cached list is missing, the id is not
        // listed, or the mount's name or picture URL is null.
        SpannableStringBuilder mounts = new SpannableStringBuilder("");
        if(mountFlag==0) { // 没有坐骑
           mounts.insert(0,this.noMountText);
           mounts.setSpan(new ForegroundColorSpan(EnterRoomNotice.nameColor)
                   , 0, mounts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else { // 获取坐骑
            if(CacheManager.getImageCache().containsKey("MountMall")) {
                MountInfo mountInfo = findMount(mountFlag);
                if(mountInfo != null && mountInfo.mountName != null && mountInfo.mountPicUrl != null) {
                    // Only the special mount name from resources gets its own prefix; every other
                    // mount uses the shared default prefix.
                    String prefix = EnterRoomNotice.defaultMountPrefix;
                    if(mountInfo.mountName.equals(this.context.getString(AppResources.Strings.specialMountName)))
                        prefix = this.context.getString(AppResources.Strings.specialMountPrefix);
                    // The text is the prefix plus the name; for example, a prefix of length 3 and
                    // a name of length 4 give length 7, and the picture or loading color then
                    // covers indexes 3 to 7, the name only.
                    mounts.insert(0, prefix+mountInfo.mountName);

                    //如果能从图片缓存找到图片就加到文字里，否则设置提示文字颜色，
                    // 等到图片下载完成后，再通过baseAdapter刷新界面
                    Bitmap srcbitmap = CacheManager.getCache().loadBitmap(mountInfo.mountPicUrl
                            , null, Integer.MAX_VALUE, Integer.MAX_VALUE);
                    if (srcbitmap != null) {
                        // Scales to 65% on each axis, so for example 100x40 becomes 65x26, before
                        // the ImageSpan draws it over the name.
                        Matrix matrix = new Matrix();
                        float scale = 0.65f;
                        matrix.postScale(scale, scale);
                        Bitmap newbitmap = Bitmap.createBitmap(srcbitmap, 0, 0, srcbitmap.getWidth()
                                , srcbitmap.getHeight(), matrix, true);
                        ImageSpan span = new ImageSpan(this.context, newbitmap, ImageSpan.ALIGN_BOTTOM);
                        mounts.setSpan(span, prefix.length(), mounts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        mounts.setSpan(new ForegroundColorSpan(this.context.getResources()
                                        .getColor(AppResources.ColorIds.mountLoadingColor)), prefix.length()
                                , mounts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The callback ignores the loaded bitmap and only calls
                        // notifyDataSetChanged on the adapter.
                        CacheManager.getCache().loadAsync(mountInfo.mountPicUrl, Integer.MAX_VALUE
                                , Integer.MAX_VALUE, new ImageLoadCallbacks.ImageLoadCallback() {
                                    @Override
                                    public void onLoaded(String key, int reqWidth, int reqHeight, Bitmap value) {
                                        baseAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                }
            }
        }
        return mounts;
    }

    private SpannableStringBuilder buildEnterRoomText(Message.EnterRoomModel enterRoomModel
            , TextView holderTvContent, BaseAdapter baseAdapter) {

        // Defaults for a null model: id 0, empty name, no VIP, not a guard, not hidden, and mount
        // 0, which yields the no-mount text.
        long enterUserId = 0;
        String enterName = "";
        int vipLevel = 0;
        int userType = 0;
        boolean isGuard = false;
        int hide = 0;
        long mount = 0;
        if (enterRoomModel != null) {
            Message.EnterRoomModel.Data data = enterRoomModel.getData();
            enterUserId = data.getUserId();
            enterName = ActivityRouter.formatNickName(data.getNickName());
            vipLevel = data.getVip();
            userType = data.getUserType();
            mount = data.getMountId();
            hide = data.getVipHidingFlag();
            LevelUtils.getLevelInfo(data.getSpend()).getLevel();
            isGuard=enterRoomModel.getData().isGuard();
        }
        // Matches the numeric level against each VipType value; a level with no match stays NONE.
        VipType vipType = VipType.NONE;
        for (VipType v : VipType.values()) {
            if (v.getValue() == vipLevel) {
                vipType = v;
            }
        }

        ChatUserInfo userInfo = new ChatUserInfo(enterUserId, enterName, vipType, userType, 0L
                , hide == 1);

        // Only the displayed name changes; userInfo keeps the real name, and hidden users get no
        // clickable name span and no mount text below.
        if (hide == 1) { // 用户隐身入房
            enterName = this.context.getString(AppResources.Strings.hiddenUserName);
        }

        SpannableStringBuilder spannable = null;
        // The leading space is a placeholder: for guards, the ImageSpan over index 0 to 1 draws
        // the 35x35 guard icon there; otherwise it stays a blank.
        if(isGuard) {
            int enterLogo = AppResources.DrawableIds.guardIcon;
            Drawable drawGuard = this.context.getResources().getDrawable(enterLogo);
            drawGuard.setBounds(0, 0, 35, 35);
            ImageSpan imageSpan = new ImageSpan(drawGuard, ImageSpan.ALIGN_BOTTOM);
            spannable = new SpannableStringBuilder(" " + enterName + "  "+guardText);
            spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            spannable = new SpannableStringBuilder(" " + enterName + "  "+normalText);
        }

        // For example, the name "Amy" gives " Amy  " before the enter text, with start 1 and end
        // 5, so the span covers the name plus one space.
        int blankLength = " ".length();// 空白
        int nameLength = enterName.length();// 名字的长度
        int start = blankLength;
        int end = blankLength + nameLength + 1;// 名字及其后的一个空格

        if (!userInfo.isVipHiding()) {
            // A SUPER_VIP vipLevel gets the super VIP color. Every other level, including 0, gets
            // the normal VIP color.
            spannable.setSpan(new UserNameSpan(this.context
                    , vipLevel == VipType.SUPER_VIP.getValue() ? EnterRoomNotice.superVipColor : EnterRoomNotice.normalVipColor
                    , userInfo), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int textLength = spannable.length();

        // Paints everything from end to the text's end, that is the second space and the enter
        // text, in the shared name color.
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(EnterRoomNotice.nameColor);
        spannable.setSpan(foregroundSpan, end, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder mounts = null;
        if (!userInfo.isVipHiding()) {
            mounts = buildMountText(mount, baseAdapter);

            // The length of tmpEnterName equals end, so the mount text goes between the two
            // spaces. Both spans are exclusive at that point, so the inserted text stays outside
            // the name span and the name-color span and keeps its own spans.
            String tmpEnterName = enterName + "  ";

            spannable.insert(tmpEnterName.length(), mounts);
        }

        return spannable;
    }

    /**
     * Holder for the two fields that findMount copies from a mount list item.
     */
    private class MountInfo {
        private String mountName;
        private String mountPicUrl;
    }

    /**
     * Returns the first item in the cached MountMall list whose id equals mountFlag, or null if
     * none matches; callers check the cache key first because the cast result is used directly.
     */
    private MountInfo findMount(long mountFlag) {
        MountInfo mountInfo = null;
        MountListResult mountList = (MountListResult) CacheManager.getImageCache().get("MountMall");
        for(MountListResult.MountItem item : mountList.getDataList()){
            if(item.getId()==mountFlag){
                mountInfo = new MountInfo();
                mountInfo.mountName = item.getName();
                mountInfo.mountPicUrl = item.getPicUrl();
                break;
            }
        }
        return mountInfo;
    }
}
