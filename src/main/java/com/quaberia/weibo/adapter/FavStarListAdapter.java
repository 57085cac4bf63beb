/*
 * Shows the user's followed stars as a single-column list. Each row has a room cover, nickname,
 * room id, spend-level badge and live marker. Data comes only from the "FavStarList" entry of
 * CacheManager's image cache: onRefresh copies that entry's star list into the adapter's own list,
 * and the constructor calls it once so the list is filled before first display. Tapping a row
 * builds a StarRoomInfo from the star's room and user and passes it to ActivityRouter to open
 * LiveActivity.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelConstants;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Star列表适配器
 */
public class FavStarListAdapter extends BaseAdapter implements RefreshListener {

    private List<FavStarListResult.StarInfo> starInfos = new ArrayList<FavStarListResult.StarInfo>();
    private Context context;

    public FavStarListAdapter(Context context) {
        this.context = context;
        onRefresh();
    }//end constructor FavStarListAdapter

    /**
     * Copies the cached list rather than keeping it, so the adapter's list field stays the same
     * object. When the cache has no entry, the current contents are left unchanged. The list view
     * redraws only after the adapter is notified of the change.
     */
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
        return starInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return starInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        FavStarHolder holder;

        if (convertView == null) {
            holder = new FavStarHolder();
            convertView = View.inflate(context, R.layout.layout_my_fav_star_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.id_img_fav_star_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_text_fav_star_name);
            holder.idText = (TextView) convertView.findViewById(R.id.id_text_fav_star_id);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.id_img_fav_star_level);
            holder.playImage = (ImageView) convertView.findViewById(R.id.id_img_fav_star_isplay);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag in both cases, since a new row had its tag set just
        // above.
        holder = (FavStarHolder) convertView.getTag();

        int padding = ScreenUtils.dpToPx(3);
        // Every row gets three dp of side padding. Only the first row also gets top padding, which
        // puts a gap above the list without doubling the gap between rows.
        convertView.setPadding(padding, i == 0 ? padding : 0, padding, 0);

        final FavStarListResult.StarInfo star = starInfos.get(i);


        // The cover is requested at half the screen width with a 4:3 ratio; for example, a 1080 px
        // screen gives 540 x 405.
        int imageWidth = ScreenUtils.getScreenWidth() / 2;
        int imageHeight = imageWidth * 3 / 4;

        ImageUtils.loadImage(holder.headImage, star.getRoom().getPicUrl(), imageWidth, imageHeight, R.drawable.img_show_bg_square);
        holder.nameText.setText(star.getUser().getNickName());
        holder.idText.setText("" + star.getRoom().getId());

        Finance finance = star.getUser().getFinance();
        // A missing finance record counts as zero beans.
        LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(
                finance != null ? finance.getBeanCountTotal() : 0);
        // Badges are shown only for levels below the star-level threshold. At or above it the
        // drawable is cleared, so a recycled row does not keep an old icon.
        if (levelInfo.getLevel() < LevelConstants.LevelType.STAR_LEVEL.getValue()) {
            holder.levelImage.setImageResource(LevelUtils.getBadgeIcon((int) levelInfo.getLevel()));
        } else {
            holder.levelImage.setImageDrawable(null);
        }

        if (star.getRoom().isLive()) {
            holder.playImage.setVisibility(View.VISIBLE);

        } else {
            holder.playImage.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this row's star, so a recycled row never
        // opens the star it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarRoomInfo roomInfo = new StarRoomInfo(star.getRoom().isLive(), star.getRoom().getId(),
                        star.getUser().getId(), star.getUser().getPicUrl(), star.getRoom().getPicUrl(),
                        star.getUser().getNickName(), 0, 0, "", star.getRoom().getVisitorCount(),
                        (int) LevelUtils.getSpendLevelInfo(
                                star.getUser().getFinance() != null ? star.getUser().getFinance().getBeanCountTotal() : 0).getLevel(),
                        star.getRoom().getFollowers());
                // The context is cast to Activity for the transition, so the adapter must be
                // created with an Activity context.
                ActivityRouter.enterRoom(context, roomInfo, LiveActivity.class);
                ((Activity) context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);

                //统计分析
                Analytics.onEvent("plaza", "click", "anchor", 0);
            }
        });


        return convertView;
    }

    class FavStarHolder {

        ImageView headImage;
        TextView nameText;
        TextView idText;
        ImageView levelImage;
        ImageView playImage;
    }

}
