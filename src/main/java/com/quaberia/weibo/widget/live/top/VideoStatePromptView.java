/*
 * Overlays the video area with one prompt at a time (loading, audio-only, no wifi, or room closed
 * / not playing) by switching the visibility of its child layouts and changing the view
 * background. Child views are bound in onFinishInflate, which also loads the streamer head image
 * and registers for star-switch events, so every show and hide method depends on inflation having
 * finished first. The closed and not-playing prompts also request up to three recommended rooms
 * and fill tap-through tiles; tapping a tile builds a room record, opens the live screen and posts
 * an event. Head images come from the shared bitmap cache, or from an async load that is checked
 * against a view tag.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.gif.GifView;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoStatePromptView extends FrameLayout implements DataChangeListener {

    /**
     * Both head views receive the same square crop from loadStarHead; the loading view also
     * carries a tag holding the URL currently being loaded.
     */
    private ImageView loadingHeadImage, audioHeadImage;
    /**
     * Prompt layouts. Each show method makes at most one of these, or the audio layout, visible
     * and sets the rest INVISIBLE, which keeps their space in the layout.
     */
    private LinearLayout loadingLayout, wifiOffLayout, requestFailLayout, roomCloseLayout;
    private LinearLayout audioBackgroundLayout;

    /**
     * Only the XML constructor exists, so the view is built by layout inflation, which then calls
     * onFinishInflate to bind these fields; before that they are null.
     */
    public VideoStatePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows only the no-wifi layout with the no-live background; it does not clear the head
     * rotation started by the loading prompt.
     */
    public void showWifiOffPrompt() {
        audioBackgroundLayout.setVisibility(INVISIBLE);
        loadingLayout.setVisibility(INVISIBLE);

        wifiOffLayout.setVisibility(VISIBLE);
        requestFailLayout.setVisibility(INVISIBLE);
        roomCloseLayout.setVisibility(INVISIBLE);

        setBackgroundResource(R.drawable.no_live_bg);
    }

    /**
     * When true, shows the audio layout and starts its GIF but leaves the background and any
     * running head animation as they were. When false, shows the loading layout with a rotating
     * head and the loading background.
     */
    public void showLoadingOrAudio(boolean isStarInAudio) {
        if(isStarInAudio){
            audioBackgroundLayout.setVisibility(VISIBLE);
           ((GifView) findViewById(R.id.id_audio_gif_playing)).playGif(R.raw.gif_audio_playing);
            loadingLayout.setVisibility(INVISIBLE);
            wifiOffLayout.setVisibility(INVISIBLE);
            requestFailLayout.setVisibility(INVISIBLE);
            roomCloseLayout.setVisibility(INVISIBLE);
        }else{
            audioBackgroundLayout.setVisibility(INVISIBLE);
           loadingLayout.setVisibility(VISIBLE);
           wifiOffLayout.setVisibility(INVISIBLE);
           requestFailLayout.setVisibility(INVISIBLE);
           roomCloseLayout.setVisibility(INVISIBLE);
           // loadAnimation builds a new animation object on each call; hideLoading is the method
           // that clears it.
           loadingHeadImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.unlimited_star_head_rotate));
           setBackgroundResource(R.drawable.loading_video_bg);
        }
    }


    /**
     * Shows the closed-room layout with the streamer's leave message and the time it was left,
     * then requests recommended rooms. It reads the star info held in RoomState, so that info and
     * its data and room objects must already be present.
     */
    public void showRoomMessage() {
        audioBackgroundLayout.setVisibility(INVISIBLE);
        loadingLayout.setVisibility(INVISIBLE);
        wifiOffLayout.setVisibility(INVISIBLE);
         requestFailLayout.setVisibility(INVISIBLE);
         roomCloseLayout.setVisibility(VISIBLE);

        setBackgroundResource(R.drawable.no_live_bg);

        StarInfoResult.Room room = RoomState.getStarInfo().getData().getRoom();
        ((TextView) findViewById(R.id.id_room_message)).setText(room.getMessage());
        // Date(long) takes milliseconds since the epoch, and the formatter uses the device's
        // default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String leaveMsgTime =formatter.format(new Date(room.getLeaveMessageTime()));
        ((TextView) findViewById(R.id.id_room_date_text)).setText(leaveMsgTime);
        loadRecommendedRooms();
    }

    /**
     * Does nothing when the star is in audio mode, so the audio layout and its GIF stay up.
     * Otherwise it hides every prompt, stops the head rotation and sets a transparent background
     * so the video shows through.
     */
    public void hideLoading(boolean isStarInAudio) {
        if(!isStarInAudio){
            audioBackgroundLayout.setVisibility(INVISIBLE);
            loadingLayout.setVisibility(INVISIBLE);
            wifiOffLayout.setVisibility(INVISIBLE);
            requestFailLayout.setVisibility(INVISIBLE);
            roomCloseLayout.setVisibility(INVISIBLE);
            loadingHeadImage.clearAnimation();
            setBackgroundResource(R.drawable.transparent);
        }
    }

    /**
     * Reuses the closed-room layout and changes only its prompt text: room_not_play when true,
     * live_is_closed when false. It then loads recommendations. The message and time texts set by
     * showRoomMessage are left untouched.
     */
    public  void showRoomNotPlaying(boolean roomNotPlaying){
        audioBackgroundLayout.setVisibility(INVISIBLE);
        loadingLayout.setVisibility(INVISIBLE);
        wifiOffLayout.setVisibility(INVISIBLE);
        requestFailLayout.setVisibility(INVISIBLE);
        roomCloseLayout.setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.no_live_bg);
        ((TextView) findViewById(R.id.id_load_prompt)).setText(roomNotPlaying ? R.string.room_not_play : R.string.live_is_closed);
        loadRecommendedRooms();
    }

    /**
     * Holds one recommended room's list entry so that a tap can open that room.
     */
    private class RoomRecommendClickListener implements OnClickListener {

        RoomListResult.Data roomData;

        public RoomRecommendClickListener(RoomListResult.Data roomData) {
            this.roomData = roomData;
        }

        @Override
        public void onClick(View v) {
            // Builds the room record from the list entry. The two zeros and the empty string are
            // fixed values, and a missing finance object counts as 0 beans instead of being
            // dereferenced.
            StarRoomInfo room = new StarRoomInfo(roomData.getIsLive(), roomData.getId(),
                    roomData.getXyStarId(), roomData.getPicUrl(),
                    roomData.getCoverUrl(), roomData.getNickName(), 0, 0,
                    "", roomData.getVisitorCount(), roomData.getLevel(), roomData.getFollowers(),
                    roomData.getFinance() == null ? 0L : roomData.getFinance().getBeanCountTotal(), roomData.getLevelWeight());
            // The room is opened in LiveActivity first; the event carrying the room's nickname is
            // posted afterwards.
            ActivityRouter.enterRoom(getContext(), room, LiveActivity.class);

            /**
             * 从空房间进入直播间
             */
            EventCenter.getInstance().post(EventType.FROM_NULL_ROOM_INTO_LVIE, roomData.getNickName());
        }
    }

    /**
     * Requests three rooms and fills tiles one to three, in order, from the returned list. Tiles
     * left unused are set GONE so they take up no space.
     */
    private void loadRecommendedRooms() {
        UploadRequest.roomList(3).execute(new ResultCallback<RoomListResult>() {
            @Override
            public void onSuccessResult(RoomListResult result) {
                // A size of 1 shows tile one, 2 shows tiles one and two, and 3 shows all three.
                // Any other size, including zero, matches no case and leaves the tiles as they
                // were.
                switch (result.getDataList().size()) {
                    case 1:
                        findViewById(R.id.id_live_recommend_one_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data0 = result.getDataList().get(0);
                        ((TextView) findViewById(R.id.id_live_recommend_one_nickname)).setText(data0.getNickName());
                        ImageView imageView0 = (ImageView) findViewById(R.id.id_live_recommend_one);
                        // Each tile image is a quarter of the screen width wide and a fifth of it
                        // tall, for example 270 by 216 px on a screen 1080 px wide. LayoutParams
                        // resolves to FrameLayout's nested class, inherited here.
                        imageView0.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView0, data0.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_one_click).setOnClickListener(new RoomRecommendClickListener(data0));
                        findViewById(R.id.id_live_recommend_two_click).setVisibility(View.GONE);
                        findViewById(R.id.id_live_recommend_three_click).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.id_live_recommend_one_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data1 = result.getDataList().get(0);
                        ((TextView) findViewById(R.id.id_live_recommend_one_nickname)).setText(data1.getNickName());
                        ImageView imageView1 = (ImageView) findViewById(R.id.id_live_recommend_one);
                        imageView1.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView1, data1.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_one_click).setVisibility(View.VISIBLE);
                        findViewById(R.id.id_live_recommend_one_click).setOnClickListener(new RoomRecommendClickListener(data1));

                        findViewById(R.id.id_live_recommend_two_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data2 = result.getDataList().get(1);
                        ((TextView) findViewById(R.id.id_live_recommend_two_nickname)).setText(data2.getNickName());
                        ImageView imageView2 = (ImageView) findViewById(R.id.id_live_recommend_two);
                        imageView2.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView2, data2.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_two_click).setOnClickListener(new RoomRecommendClickListener(data2));
                        findViewById(R.id.id_live_recommend_three_click).setVisibility(View.GONE);
                        break;
                    case 3:
                        findViewById(R.id.id_live_recommend_one_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data3 = result.getDataList().get(0);
                        ((TextView) findViewById(R.id.id_live_recommend_one_nickname)).setText(data3.getNickName());
                        ImageView imageView3 = (ImageView) findViewById(R.id.id_live_recommend_one);
                        imageView3.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView3, data3.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_one_click).setOnClickListener(new RoomRecommendClickListener(data3));

                        findViewById(R.id.id_live_recommend_two_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data4 = result.getDataList().get(1);
                        ((TextView) findViewById(R.id.id_live_recommend_two_nickname)).setText(data4.getNickName());
                        ImageView imageView4 = (ImageView) findViewById(R.id.id_live_recommend_two);
                        imageView4.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView4, data4.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_two_click).setOnClickListener(new RoomRecommendClickListener(data4));

                        findViewById(R.id.id_live_recommend_three_click).setVisibility(View.VISIBLE);
                        final RoomListResult.Data data5 = result.getDataList().get(2);
                        ((TextView) findViewById(R.id.id_live_recommend_three_nickname)).setText(data5.getNickName());
                        ImageView imageView5 = (ImageView) findViewById(R.id.id_live_recommend_three);
                        imageView5.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 5));
                        ImageUtils.loadImage(imageView5, data5.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                R.drawable.new_app_icon);
                        findViewById(R.id.id_live_recommend_three_click).setOnClickListener(new RoomRecommendClickListener(data5));
                        break;
                }
            }

            @Override
            public void onFailResult(RoomListResult result) {
            }
        });
    }

    /**
     * Uses the star head URL, or the room cover URL when the head URL is empty, and shows the
     * result in both head views. A cache hit is applied at once; on a miss the bitmap is loaded
     * asynchronously at the configured head size.
     */
    private void loadStarHead() {
        String starHead = RoomState.getStarHeadUrl();
        String roomCover = RoomState.getRoomCoverUrl();
        if(!StringUtils.isEmpty(starHead)){
            roomCover = starHead;
        }
        Bitmap bitmap = CacheManager.getCache().getBitmap(roomCover, null, ApiConfig.getHeadImageWidth(), ApiConfig.getHeadImageHeight());
        if (bitmap == null) {
            // The tag has to be set before loadBitmap starts, because the callback compares
            // against it; the audio view is updated under the same check.
            loadingHeadImage.setTag(roomCover);
            CacheManager.getCache().loadBitmap(roomCover, ApiConfig.getHeadImageWidth(), ApiConfig.getHeadImageHeight(), new ImageLoadCallbacks.ImageLoadCallback() {
                @Override
                public void onImageLoaded(String url, int width, int height, Bitmap loadedBitmap) {
                    // ignore results for a head image that is no longer current
                    if (loadingHeadImage.getTag().equals(url)) {
                        // The shorter side is passed as the square size, for example 480 for a 640
                        // by 480 bitmap.
                        loadingHeadImage.setImageBitmap(ImageUtils.cropCenterSquare(loadedBitmap,Math.min(loadedBitmap.getWidth(), loadedBitmap.getHeight())));
                        audioHeadImage.setImageBitmap(ImageUtils.cropCenterSquare(loadedBitmap,Math.min(loadedBitmap.getWidth(), loadedBitmap.getHeight())));
                    }
                }
            });
        } else {
            loadingHeadImage.setImageBitmap(ImageUtils.cropCenterSquare(bitmap,Math.min(bitmap.getWidth(), bitmap.getHeight())));
            audioHeadImage.setImageBitmap(ImageUtils.cropCenterSquare(bitmap,Math.min(bitmap.getWidth(), bitmap.getHeight())));
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Only SWITCH_STAR_IN_LIVE is handled; it reloads both head images for the new star.
        if(EventType.SWITCH_STAR_IN_LIVE.equals(eventType)){
            loadStarHead();
           }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingLayout = (LinearLayout) findViewById(R.id.layout_video_loading);
        wifiOffLayout = (LinearLayout) findViewById(R.id.layout_video_wifi_off);
        requestFailLayout = (LinearLayout) findViewById(R.id.layout_video_request_fail);
        roomCloseLayout = (LinearLayout) findViewById(R.id.layout_video_room_close);

        loadingHeadImage = (ImageView) findViewById(R.id.img_star_head_loading);
        audioHeadImage = (ImageView) findViewById(R.id.id_star_audio_head);
        audioBackgroundLayout=(LinearLayout)findViewById(R.id.audio_background);
        // Runs after both head views are bound, since loadStarHead writes into them.
        loadStarHead();

        // Registration comes after all fields are set, so an event delivered to onDataChanged
        // finds the head views already bound.
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this,DataCenter.getDefault());
     }

}
