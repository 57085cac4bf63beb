/*
 * Builds each row of a live room's fan ranking list from the audience data held in RoomState.
 * getCount sizes the list from the main audience result, and getView reads the user at that
 * position from the main or the secondary list, depending on useSecondaryList. For that user it
 * fills in the badges, avatar, level icon, this show's coin spend and a styled nickname. RoomState
 * also supplies the star id and the top spender id, which decide which rows show the star and
 * spend-most badges, and tapping a row's VIP icon opens the VIP purchase screen.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.NewBuyVipActivity;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.BaseItemAdapter;

/**
 * 直播间粉丝
 */
public class FansRankAdapter extends BaseItemAdapter {
    /**
     * Used to inflate rows, load strings and start the VIP purchase activity from the row's VIP
     * icon.
     */
    private Context context;
    /**
     * Chooses whether getView reads RoomState's secondary audience result instead of the main one.
     */
    private boolean useSecondaryList = false;

    public FansRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        AudienceResult result = RoomState.getAudienceResult();
        int size = 0;
        // Returns 0 when there is no audience result yet or its user list is null; when a result
        // exists, getData() must not be null.
        if (result != null && result.getData().getUsers() != null) {
            size = result.getData().getUsers().size();
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.layout_fans_rank_list_item, null);
            // The click listener is attached only when the row is first inflated, so recycled rows
            // keep it without adding it again.
            convertView.findViewById(R.id.id_vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, NewBuyVipActivity.class));
                }
            });
        }
        // Spend-most id and star id are compared with each row's user id, so at most the matching
        // rows show those badges.
        AudienceResult audienceResult = useSecondaryList ? RoomState.getSecondaryAudienceResult() : RoomState.getAudienceResult();
        long spendMostId = RoomState.getSpendMostUserId();
        AudienceResult.User user = audienceResult.getData().getUsers().get(position);
        String name = user.getNickName();
        long userId = user.getId();
        //不显示运营人员、客服与代理
        convertView.findViewById(R.id.id_operations_personnel).setVisibility(View.GONE);
        convertView.findViewById(R.id.id_customer_service).setVisibility(View.GONE);
        convertView.findViewById(R.id.id_proxy).setVisibility(View.GONE);
        long starId = RoomState.getStarId();
        // 当前用户是否为当前主播(明星标志)
        convertView.findViewById(R.id.id_star).setVisibility(userId == starId ? View.VISIBLE : View.GONE);

        // The VIP icon is made visible first because a recycled row may have been hidden for an
        // earlier non-VIP user; any VIP type other than none, common or trial gets the extreme
        // icon.
        convertView.findViewById(R.id.id_vip).setVisibility(View.VISIBLE);
        if (user.getVipType() == VipType.NONE) {
            //非VIP
            convertView.findViewById(R.id.id_vip).setVisibility(View.GONE);
        } else if (user.getVipType() == VipType.COMMON_VIP) {
            //普通VIP
            ((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_vip_normal);
        } else if (user.getVipType() == VipType.TRIAL_VIP) {
            ((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_trial_vip);
        } else {
            //至尊VIP
            ((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_vip_extreme);
        }
        // 消费最多标志
        convertView.findViewById(R.id.id_spend_most).setVisibility(spendMostId == userId ? View.VISIBLE : View.GONE);
        // The avatar is loaded at 48dp square, with default_head shown when no picture is
        // available.
        int size = ScreenUtils.dpToPx(48);
        ImageUtils.loadImage(((ImageView) convertView.findViewById(R.id.id_rank_item_icon)), user.getPicUrl(), size, size, R.drawable.default_head);
        //总花费
        int level = (int) LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel();
        ImageView levelView = (ImageView) convertView.findViewById(R.id.id_rank_user_level);
        levelView.setImageResource(LevelUtils.getLevelIcon(level));
        //单场贡献
        long footNum = user.getCoinSpend();
        // A spend of zero clears the text rather than showing "0金币", so recycled rows don't keep
        // an older value.
        if (0 != footNum) {
            ((TextView) convertView.findViewById(R.id.id_live_spend_textview)).setText(footNum + "金币");
        } else {
            ((TextView) convertView.findViewById(R.id.id_live_spend_textview)).setText("");
        }
        // The nickname is drawn white at 15dp across its whole length; the name must not be null
        // because its length bounds the spans.
        SpannableString span1 = new SpannableString(name);
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(15)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString span2 = new SpannableString(String.format(context.getString(R.string.live_fans_rank_list_item_id), "" + userId));
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(15)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) convertView.findViewById(R.id.id_rank_user_name)).setText(span1);
        return convertView;
    }

}
