/*
 * Shows a live room's chat as a list capped at 50 items and keeps a monthly spend ranking loaded
 * for the rows. The view and a MessageAdapter share one list: the add methods append to it, trim
 * it and notify the adapter, which draws each item. Construction loads the ranking at once, then a
 * handler loop reloads it every 180000 ms until the view leaves the window. Three event types
 * registered with EventCenter either jump to the last row or clear the list.
 */
package com.lorrovio.lib.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Message.ReceiveModel;
import com.lorrovio.lib.model.Message.RoomSysMessage;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.model.RankSpendResultUtils;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.sdk.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ChatWindow extends ListView implements DataChangeListener {
    private MessageAdapter adapter;
    /**
     * This is the same list instance the adapter reads, so any add, trim or clear here is what the
     * adapter shows after the next notify.
     */
    private List<Object> messages;
    Handler refreshHandler;

    public ChatWindow(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public ChatWindow(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.messages = new ArrayList<Object>(50);
        // Built with no Looper argument, the handler runs on the looper of the thread that
        // constructs the view, and each message it gets starts the next delay.
        this.refreshHandler = new Handler() {
            public void handleMessage(Message message) {
                ChatWindow.this.scheduleRefresh();
            }
        };
        // The ranking is fetched once right away; scheduleRefresh only covers the later loads.
        loadRankSpendResult();
        scheduleRefresh();
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(AppResources.DrawableIds.chatSelector);
        setDivider(getResources().getDrawable(AppResources.Dividers.chatDivider));
        setDividerHeight((int) ScreenUtils.dpToPx(0.5f));
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        int padding = ScreenUtils.dpToPxInt(4);
        setPadding(padding, 0, padding, 0);
        // The list follows new items only while the last row is already visible.
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getResources().getDrawable(AppResources.DrawableIds.chatBackground));
        } else {
            setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableIds.chatBackground));
        }
        this.adapter = new MessageAdapter(context);
        // The shared list is handed over before setAdapter, so the first count the list view asks
        // for already comes from this list.
        this.adapter.setMessages(this.messages);
        setAdapter(this.adapter);
        // Each registration passes DataCenter.getTag() as its tag, and all three types arrive in
        // onDataChanged.
        EventCenter.getInstance().register(EventType.CHAT_PAGE_CHANGE, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.INPUT_METHOD_CLOSED, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getTag());
    }

    // Reloads the spend ranking every three minutes; the handler re-schedules on each message.
    public void scheduleRefresh() {
        // Each call starts its own chain, so calling this again leaves two independent reload
        // loops running.
        this.refreshHandler.postDelayed(new Runnable() {
            public void run() {
                ChatWindow.this.loadRankSpendResult();
                ChatWindow.this.refreshHandler.obtainMessage().sendToTarget();
            }
        }, 180000);
    }

    /**
     * Adds one item, then drops the oldest if the list went past 50. One removal is enough because
     * only one item came in: 50 becomes 51, then 50 again.
     */
    public void appendMessage(ReceiveModel message) {
        this.messages.add(message);
        if (this.messages.size() > 50){
            this.messages.remove(0);
        }
        // The adapter gets whatever ranking the holder has now, which stays the last successful
        // load until another load succeeds.
        this.adapter.setRankResult(RankSpendResultUtils.getRankSpendResult().getRankSpendResult());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Room system messages are unpacked into their entries; any other object is appended whole,
     * with the same trim and ranking copy as appendMessage.
     */
    public void addMessage(Object message) {
        int i = 0;
        if (message instanceof RoomSysMessage) {
            if (((RoomSysMessage) message) != null) {
                // A room system message with no data list adds nothing and does not notify the
                // adapter.
                if (((RoomSysMessage) message).getmDataList() != null) {
                    // Only entries whose client value is 1 are added, with one notify per entry.
                    // This path keeps the 50-entry trim but skips the ranking copy below.
                    while (i < ((RoomSysMessage) message).getmDataList().size()) {
                        if (((RoomSysMessage) message).getmDataList().get(i).getClient() == 1) {
                            this.messages.add(((RoomSysMessage) message).getmDataList().get(i));
                            while (this.messages.size() > 50) {
                                this.messages.remove(0);
                            }
                            this.adapter.notifyDataSetChanged();
                        }
                        i++;
                    }
                    return;
                }
            }
            return;
        }
        this.messages.add(message);
        if (this.messages.size() > 50) {
            this.messages.remove(0);
        }
        this.adapter.setRankResult(RankSpendResultUtils.getRankSpendResult().getRankSpendResult());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * This only stores the flag in the adapter, which passes it to each ReceiveMessage it builds;
     * no scrolling happens here.
     */
    public void setScrollToBottom(boolean value) {
        this.adapter.setAutoScroll(value);
    }

    public void loadRankSpendResult() {
        // Asks for the monthly spend ranking of the current room id, with 10 as the last argument.
        RoomRequests.queryRankSpend(RankType.MONTH, RoomState.getRoomId(), 10).execute(new ResultCallback() {
            public void onSuccessResult(BaseResult result) {
                handleResult((RankSpendResult) result);
            }

            public void onResult(RankSpendResult result) {
            }

            @Override
            public void onFailureResult(BaseResult result) {
                // A failure goes to the empty onResult, so the holder keeps its earlier ranking.
                onResult((RankSpendResult) result);
            }

            public void handleResult(RankSpendResult rankSpendResult) {
                // The result is stored in the shared holder, not in the adapter; rows pick it up
                // on the next add.
                RankSpendResultUtils.getRankSpendResult().setRankSpendResult(rankSpendResult);
            }
        });
    }

    public void onDataChanged(EventType eventType, Object eventData) {
        if (EventType.INPUT_METHOD_CLOSED.equals(eventType)) {
            // Selects the last row, which is the newest message.
            setSelection(this.adapter.getCount() - 1);
        } else if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            // Switching star empties the chat. The adapter's weakly keyed time entries can then be
            // dropped once their items are no longer referenced.
            this.messages.clear();
            this.adapter.notifyDataSetChanged();
        } else if (EventType.CHAT_PAGE_CHANGE.equals(eventType)) {
            setSelection(this.adapter.getCount() - 1);
        }
    }

    protected void onDetachedFromWindow() {
        // A null token removes every pending Runnable and message, which ends the reload chain so
        // it no longer fires after detach.
        this.refreshHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
