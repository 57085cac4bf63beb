/*
 * Holds the live star's info header and exposes the follow view and a live-duration label once
 * inflated. setDuration and setPanelMarginTop adjust it from outside. zoneClickListener opens the
 * star's zone page with room and star details read from RoomState. It subscribes to the event for
 * entering live from an empty room but takes no action on it.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.NewOtherUserZoneActivity;
import com.quaberia.weibo.widget.live.title.FocusStarView;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ViewUtils;

public class IndividualInfoPanel extends RelativeLayout implements DataChangeListener {
    public Context context;
    public FocusStarView focusStarView;
    private TextView durationText;

    public IndividualInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void resetPosition() {
        ViewUtils.resetPosition(this);
    }

    /**
     * Needs onFinishInflate to have run first, since durationText is only looked up there.
     */
    public void setDuration(String liveDuration){
        durationText.setText(liveDuration);
    }

    /**
     * The layout params must be margin params. True sets a zero top margin and false uses the
     * live_star_info_panel_negative dimension, and requestLayout then applies the change.
     */
    public void setPanelMarginTop(boolean isLickWall) {
        int negativeTopMargin = getResources().getDimensionPixelSize(R.dimen.live_star_info_panel_negative);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(0, isLickWall ? 0 : negativeTopMargin, 0, 0);
        requestLayout();
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        focusStarView = (FocusStarView) findViewById(R.id.id_FocusStarView);
        durationText = (TextView)findViewById(R.id.tv_duration);

        EventCenter.getInstance().register(EventType.FROM_NULL_ROOM_INTO_LVIE, this, DataCenter.getTag());
    }

    View.OnClickListener zoneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every extra is read from RoomState at click time, so the zone page shows whichever
            // star the room holds then, with is_view_star_zone and is_from_live_room fixed to
            // true.
            Intent intent = new Intent(context, NewOtherUserZoneActivity.class);
            intent.putExtra("is_live", RoomState.isLiveRoom());
            intent.putExtra("room_id", RoomState.getRoomId());
            intent.putExtra("star_nick_name", RoomState.getStarNickName());
            intent.putExtra("star_level", RoomState.getStarLevel());
            intent.putExtra("star_id", RoomState.getStarId());
            intent.putExtra("is_view_star_zone", true);
            intent.putExtra("is_from_live_room", true);
            intent.putExtra("star_pic", RoomState.getStarPicUrl());
            context.startActivity(intent);
            com.umeng.a.c.b(context, "key_liveroom_top_popmenu_item_click", PopMenuItem.STAR_ZONE.getValue());
        }
    };
}
