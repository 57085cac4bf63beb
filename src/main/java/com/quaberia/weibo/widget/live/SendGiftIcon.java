/*
 * A floating icon that shows the most recently selected gift and its count, and sends that gift on
 * click. A SELECT_GIFT event carries the gift, the count and the target user id; they are stored,
 * the gift picture and count label are drawn, and the icon is re-enabled. A click sends the stored
 * gift when the user is logged in, opens the ListUtils list when no gift has been chosen yet, and
 * routes to login otherwise. Chat page changes hide the icon from position 3 up and show it below
 * that. A long press hides and disables it until the next selection.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.ListUtils;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.bottom.LiveBottomArea;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.strings.UiStrings;

public class SendGiftIcon extends RelativeLayout implements DataChangeListener {
    private ImageView giftImage;
    private TextView sendCountText;
    /**
     * Whether the user still allows the icon. A long press clears it and each gift selection sets
     * it again; showIfEnabled obeys it.
     */
    private boolean iconEnabled = true;
    private GiftListResult.Gift gift;
    /**
     * count and targetUserId stay null until the first selection. They are set together with gift,
     * and the click uses them only when gift is non-null.
     */
    private Integer count;
    private Long targetUserId;
    private boolean keyboardShown = false;

    public SendGiftIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showIfEnabled() {
        if (iconEnabled) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Visibility changes only from VISIBLE, so a GONE state set elsewhere is kept.
     */
    private void hideIfVisible() {
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    private void onGiftSelected(Object data) {
        // The data must be an Object array holding [0] a Gift, [1] an Integer count and [2] a Long
        // target user id; any other shape throws here.
        Object[] params = (Object[]) data;
        gift = (GiftListResult.Gift) params[0];
        count = (Integer) params[1];
        targetUserId = (Long) params[2];
        // The default gift background is the placeholder while the picture loads.
        ImageUtils.loadImage(giftImage, gift.getPicUrl(),
                Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_default_gift_bg);
        // The count is shown with a multiplication sign, so a count of 10 reads ×10.
        sendCountText.setText("×" + count);
        setVisibility(VISIBLE);
        iconEnabled = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up before the listeners are registered, so onGiftSelected always
        // finds them set.
        giftImage = (ImageView) findViewById(R.id.gift_image);
        sendCountText = (TextView) findViewById(R.id.send_count);
        EventCenter.getInstance().addListener(EventType.SELECT_GIFT, this, DataCenter.getDefault());
        // onDataChanged handles neither input-method event, so they have no effect on this view.
        EventCenter.getInstance().addListener(EventType.INPUT_METHOD_OPENED, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.INPUT_METHOD_CLOSED, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.CHAT_PAGE_CHANGE, this, DataCenter.getDefault());
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginUtils.isLoggedIn()) {
                    // A null gift means nothing has been selected yet, so the gift list is opened
                    // instead of sending.
                    if (gift != null) {
                        GiftUtils.sendGift(getContext(), targetUserId, gift, count, giftImage);
                    } else {
                        ListUtils.open(getContext(), null);
                    }
                } else {
                    ActivityRouter.startLogin(getContext(), UiStrings.getTitleText(), UiStrings.getMessageText(), UiStrings.getRetryText());
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click that would send the gift
                // does not fire.
                SendGiftIcon.this.setVisibility(INVISIBLE);
                iconEnabled = false;
                return true;
            }
        });
    }

    @Override
    public void onDataChanged(EventType key, final Object data) {

        if (EventType.SELECT_GIFT.equals(key)) {
            onGiftSelected(data);
        } else if (EventType.CHAT_PAGE_CHANGE.equals(key)) {
            // For CHAT_PAGE_CHANGE the data must be an Integer. Positions 0 to 2 show the icon and
            // 3 or more hide it.
            int position = (Integer) data;
            if (position < 3) {
                showIfEnabled();
            } else {
                hideIfVisible();
            }
        }
    }

    /**
     * LiveBottomArea calls this. It only records that focus was gained.
     */
    public LiveBottomArea.InputFocusListener keyboardListener = new LiveBottomArea.InputFocusListener() {

        @Override
        public void onFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                keyboardShown = true;
            }
        }
    };
}
