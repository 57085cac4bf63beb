/*
 * A floating icon that opens the guide mission dialog for logged-in users and routes everyone else
 * to login. After inflation it subscribes to four event types, but onDataChanged handles only two
 * of them. A gift selection shows the icon and re-enables it. A chat page position below 3 shows
 * it if enabled, and any other position hides it. A long press hides and disables it until the
 * next gift selection.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaberia.weibo.widget.live.bottom.LiveBottomArea;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.strings.UiStrings;

public class GuideMissionIcon extends RelativeLayout implements DataChangeListener {
    /**
     * Whether the user still allows the icon. A long press clears it and a gift selection sets it
     * again; showIfEnabled obeys it, so page changes cannot bring back an icon the user dismissed.
     */
    private boolean missionVisible = true;
    private boolean keyboardShown = false;

    public GuideMissionIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showIfEnabled() {
        if (missionVisible) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Visibility changes only from VISIBLE, so a GONE state set elsewhere is left as it is.
     */
    private void hideIfVisible() {
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * The event data is ignored. Selecting any gift shows the icon and undoes an earlier long
     * press.
     */
    private void onGiftSelected(Object data) {
        setVisibility(VISIBLE);
        missionVisible = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The input-method events registered here reach onDataChanged, but it matches neither of
        // its branches for them, so they change nothing.
        EventCenter.getInstance().addListener(EventType.INPUT_METHOD_OPENED, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.INPUT_METHOD_CLOSED, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.CHAT_PAGE_CHANGE, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.SELECT_GIFT, this, DataCenter.getDefault());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures while building or showing the dialog, or while routing to login, are
                // caught and printed, so the click handler never throws.
                try {
                    Context context = getContext();
                    if (LoginUtils.isLoggedIn()) {
                        final GuideMissionDialog dialog = new GuideMissionDialog(context);
                        dialog.show();
                    } else {
                        ActivityRouter.startLogin(getContext(), UiStrings.getTitleText(), UiStrings.getMessageText(), UiStrings.getRetryText());
                    }
                } catch (Exception e) {
                    System.out.println("__点击任务无效；因为：" + e.getMessage() + "mission dialog show error");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext();
                        }
                    }, 500);

                }

            }
        });
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click is fired after it.
                GuideMissionIcon.this.setVisibility(INVISIBLE);
                missionVisible = false;
                return true;
            }
        });
    }

    @Override
    public void onDataChanged(EventType key, final Object data) {

        if (EventType.SELECT_GIFT.equals(key)) {
            onGiftSelected(data);
        } else if (EventType.CHAT_PAGE_CHANGE.equals(key)) {
            // For CHAT_PAGE_CHANGE the data must be an Integer position. Position 2 calls
            // showIfEnabled, while position 3 or higher calls hideIfVisible.
            int position = (Integer) data;
            if (position < 3) {
                showIfEnabled();
            } else {
                hideIfVisible();
            }
        }
    }

    /**
     * LiveBottomArea calls this. It sets keyboardShown only when focus is gained and never clears
     * it.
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
