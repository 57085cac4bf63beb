/*
 * Reads gift catalogues from the shared image cache and carries out a gift send.
 * sendGiftFromDialog validates the selection, announces it with a SELECT_GIFT event, then calls
 * sendGift. For a bag gift, sendGift sends the request and updates the cached bag count and spend
 * total. For a catalogue gift, it first deducts coins from the cached user finance, then posts a
 * request. Both send paths end with SEND_GIFT_COMPLETED and ISSUE_GIFT_LIST_DIALOG_NOTIFY events.
 * If the balance cannot cover a catalogue gift, a recharge prompt opens instead.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.BagGift;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.lib.widget.dialog.MessageDialog;

import java.util.Map;

public class GiftUtils {
    /**
     * Returns null until a bag list has been cached under the "BagGiftList" key.
     */
    public static BagGiftResult getBagGiftResult() {
        BagGiftResult bagGiftResult = null;
        if (CacheManager.getImageCache().contains("BagGiftList")) {
            bagGiftResult = (BagGiftResult) CacheManager.getImageCache().get("BagGiftList");
        }
        return bagGiftResult;
    }

    /**
     * Null when nothing is cached under "GiftList"; the fetched value is tested instead of calling
     * contains first.
     */
    public static GiftListResult getGiftListResult() {
        GiftListResult giftListResult = null;
        Object obj = CacheManager.getImageCache().get("GiftList");
        if (obj != null) {
            giftListResult = (GiftListResult) obj;
        }
        return giftListResult;
    }

    /**
     * Scans the whole cached catalogue without stopping, so if ids repeat the last match wins. If
     * no catalogue is cached or no gift has the id, it starts DataRequestHelper.loadGiftList and
     * returns null. Callers must handle null and may find the gift on a later call.
     */
    public static GiftListResult.Gift findGiftById(long giftId) {
        GiftListResult.Gift giftById = null;
        if (CacheManager.getImageCache().contains("GiftList")) {
            for (GiftListResult.Gift gift : ((GiftListResult) CacheManager.getImageCache().get("GiftList")).getData().getGiftList()) {
                if (gift.getId() == giftId) {
                    giftById = gift;
                }
            }
        }
        if (giftById == null) {
            DataRequestHelper.loadGiftList();
        }
        return giftById;
    }

    public static void sendGift(final Context context, long starId, GiftListResult.Gift gift, int count, ImageView targetImageView) {
        // Bag gifts skip any balance check and leave the coin count untouched; coinsNeeded only
        // feeds the spend total.
        if (gift instanceof BagGift) {
            BagGift bagGift = (BagGift) gift;
            long coinsNeeded = count * bagGift.getCoinPrice();
            DataRequestHelper.sendGift(bagGift, RoomState.getRoomId(), gift.getId(), starId, count, context);
            if (CacheManager.getImageCache().contains("BagGiftList")) {
                Map bagMap = ((BagGiftResult) CacheManager.getImageCache().get("BagGiftList")).getData().getBagMap();
                // The bag map is keyed by the gift id as a decimal string, e.g. id 42 gives "42".
                // The count is reduced only when that entry exists, and the entry is put back
                // under the same key.
                if (!(bagMap == null || ((BagGiftResult.Data.BagNest) bagMap.get(new StringBuilder(String.valueOf(bagGift.getId())).toString())) == null)) {
                    BagGiftResult.Data.BagNest bag = (BagGiftResult.Data.BagNest) bagMap.get(new StringBuilder(String.valueOf(bagGift.getId())).toString());
                    bag.setmCount(bag.getmCount() - count);
                    bagMap.put(new StringBuilder(String.valueOf(bagGift.getId())).toString(), bag);
                }
                // The spend total grows by count × coin price only when the bag cache exists; e.g.
                // 3 gifts at 10 coins add 30.
                Finance finance = UserInfoHelper.getUserInfo().getData().getFinance();
                finance.setCoinSpendTotal(finance.getCoinSpendTotal() + coinsNeeded, true);
            }
            // These events fire for bag gifts whether or not a bag cache exists.
            EventCenter.getInstance().post(EventType.SEND_GIFT_COMPLETED, targetImageView);
            EventCenter.getInstance().post(EventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
        } else {
            long coinsNeeded = count * gift.getCoinPrice();
            Finance finance = UserInfoHelper.getUserInfo().getData().getFinance();
            long coinsCount = finance.getCoinCount();
            // The balance is checked and deducted locally before any request; an equal balance is
            // enough. E.g. balance 100 and 3 gifts at 30: 90 is needed and the balance becomes 10.
            if (coinsCount >= coinsNeeded) {
                finance.setCoinCount(coinsCount - coinsNeeded);
                finance.setCoinSpendTotal(finance.getCoinSpendTotal() + coinsNeeded, true);
                // A gift whose name equals the localized special_gift_name string goes through
                // submitTaskReward instead of a gift record; the match is by name, not id.
                if (gift.getName().equals(context.getString(AppResources.string.special_gift_name))) {
                    DataRequestHelper.submitTaskReward(context, RoomState.getRoomId(), count);
                } else {
                    DataRequestHelper.postGiftRecord(RoomState.getRoomId(), gift.getId(), starId, count, context);
                }
                EventCenter.getInstance().post(EventType.SEND_GIFT_COMPLETED, targetImageView);
                EventCenter.getInstance().post(EventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
                // Returning here leaves the recharge dialog to the short-balance path alone.
                return;
            }
            // Not enough coins: offer to go to the recharge page
            MessageDialog dialog = new MessageDialog(context);
            String confirmBtnTxt = context.getString(AppResources.string.recharge);
            String cancelBtnTxt = context.getString(AppResources.string.cancel);
            dialog.setMessage(new SpannableString(context.getString(AppResources.string.coin_not_enough)));
            dialog.setPositiveText(confirmBtnTxt);
            dialog.setNegativeText(cancelBtnTxt);
            // The positive button opens the recharge screen through the captured context.
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.startRecharge(context);
                }
            });
            dialog.show();
        }
    }

    public static void sendGiftFromDialog(BaseDialog dialog, long starId, GiftListResult.Gift gift, int count, ImageView targetImageView) {
        // A missing gift or target view shows a toast and sends nothing; so does a count of zero
        // or less.
        if (gift == null || targetImageView == null) {
            ToastUtils.showToast(AppResources.string.gift_not_selected, Toast.LENGTH_SHORT);
        } else if (count <= 0) {
            ToastUtils.showToast(AppResources.string.gift_count_invalid, Toast.LENGTH_SHORT);
        } else {
            // SELECT_GIFT carries an array of gift, count and starId, in that order.
            EventCenter.getInstance().post(EventType.SELECT_GIFT, new Object[]{gift, Integer.valueOf(count), Long.valueOf(starId)});
            sendGift(dialog.getContext(), starId, gift, count, targetImageView);
            // hideSoftInput does nothing once a view has no window token, so the keyboard is
            // hidden while the dialog is still shown, and only then is it dismissed.
            KeyboardUtils.hideSoftInput(dialog.getCurrentFocus());
            dialog.dismiss();
        }
    }
}
