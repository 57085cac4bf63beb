/*
 * Shows the current star's head portrait, name, badge, VIP icon and level progress at the top of a
 * live room. The panel fills these from RoomState and updates them from events. When inflation
 * finishes, onFinishInflate binds the child views, fills in what RoomState already holds and
 * registers with EventCenter; onDataChanged then redraws for each event it receives. loadUserInfo
 * fetches the star's archive through ExchangeApi and sets the head image and VIP icon when the
 * response arrives. registerObserver is a separate call that hands the panel to ObserverUtils.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.quaberia.weibo.widget.live.title.FocusStarView;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ObserverUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.CustomProgressBar;
import com.lorrovio.sdk.request.BaseResult;

/**
 * 直播顶部信息面板
 */
public class LiveInfoPanel extends RelativeLayout implements DataChangeListener {

    /**
     * Child views are looked up in onFinishInflate and stay null before it runs; both the event
     * handler and loadUserInfo's callback depend on them being bound.
     */
    public ImageView starHeadView;
    public ImageView levelIconView;
    private ImageView vipIconView;
    private TextView nameText;
    private TextView levelMarkText;
    private CustomProgressBar levelProgressBar;
    public FocusStarView focusStarView;
    public Context context;
    /**
     * Head image URL from the last archive response that carried one; only loadUserInfo's callback
     * sets it.
     */
    private String picUrl;

    public LiveInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Registers with ObserverUtils, which is separate from the EventCenter registrations made in
     * onFinishInflate, so it happens only when a caller invokes it.
     */
    public void registerObserver() {
        ObserverUtils.register(this);
    }

    /**
     * Opens StarZoneActivity for the star id RoomState holds at click time, not when the listener
     * was created, so it follows star switches; it is attached to the head image only when a star
     * name was known at inflation.
     */
    View.OnClickListener starZoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, StarZoneActivity.class);
            intent.putExtra("star_id", RoomState.getStarId());
            intent.putExtra("is_from_live_room", true);
            context.startActivity(intent);
            com.umeng.a.c.b(context, "key_liveroom_top_popmenu_item_click", PopMenuItem.STAR_ZONE.getLabel());
        }
    };

    /**
     * Handles the three event types registered in onFinishInflate; any other type falls through
     * without effect.
     */
    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType)) {
            levelIconView.setImageResource(LevelUtils.getBadgeIcon(RoomState.getStarLevel()));
            // Progress comes from the star's total bean count in the cached star info, which
            // LevelUtils turns into the span of the current level and the coins earned within it.
            LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(RoomState.getStarInfo().getData().getUser().getFinance().getBeanCountTotal());
            // Coins still missing for the next level; for example, a span of 1000 with 250 earned
            // leaves 750.
            long quota = levelInfo.getLevelSpan() - levelInfo.getProgressCoins();
            levelMarkText.setText(getContext().getString(R.string.star_upgrade_info, quota));
            levelProgressBar.setBarDrawable(getContext().getResources().getDrawable(R.drawable.img_user_info_progress_bar));
            // Level 30 or above counts as the top level: the bar is filled and the upgrade text is
            // replaced by the max-level text.
            if (RoomState.getStarLevel() >= 30) {
                levelProgressBar.setBarProgress(100);
                levelMarkText.setText(getContext().getString(R.string.star_max_level));
            } else {
                levelMarkText.setText(getContext().getString(R.string.star_upgrade_info, quota));
                // With span 1000 and 250 earned: (1000 − 250) × 100 / 1000 = 75 in integer
                // division, 100 − 75 = 25, 25 / 100F = 0.25, capped at 1. Zero earned coins gives
                // 0 directly and skips the division.
                levelProgressBar.setBarProgress(levelInfo.getProgressCoins() > 0 ? Math.min(1, (100 - (levelInfo.getLevelSpan() - levelInfo.getProgressCoins()) * 100 / levelInfo.getLevelSpan()) / 100F) : 0);
                // Below the top level the archive is fetched again, so the head image and VIP icon
                // match the refreshed star.
                loadUserInfo(RoomState.getStarId());
            }
        } else if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            // This local shadows the picUrl field, so the field keeps the URL from the last
            // archive response.
            String picUrl = RoomState.getStarPicUrl();
            ImageUtils.loadImage(starHeadView, picUrl, starHeadView.getWidth(), starHeadView.getHeight(), R.drawable.default_head);
        } else if (EventType.FROM_NULL_ROOM_INTO_LVIE.equals(eventType)) {//非直播状态初始化
            // The payload goes through String.valueOf, so a null payload is shown as the text
            // null.
            nameText.setText(String.valueOf(data));
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 关注，头像
        focusStarView = (FocusStarView) findViewById(R.id.id_FocusStarView);
        starHeadView = (ImageView) findViewById(R.id.id_live_star_head_portrait);
        levelIconView = (ImageView) findViewById(R.id.id_live_star_level_gif_icon);
        vipIconView = (ImageView) findViewById(R.id.id_live_star_vip_gif_icon);
        nameText = (TextView) findViewById(R.id.id_live_star_name);
        levelMarkText = (TextView) findViewById(R.id.id_live_star_level_mark);
        levelProgressBar = (CustomProgressBar) findViewById(R.id.id_live_star_level_progressbar);

        // 更新房间主播信息
        if (RoomState.getStarName() != null) {
            starHeadView.setOnClickListener(starZoneClickListener);
            nameText.setText(RoomState.getStarName());
            levelIconView.setImageResource(LevelUtils.getBadgeIcon(RoomState.getStarLevel()));
            loadUserInfo(RoomState.getStarId());
            // 监听主播信息改变
            EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this, DataCenter.getInstance());
            EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getInstance());
        }
        // Registered in every case, so a panel inflated without a star can still receive a name
        // through this event.
        EventCenter.getInstance().register(EventType.FROM_NULL_ROOM_INTO_LVIE, this, DataCenter.getInstance());
    }

    private void loadUserInfo(long id) {
        // An id of 0 skips the request and leaves the head image and VIP icon as they were.
        if (0l == id) {
            return;
        }
        ExchangeApi.requestUserArchive(id)
                .execute(new ResultCallback() {
                    // Only non-null data is applied. A missing URL keeps the current image, and
                    // VIP types other than NONE and COMMON_VIP leave the icon's visibility
                    // unchanged.
                    public void handleResult(UserArchiveResult result) {
                        if (result != null && result.getData() != null) {
                            if (result.getData().getPicUrl() != null) {
                                picUrl = result.getData().getPicUrl();
                                ImageUtils.loadImage(starHeadView, picUrl, starHeadView.getWidth(), starHeadView.getHeight(), R.drawable.default_head);
                            }
                            if (result.getData().getVipType() == VipType.NONE) {
                                vipIconView.setVisibility(View.GONE);
                            } else if (result.getData().getVipType() == VipType.COMMON_VIP) {
                                vipIconView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccessResult(BaseResult baseResult) {
                        // The success callback narrows the generic result to UserArchiveResult
                        // before applying it.
                        handleResult((UserArchiveResult) baseResult);
                    }

                    public void onResult(UserArchiveResult result) {
                        // This path only shows a long toast and leaves the panel's views
                        // untouched.
                        ToastUtils.showToast("信息加载失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResult(BaseResult baseResult) {
                        onResult((UserArchiveResult) baseResult);
                    }
                });
    }
}
