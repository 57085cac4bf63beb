/*
 * Lays out the user's followed stars two per row. Each half shows a room cover, a week-star or
 * new-star marker, live state with audience count, nickname, follow icon and follower count.
 * onRefresh copies the "FavStarList" entry of CacheManager's image cache into the adapter's own
 * list, and the constructor runs it once. getCount halves the star count, rounding up; getView
 * takes the pair at 2i and 2i+1 and calls bindStarItem for each half, hiding the right half when
 * there is no second star. A tap opens the star's room through ActivityRouter, and a long press
 * opens a chat with the star, or the login screen when the user is logged out.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.UserChatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 我关注的主播列表适配器
 */
public class FavStarRoomAdapter extends ListResultAdapter implements RefreshListener {

    private List<FavStarListResult.StarInfo> starInfos = new ArrayList<FavStarListResult.StarInfo>();
    private Context context;

    public FavStarRoomAdapter(Context context, ListView listView) {
        super(listView);
        this.context = context;
        onRefresh();
    }//end constructor FavStarRoomAdapter


    /**
     * 绘制Item内容
     */
    private void bindStarItem(RoomItemViewHolder holder, final FavStarListResult.StarInfo star, int position) {

        int imageWidth = ScreenUtils.getScreenWidth() / 2;
        int imageHeight = imageWidth * 3 / 4;

        ImageUtils.loadImage(holder.getCoverImage(), star.getRoom().getPicUrl(), imageWidth, imageHeight, R.drawable.img_room_def);

        ActivityRouter.setImage(holder.getWeekStarIcon(), R.drawable.img_week_star);
        ActivityRouter.setImage(holder.getNewStarIcon(), R.drawable.icon_new_star);
        // Hiding the new-star icon first resets a recycled half, since the branch below can only
        // turn it on.
        holder.getNewStarIcon().setVisibility(View.GONE);

        // A week-star gift takes precedence: when one is present, only the week-star icon shows,
        // and the new-star age check runs only when it is absent. That window is 604,800,000 ms,
        // which still fits in an int.
        if (star.getUser().getStar().getGiftWeek() != null) {
            holder.getWeekStarIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getWeekStarIcon().setVisibility(View.GONE);
            // rooms founded within the last 7 days show the "new star" icon
            if (System.currentTimeMillis() - star.getRoom().getFoundTime() < 7 * 24 * 3600 * 1000) {
                holder.getNewStarIcon().setVisibility(View.VISIBLE);
            }
        }

        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarRoomInfo roomInfo = new StarRoomInfo(star.getRoom().isLive(), star.getRoom().getId(),
                        star.getUser().getId(), star.getUser().getPicUrl(), star.getRoom().getPicUrl(),
                        star.getUser().getNickName(), 0, 0, "", star.getRoom().getVisitorCount(),
                        (int) LevelUtils.getSpendLevelInfo(
                                star.getUser().getFinance() != null ? star.getUser().getFinance().getBeanCountTotal() : 0).getLevel(),
                        star.getRoom().getFollowers());
                // Unlike the single-column list, enterRoom here also receives StarZoneActivity,
                // and no transition override follows.
                ActivityRouter.enterRoom(context, roomInfo, LiveActivity.class, StarZoneActivity.class);

                //统计分析
                Analytics.onEvent("plaza", "click", "anchor", 0);

            }
        });


        holder.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener does not also fire.
                if (LoginUtils.isLoggedIn()) {
                    UserChatHelper.show(context, star.getUser().getNickName(), star.getUser().getId());
                } else {
                    ActivityRouter.startLogin(context);
                }
                return true;
            }
        });

        // Live rooms show the visitor count through the audience_count format string; other rooms
        // show the resting text.
        if (star.getRoom().isLive()) {
            ActivityRouter.setImage(holder.getPlayingIcon(), R.drawable.icon_playing);
            int count = star.getRoom().getVisitorCount();
            holder.getUserCountText().setText(context.getString(R.string.audience_count, count));
        } else {
            ActivityRouter.setImage(holder.getPlayingIcon(), R.drawable.icon_no_play);
            holder.getUserCountText().setText(context.getString(R.string.resting));
        }
        holder.getNameText().setText(star.getUser().getNickName());

        // Follow state is read from ActivityRouter's set of followed star ids on each bind, so the
        // icon reflects that set at bind time.
        Set<Long> focusSet = ActivityRouter.getFollowedStarIds();
        final boolean isFocused = focusSet.contains(star.getUser().getId());
        holder.getFocusIcon().setImageResource(isFocused ? R.drawable.icon_focus : R.drawable.icon_unfocus);

        holder.getFansCountText().setText(star.getRoom().getFollowers() + "");
    }

    @Override
    public void onRefresh() {
        FavStarListResult starList = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
        if (starList != null) {
            List<FavStarListResult.StarInfo> starInfos = starList.getData().getStarInfoList();
            this.starInfos.clear();
            this.starInfos.addAll(starInfos);
        }
    }

    @Override
    public int getCount() {
        // two stars per row
        int count = starInfos.size();
        // Rounds up: 5 stars give (5>>1)+(5&1) = 2+1 = 3 rows, and 4 stars give 2.
        return (count >> 1) + (count & 1);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;

        // StarPairHolder wraps the two halves of the row layout. It is built only on inflation and
        // read back from the tag afterwards.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_live_room_list_item, null);
            StarPairHolder holder = new StarPairHolder(convertView);
            convertView.setTag(holder);
        }
        int padding = ScreenUtils.dpToPx(3);
        convertView.setPadding(padding, i == 0 ? padding : 0, padding, 0);

        // Row i covers stars 2i and 2i+1. For example, with 5 stars, row 2 gets star 4 on the left
        // and no right star.
        final FavStarListResult.StarInfo first = starInfos.get(i << 1), second = (starInfos.size() > (i << 1) + 1)
                ? starInfos.get((i << 1) + 1) : null;

        StarPairHolder holder = (StarPairHolder) convertView.getTag();
        bindStarItem(holder.getLeft(), first, i);
        if (second != null) {
            holder.getRight().getRoot().setVisibility(View.VISIBLE);
            bindStarItem(holder.getRight(), second, i);
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space in the layout.
            holder.getRight().getRoot().setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


}
