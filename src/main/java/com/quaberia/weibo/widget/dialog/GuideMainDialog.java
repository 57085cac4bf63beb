/*
 * Full-screen guide overlay that fetches one live room, shows its cover in the guide_main image,
 * and opens that room when the image is tapped. The constructor starts a frame animation, launches
 * the room-list request and sets the window dim. liveRoom is shared between the request callback
 * and onClick. Every tap dismisses the dialog.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;

import java.util.List;

public class GuideMainDialog extends BaseDialog implements View.OnClickListener {

    /**
     * First room from the list request. It stays null while loading, on failure, or when the list
     * is empty, and onClick only enters a room when it is set.
     */
    private RoomListResult.Data liveRoom;

    public GuideMainDialog(Context context, int layoutRes) {
        super(context, layoutRes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.guide_main).setOnClickListener(this);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        ImageView guideImg = (ImageView) findViewById(R.id.guide_main_anim);
        ((AnimationDrawable) guideImg.getDrawable()).start();
        loadLiveRoom();
        // Shows the cover only if the room is already known when loadLiveRoom returns; otherwise
        // the success callback sets the image itself.
        if (liveRoom != null) {
            ImageView mainImg = (ImageView) findViewById(R.id.guide_main);
            ImageUtils.displayImage(mainImg, liveRoom.getCoverUrl(), -1, -1, 0);
        }
        GuideStateManager.getInstance(getContext()).applyDimAmount(this);
    }

    /**
     * Requests the room list and keeps only its first entry; the failure path leaves liveRoom
     * unchanged.
     */
    private void loadLiveRoom() {
        UploadRequest.roomListRequest(1, 1, 0, 0).execute(new ResultCallback<RoomListResult>() {
            @Override
            public void onRoomListLoaded(RoomListResult result) {
                List<RoomListResult.Data> roomList = result.getDataList();
                // With no rooms, the image keeps its layout drawable, and a tap just closes the
                // dialog.
                if (roomList.isEmpty()) {
                    return;
                }
                liveRoom = roomList.get(0);

                ImageView mainImg = (ImageView) findViewById(R.id.guide_main);
                // The cover is requested at 400x400, stretched with FIT_XY to fill the view, and
                // inset by 10 pixels on each side.
                ImageUtils.displayImage(mainImg, liveRoom.getCoverUrl(), 400, 400, 0);
                mainImg.setScaleType(ImageView.ScaleType.FIT_XY);
                mainImg.setPadding(10, 10, 10, 10);
            }

            @Override
            public void onRoomListFailed(RoomListResult result) {

            }
        });
    }

    /**
     * A guide_main tap routes to the room through ActivityRouter with LiveActivity and
     * StarZoneActivity only when liveRoom is set; every click then dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_main:
                if (liveRoom != null) {
                    ActivityRouter.enterRoom(getContext(), liveRoom, LiveActivity.class, StarZoneActivity.class);
                }
                break;
        }
        dismiss();
    }
}
