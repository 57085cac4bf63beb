/*
 * A title bar whose back button either notifies a guide listener or posts INDIVIDUAL_CLOSE_FINISH;
 * it also acts as a player error listener. The back button is wired in onFinishInflate, so clicks
 * work only when the view is inflated from a layout.
 */
package com.quaberia.weibo.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.guide.GuideCallbacks;
import com.umeng.a.c;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.LayoutUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IndividualTitleView extends LinearLayout implements View.OnClickListener, IMediaPlayer.OnErrorListener {
	private Context context;

	private GuideCallbacks.GuideShownCallback listener;

	public IndividualTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Shifts the bar upward by setting its top margin to the negative title-height dimension.
	 */
	public void applyNegativeMargin() {
		LayoutUtils.setTopMargin(this, getResources().getDimensionPixelSize(R.dimen.live_title_height_negative));
	}

	public void setListener(GuideCallbacks.GuideShownCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_live_back: {
			// A set listener takes precedence; the close event is posted only when no listener is
			// set.
			if (listener != null) {
				listener.onShown();
			} else {
				EventCenter.getInstance().post(EventType.INDIVIDUAL_CLOSE_FINISH);
			}
			break;
		}
		}
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
		c.b(getContext(), "key_play_video_error");
		// Returning false reports the error to the player as not handled here.
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.id_live_back).setOnClickListener(this);
	}


}
