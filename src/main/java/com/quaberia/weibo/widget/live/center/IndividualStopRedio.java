/*
 * Shows a play or pause button over the live video. After inflation the button is hidden with the
 * pause image set. setStopVisible shows or hides it, and each PLAY_PAUSE event swaps the image to
 * match the video's playing state.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;

import tv.danmaku.ijk.media.widget.VideoView;

public class IndividualStopRedio extends RelativeLayout implements DataChangeListener {
    public Context context;
    public ImageView stopImage;

    public IndividualStopRedio(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only valid after onFinishInflate has found stopImage; false uses GONE, so the button takes
     * no space in the layout.
     */
    public void setStopVisible(boolean visible) {
        if (visible) {
            stopImage.setVisibility(VISIBLE);
        } else {
            stopImage.setVisibility(GONE);
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.PLAY_PAUSE.equals(eventType)) {
            // The event data must be the VideoView itself; a playing video shows the pause image
            // and a stopped one shows the play image.
            VideoView videoView = (VideoView) data;
            if (videoView.isPlaying()) {
                stopImage.setBackgroundResource(R.drawable.selector_btn_pause);
            } else {
                stopImage.setBackgroundResource(R.drawable.selector_btn_play);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stopImage = (ImageView) findViewById(R.id.stop_img);
        stopImage.setVisibility(GONE);
        stopImage.setBackgroundResource(R.drawable.selector_btn_pause);
        EventCenter.getInstance().register(EventType.PLAY_PAUSE, this, DataCenter.getTag());
    }

}
