/*
 * Binds each entry of a historical gift-ranking result to a list row showing a gift with its date,
 * a star and a fan. The caller hands the data in through setGiftResult, and getCount and getView
 * read it from there. getView reuses rows through a ViewHolder stored as the view tag, then runs
 * the gift, star and fan bind methods in turn on that same holder. Tapping the star block enters
 * that star's room, and tapping the fan block opens the fan's profile page.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.NewOtherUserZoneActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.HistoryWonderGiftResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.DisplayUtils;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.RoomUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 礼物榜单历史记录列表适配器
 */
public class WonderRankAdapter extends ListResultAdapter {

    /**
     * Used to inflate rows, resolve string resources and start activities from the click
     * listeners.
     */
    private Context context;
    /**
     * Null until setGiftResult is called; getCount then reports zero, so getView is not asked for
     * any row.
     */
    private HistoryWonderGiftResult giftResult;

    public WonderRankAdapter(Context context, ListView listView) {
        super(listView);
        this.context = context;
    }

    /**
     * Loads the gift icon at 48dp square with the default head as placeholder, then fills in the
     * gift name and the formatted date.
     */
    private void bindGiftRow(ViewHolder viewHolder, HistoryWonderGiftResult.Data data) {
        int width = DisplayUtils.dpToPx(48);
        GiftListResult.Gift gift = data.getGift();
        if (gift != null) {
            ImageUtils.loadImage(viewHolder.rankGiftIcon, gift.getPicUrl(), width, width, R.drawable.default_head);
            viewHolder.rankGiftName.setText(gift.getName());
        }

        // id 为 yyyyMMdd 格式的日期，转换为 yyyy-MM-dd 显示
        String dateStr = data.getId();
        if (dateStr != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // The same formatter parses with the compact pattern and then, after applyPattern,
            // formats with the dashed one. If parsing fails, dateStr keeps the raw id.
            try {
                Date date = dateFormat.parse(dateStr);
                dateFormat.applyPattern("yyyy-MM-dd");
                dateStr = dateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // When the id is null, null is passed as the format argument of the wonder_date string.
        viewHolder.dateText.setText(context.getString(R.string.wonder_date, dateStr));
    }

    /**
     * Fills the star block only when the entry has a star; the receive count is built as receive
     * label + count + unit.
     */
    private void bindStarRow(ViewHolder viewHolder, final HistoryWonderGiftResult.Data data) {
        int width = DisplayUtils.dpToPx(42);
        final HistoryWonderGiftResult.WonderStar star = data.getStar();
        if (star != null) {
            ImageUtils.loadImage(viewHolder.starHead, star.getPic(), width, width, R.drawable.default_head);
            viewHolder.starName.setText(star.getNickName());
            viewHolder.starGiftCount.setText(context.getString(R.string.receive) + star.getCount() + context.getString(R.string.unit));

            // The level stays 0 when finance data is missing, so the icon for level 0 is shown.
            long level = 0;
            if (star.getFinance() != null){
                level = LevelUtils.getStarLevel(star.getFinance().getBeanCountTotal()).getLevel();
            }
            viewHolder.starLevel.setImageResource(LevelUtils.getStarLevelIcon((int) level));

            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between live and offline stars.
            if (star.isLive()) {
                viewHolder.starLiveIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.starLiveIcon.setVisibility(View.INVISIBLE);
            }

            // The listener captures this row's star, and each rebind replaces it, so a recycled
            // row opens the star it now shows.
            viewHolder.starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The level is recomputed at click time with the same fallback to 0 when
                    // finance is null.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getId(), star.getId(), star.getPic()
                            , "", star.getNickName(), 0, 0, "", 0, (int) LevelUtils.getStarLevel(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0L).getLevel(), star.getFollowers());
                    RoomUtils.enterRoom(context, starRoomInfo, LiveActivity.class, StarZoneActivity.class);
                }
            });

        }
    }

    private void bindFanRow(ViewHolder viewHolder, final HistoryWonderGiftResult.Data data) {
        int width = DisplayUtils.dpToPx(42);
        final HistoryWonderGiftResult.WonderFan fan = data.getFan();
        if (fan != null) {
            ImageUtils.loadImage(viewHolder.userHead, fan.getPic(), width, width, R.drawable.default_head);
            viewHolder.userName.setText(fan.getNickName());
            viewHolder.userGiftCount.setText(context.getString(R.string.contribution) + fan.getCount() + context.getString(R.string.unit));

            long level = 0;
            if (fan.getFinance() != null){
                level = LevelUtils.getUserLevel(fan.getFinance().getCoinSpendTotal()).getLevel();
            }
            viewHolder.userLevel.setImageResource(LevelUtils.getUserLevelIcon((int) level));
        }

        // Set even when fan is null so that a recycled row drops the previous fan's listener; the
        // null check then makes the tap do nothing.
        viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fan == null) {
                    return;
                }
                Intent intent = new Intent(context, NewOtherUserZoneActivity.class);
                intent.putExtra("other_user_id", fan.getId());
                context.startActivity(intent);
            }
        });
    }

    public void setGiftResult(HistoryWonderGiftResult giftResult) {
        this.giftResult = giftResult;
    }

    @Override
    public int getCount() {
        // Counts the entries of the data list, which must be non-null once a result is set.
        return (this.giftResult != null) ? this.giftResult.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.wonder_rank_list_item, null);
            view.setTag(new ViewHolder(view));
        }
        // The divider padding is hidden on the first row only; both branches are needed because
        // recycled rows carry over the earlier visibility.
        if (position == 0) {
            view.findViewById(R.id.id_divider_padding).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.id_divider_padding).setVisibility(View.VISIBLE);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        HistoryWonderGiftResult.Data data = this.giftResult.getDataList().get(position);
        bindGiftRow(viewHolder, data);
        bindStarRow(viewHolder, data);
        bindFanRow(viewHolder, data);
        return view;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs once per row rather than on
     * each bind.
     */
    private class ViewHolder {

        private ImageView rankGiftIcon;
        private TextView rankGiftName, dateText, starGiftCount, userGiftCount, starName, userName;
        private ImageView starHead, userHead, starLiveIcon;
        private ImageView starLevel, userLevel;
        private View starLayout, userLayout;

        public ViewHolder(View view) {
            rankGiftIcon = (ImageView) view.findViewById(R.id.rank_gift_icon);
            rankGiftName = (TextView) view.findViewById(R.id.rank_gift_name);
            dateText = (TextView) view.findViewById(R.id.date);

            starLayout = view.findViewById(R.id.star_layout);
            // Star views are looked up inside starLayout, so they must be its descendants in
            // wonder_rank_list_item.
            starHead = (ImageView) starLayout.findViewById(R.id.star_head);
            starName = (TextView) starLayout.findViewById(R.id.star_name);
            starGiftCount = (TextView) starLayout.findViewById(R.id.star_gift_count);
            starLiveIcon = (ImageView) starLayout.findViewById(R.id.star_live_icon);
            starLevel = (ImageView) starLayout.findViewById(R.id.star_level);

            userLayout = view.findViewById(R.id.user_layout);
            // User views are looked up from the whole row rather than from userLayout.
            userHead = (ImageView) view.findViewById(R.id.user_head);
            userName = (TextView) view.findViewById(R.id.user_name);
            userGiftCount = (TextView) view.findViewById(R.id.user_gift_count);
            userLevel = (ImageView) view.findViewById(R.id.user_level);
        }
    }
}
