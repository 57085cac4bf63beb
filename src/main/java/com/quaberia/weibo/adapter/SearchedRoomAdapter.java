/*
 * Lists rooms from a search result, each row showing a cover, a nickname, the id in parentheses, a
 * live marker and a badge. It extends RoomListAdapter2 and uses that class's context, roomResult
 * and reportShow. bindRoom fills a row and installs a click handler that depends on whether the
 * room is live. Live rooms open through ActivityRouter.openRoom, and others through
 * ActivityRouter.openStarRoom with a StarRoomInfo built from the room data. Both handlers log the
 * same analytics event, call reportShow and apply the same transition animation.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelConfig;
import com.lorrovio.lib.util.LevelUtils;

public class SearchedRoomAdapter extends RoomListAdapter2 {

    public SearchedRoomAdapter(Context context,ListView listView) {
        super(context,listView);

    }

    /**
     * Called for every row, recycled ones included, so each view field and the click listener are
     * set again for the current room.
     */
    private void bindRoom(RoomViewHolder holder, final RoomListResult.Data room) {

        ImageUtils.loadImage(holder.coverImage, room.getCoverUrl(),
                Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.icon_logo);

        // An id of 1024 shows as "(1024)".
        holder.idText.setText("("+Long.toString(room.getId())+")");
        holder.nameText.setText(room.getNickName());
        
        Finance finance = room.getFinance();
        // A missing Finance counts as zero spend.
        long spend = (finance != null) ? finance.getBeanCountTotal() : 0L;
        // The badge is set only below star level. At star level or above, sexImage is cleared.
        if (LevelUtils.getSpendLevelInfo(spend).getLevel() < LevelConfig.LevelType.STAR_LEVEL.getValue()) {
            // Only rooms whose spend level is below the star level get a badge, and the badge is
            // chosen by the room's own level.
            holder.sexImage.setImageResource(LevelUtils.getBadgeIcon(room.getLevel()));
        } else {
            holder.sexImage.setImageDrawable(null);
        }
        long bean = (finance != null) ? room.getBean() : 0L;
        LevelUtils.getLevelInfo(bean);

        if (room.getIsLive()) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind, so a recycled row opens the room it currently
            // shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // context must be an Activity for the cast below. The transition is applied
                    // after the room is opened.
                    ActivityRouter.openRoom(context, room, LiveActivity.class, StarZoneActivity.class);
                    ((Activity)context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    Analytics.logEvent("plaza", "click", "anchor", 0L);

                    reportShow();
                }
            });
            holder.liveIcon.setClickable(true);

        }else{
            // INVISIBLE keeps the icon's space, so offline rows keep the same layout as live rows.
            holder.liveIcon.setVisibility(View.INVISIBLE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The room id fills both id arguments, and the three arguments after the
                    // nickname get 0, 0 and an empty string. The bean total is 0 when Finance is
                    // missing.
                    ActivityRouter.openStarRoom(context, new StarRoomInfo(room.getIsLive(),
                            room.getId(),
                            room.getId(),
                            room.getPicUrl(),
                            room.getCoverUrl(),
                            room.getNickName(),
                            0,
                            0,
                            "",
                            room.getVisitorCount(),
                            room.getLevel(),
                            room.getFollowers(), room.getFinance() == null ? 0L : room.getFinance().getBeanCountTotal(),
                            room.getLevelWeight()), LiveActivity.class);
                    Analytics.logEvent("plaza", "click", "anchor", 0L);

                    reportShow();

                    ((Activity)context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // roomResult comes from the parent class; with no result the list is empty.
        return roomResult != null ? roomResult.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new views get a holder here. The tag is read back below for both new and
            // recycled views, so every view that reaches that line carries a RoomViewHolder.
            convertView = View.inflate(context,R.layout.searched_activity, null);
            RoomViewHolder viewHolder = new RoomViewHolder();

            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.task_img01);

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.task_title01);

            viewHolder.idText = (TextView) convertView.findViewById(R.id.task_info01);

            viewHolder.liveIcon = (ImageView)convertView.findViewById(R.id.img_onlive);

            //userinfo layout
            viewHolder.userLevelImage = (ImageView)convertView.findViewById(R.id.id_userinfo_user_level_gif);
            viewHolder.starLevelImage = (ImageView)convertView.findViewById(R.id.id_userinfo_star_level_gif);
            viewHolder.sexImage = (ImageView)convertView.findViewById(R.id.id_userinfo_sex);

            viewHolder.itemLayout = convertView.findViewById(R.id.searched_activity);

            convertView.setTag(viewHolder);
        }


        RoomListResult.Data room = roomResult.getDataList().get(position);

        RoomViewHolder viewHolder = (RoomViewHolder)convertView.getTag();

        bindRoom(viewHolder, room);

        return convertView;
    }

    private class RoomViewHolder {

        private ImageView coverImage;

        private TextView nameText;//昵称

        private TextView idText;//用户ID

        private ImageView liveIcon;// 在线标志

        private ImageView userLevelImage;// 用户登级别标志

        private ImageView starLevelImage;// 主播等级标志

        private ImageView sexImage;// 性别标志

        private View itemLayout;

    }
}
