/*
 * A text banner that shows live broadcast notices one at a time. Each notice that arrives through
 * the event center is queued. If more than 10.3 seconds have passed since the last notice
 * appeared, the head of the queue is shown at once. A shown notice stays for 10 seconds; then
 * handler message 2 fades it out over 300 ms, and the end of the fade shows the next queued
 * notice. An activity-destroy event cancels the pending fade.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Message.BroadCastModel;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.widget.anim.AnimUtils;

import java.util.LinkedList;
import java.util.List;

public class LiveBroadcastView extends TextView implements
        DataChangeListener {
    /**
     * Notices that have not been shown yet. showBroadcast removes the one it displays, so the head
     * of the list is always the next to show.
     */
    private List<BroadCastModel> pendingMessages = new LinkedList<BroadCastModel>();
    /**
     * Time the last notice appeared. It starts at 0, so the first notice is shown right away.
     */
    private long lastShownTime;

    public LiveBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();
    }

    private void registerListeners() {
        EventCenter.getInstance().addListener(EventType.ON_LIVE_ACTIVITY_DESTROY, this,
                DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY, this,
                DataCenter.getDefault());
    }

    private void showBroadcast(BroadCastModel model) {
        // The time is stamped first, so notices that arrive during this display are queued instead
        // of replacing it.
        lastShownTime = System.currentTimeMillis();
        String text = model.getData().getMessage() + getContext().getString(R.string.broadcast_tail, model.getData().getFrom().getNickName(), model.getData().getStarName());
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        EmoticonSpanner.loadEmoticon(getContext(), this, builder, 0, builder.length(), getCurrentTextColor(), R.array.array_expression, false);
        // Emoticons are parsed across the whole text, but white is applied only to the tail after
        // the message. For example, a 12-character message with a 30-character total colours 12 to
        // 30.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), model.getData().getMessage().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder, BufferType.SPANNABLE);
        setVisibility(VISIBLE);
        pendingMessages.remove(model);
        // Any pending fade is removed before the new one is scheduled, so only one 10-second timer
        // is active.
        dismissHandler.removeMessages(2);
        dismissHandler.sendEmptyMessageDelayed(2, 10000);
    }

    /**
     * Only message 2 does anything. It fades the banner out, and the next queued notice is chained
     * from the end of the animation.
     */
    private Handler dismissHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Animation anim = AnimUtils.createAlphaAnimation(1, 0, 300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After each fade the next queued notice starts, so a backlog drains
                            // at about one notice per 10.3 seconds.
                            LiveBroadcastView.this.setVisibility(INVISIBLE);
                            if (pendingMessages.size() > 0) {
                                showBroadcast(pendingMessages.get(0));
                            }
                        }
                    });
                    LiveBroadcastView.this.startAnimation(anim);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onDataChanged(EventType key, final Object data) {
        if (EventType.ON_LIVE_ACTIVITY_DESTROY.equals(key)) {
            // Only the fade timer is cancelled; queued notices stay in the list.
            dismissHandler.removeMessages(2);
        } else if (EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY.equals(key)) {
            pendingMessages.add((BroadCastModel) data);
            // 10300 ms is the 10 s display plus the 300 ms fade. If the last notice was shown at
            // t=0 and a new one arrives at t=5000, it waits, and the fade ending at t=10300 shows
            // it.
            if (System.currentTimeMillis() - lastShownTime > 10300) {
                showBroadcast(pendingMessages.get(0));
            }
        }
    }
}
