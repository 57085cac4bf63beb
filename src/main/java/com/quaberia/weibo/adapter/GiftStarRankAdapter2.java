/*
 * Shows a gift star ranking. Each row is one gift with its icon, name and star limit, plus up to
 * three top-ranked stars for that gift. Callers set the data with setRankResult and the ranking
 * kind with setRankType. The type "gift_week_pre" makes both getCount and getView read last week's
 * data instead of the current data, and only "gift_week" shows live icons. Rows are built once
 * with GiftRankHolder, which wires three RankSlotHolder slots styled as first, second and third
 * place; each bind then fills or hides those slots. Tapping a filled slot opens that star's room
 * in LiveActivity.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;

import java.util.List;

public class GiftStarRankAdapter2 extends ListResultAdapter {

    private Context context;
    private RankGiftStarResult rankResult;
    /**
     * Compared with equals in getCount and getView, so it must be set before the list asks for a
     * count once a result is present.
     */
    private String rankType;

    public GiftStarRankAdapter2(Context context, ListView listView) {
        super(listView);
        this.context = context;
    }


    public void setRankResult(RankGiftStarResult rankGiftStarResult) {
        this.rankResult = rankGiftStarResult;
    }//end method setRankResult

    public void setRankType(String rankType) {
        this.rankType = rankType;
    } //end method setRankType

    @Override
    public int getCount() {
        int size = 0;

        if (rankResult != null) {
            // With no result the count stays zero. Otherwise the chosen list is capped at 10 rows,
            // so 14 gifts show as 10 rows and 6 stay 6.
            size = rankType.equals("gift_week_pre") ? rankResult.getLastWeekData().size() : rankResult.getData().size();

            size = Math.min(size, 10);
        } // end if

        return size;
    }//end method getCount()

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        GiftRankHolder holder;
        RankGiftStarResult.Data data;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gift_star_rank, null);
            holder = new GiftRankHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (GiftRankHolder) convertView.getTag();
        }//end if

        // Must pick the same list as getCount, or positions would index into the other list.
        if (rankType.equals("gift_week_pre")) {
            data = rankResult.getLastWeekData().get(i);
        } else {
            data = rankResult.getData().get(i);
        }//end if

        // The first row hides its divider spacer and every other row shows it. Both branches set
        // the visibility so recycled rows come out right.
        if (i == 0) {
            convertView.findViewById(R.id.id_divider_padding).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.id_divider_padding).setVisibility(View.VISIBLE);
        }

        // Sixty dp converted through the display density; for example, density 3.0 gives a 180 px
        // square request.
        int size = (int) (context.getResources().getDisplayMetrics().density * 60);
        ImageUtils.loadImage(holder.giftIcon, data.getGiftPicUrl(), size, size, R.drawable.icon_logo);

        holder.giftName.setText(data.getName() + context.getString(R.string.in_star));

        holder.giftLimit.setText(context.getString(R.string.star_limit, data.getStarLimit()));

        List<RankGiftStarResult.Rank> rankList = data.getRankList();
        // The limit matches the three slots GiftRankHolder creates. Ranks past the third are not
        // shown, and a slot with no rank is hidden together with its separator line.
        final int N = 3;
        for (int j = 0; j < N; ++j) {
            if (j < rankList.size()) {
                holder.slots[j].lineView.setVisibility(View.VISIBLE);
                holder.slots[j].rankView.setVisibility(View.VISIBLE);
                final RankGiftStarResult.Rank rank = rankList.get(j);
                holder.slots[j].itemHolder.nameText.setText(rank.getNickName());
                ImageUtils.loadImage(holder.slots[j].itemHolder.headImage, rank.getStarPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.default_head);
                // The live icon appears only for the current-week ranking when the star is live.
                // INVISIBLE keeps the icon's place in the slot layout.
                if (rank.isLive() && rankType.equals("gift_week")) {
                    holder.slots[j].itemHolder.liveIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.slots[j].itemHolder.liveIcon.setVisibility(View.INVISIBLE);
                }
                // A missing finance record counts as zero beans when choosing the level badge.
                LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(rank.getFinance() != null ? rank.getFinance().getBeanCountTotal() : 0);
                int level = (int) levelInfo.getLevel();
                holder.slots[j].itemHolder.levelImage.setImageResource(LevelUtils.getBadgeIcon(level));
                holder.slots[j].itemHolder.giftCountText.setText(rank.getCount() + context.getString(R.string.unit));
                // A listener is set on each bind and captures this slot's rank, so a recycled slot
                // opens the star it now shows.
                holder.slots[j].rankView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rank record supplies the live flag, ids, picture, name and level.
                        // The cover URL, visitor count and follower count are passed as empty or
                        // zero.
                        StarRoomInfo starRoomInfo = new StarRoomInfo(rank.isLive(), rank.getId(), rank.getUserId(), rank.getStarPicUrl(), "",
                                rank.getNickName(), 0, 0, "", 0,
                                (int) LevelUtils.getSpendLevelInfo(rank.getFinance() != null ? rank.getFinance().getBeanCountTotal() : 0).getLevel(), 0);
                        // The transition that follows needs the context to be an Activity.
                        ActivityRouter.enterRoom(context, starRoomInfo, LiveActivity.class);
                        ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    }
                });
            } else {
                holder.slots[j].lineView.setVisibility(View.GONE);
                holder.slots[j].rankView.setVisibility(View.GONE);
            }//end if

        } //end for

        return convertView;
    }

    private final class GiftRankHolder {
        private ImageView giftIcon;
        private TextView giftName;
        private TextView giftLimit;
        private RankSlotHolder[] slots;

        /**
         * Per-place styling is done once here and is not touched in getView. First place shows the
         * icon_first badge, hides the order number and uses a fixed name colour. Second and third
         * place show their order digit and hide the badge and the head background.
         */
        private GiftRankHolder(View view) {
            giftIcon = (ImageView) view.findViewById(R.id.rank_gift_icon);
            giftName = (TextView) view.findViewById(R.id.rank_gift_name);
            giftLimit = (TextView) view.findViewById(R.id.rank_gift_limit);
            slots = new RankSlotHolder[3];
            slots[0] = new RankSlotHolder();
            slots[1] = new RankSlotHolder();
            slots[2] = new RankSlotHolder();
            slots[0].lineView = view.findViewById(R.id.id_line_1);
            slots[0].rankView = view.findViewById(R.id.id_rank_1);
            slots[0].itemHolder = new StarRankItemHolder(slots[0].rankView);
            slots[0].itemHolder.orderText.setVisibility(View.INVISIBLE);
            slots[0].itemHolder.badgeImage.setVisibility(View.VISIBLE);
            slots[0].itemHolder.badgeImage.setImageResource(R.drawable.icon_first);
            slots[0].itemHolder.nameText.setTextColor(Color.parseColor("#FF003E"));
            slots[1].lineView = view.findViewById(R.id.id_line_2);
            slots[1].rankView = view.findViewById(R.id.id_rank_2);
            slots[1].itemHolder = new StarRankItemHolder(slots[1].rankView);
            slots[1].itemHolder.badgeImage.setVisibility(View.INVISIBLE);
            slots[1].itemHolder.orderText.setVisibility(View.VISIBLE);
            slots[1].itemHolder.headBg.setVisibility(View.INVISIBLE);
            slots[1].itemHolder.orderText.setText("2");
            slots[2].lineView = view.findViewById(R.id.id_line_3);
            slots[2].rankView = view.findViewById(R.id.id_rank_3);
            slots[2].itemHolder = new StarRankItemHolder(slots[2].rankView);
            slots[2].itemHolder.badgeImage.setVisibility(View.INVISIBLE);
            slots[2].itemHolder.orderText.setVisibility(View.VISIBLE);
            slots[2].itemHolder.headBg.setVisibility(View.INVISIBLE);
            slots[2].itemHolder.orderText.setText("3");
        }
    }

    /**
     * Pairs a slot's separator line with its content view so both are shown or hidden together.
     */
    private class RankSlotHolder {
        private View lineView;
        private View rankView;
        private StarRankItemHolder itemHolder;
    }

    //礼物明星榜items
    private final class StarRankItemHolder {
        private ImageView badgeImage;
        private TextView orderText;
        private ImageView headImage;
        private ImageView levelImage;
        private TextView nameText;
        private TextView giftCountText;
        private ImageView liveIcon;
        private ImageView headBg;

        /**
         * Each lookup runs inside the given slot view, so the same ids resolve to a separate set
         * of views for each of the three slots.
         */
        private StarRankItemHolder(View view) {
            badgeImage = (ImageView) view.findViewById(R.id.first);
            orderText = (TextView) view.findViewById(R.id.order);
            headImage = (ImageView) view.findViewById(R.id.star_rank_head);
            levelImage = (ImageView) view.findViewById(R.id.star_rank_level);
            nameText = (TextView) view.findViewById(R.id.star_rank_name);
            giftCountText = (TextView) view.findViewById(R.id.gift_count);
            liveIcon = (ImageView) view.findViewById(R.id.star_rank_live_icon);
            headBg = (ImageView) view.findViewById(R.id.star_rank_head_bg);
        }
    }
}
