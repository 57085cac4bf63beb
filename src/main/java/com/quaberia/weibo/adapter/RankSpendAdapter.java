/*
 * Binds a spending ranking to rows showing a user avatar, a place medal, a level icon, the
 * nickname and a coin amount. The caller stores a RankSpendResult through setRankSpendResult.
 * getCount reports zero until a result is set, and getView reads each row from that same result's
 * list.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;

/**
 * 消费排行Adapter
 */
public class RankSpendAdapter extends ListResultAdapter {

    private RankSpendResult rankSpendResult;
    private Context context;

    public RankSpendAdapter(Context context, ListView listView) {
        super(listView);
        this.context = context;
    }

    public void setRankSpendResult(RankSpendResult rankSpendResult) {
        this.rankSpendResult = rankSpendResult;
    } //end method setRankSpendResult


    @Override
    public int getCount() {
        return rankSpendResult == null ? 0 : rankSpendResult.getDataList().size();
    }//end method getCount

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No holder is kept, so every bind looks up its child views again on the new or recycled
        // row.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_user_rank_list_item, null);
        }
        RankSpendResult.Data data = rankSpendResult.getDataList().get(i);

        ImageView rankView = (ImageView) view.findViewById(R.id.rankings);

        ImageView head = (ImageView) view.findViewById(R.id.id_gift_rank_user_icon);
        ImageUtils.loadImage(head, data.getPicUrl(), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.drawable.default_head);
        // Positions 0 to 2 get the first, second and third medal backgrounds. Every later row
        // hides the medal with GONE, so a recycled row loses any medal it had.
        if(i == 0){
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackgroundResource(R.drawable.spend_first);
        }else if(i == 1){
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackgroundResource(R.drawable.spend_second);
        }else if(i == 2){
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackgroundResource(R.drawable.spend_third);
        }else {
            rankView.setVisibility(View.GONE);

        }
        ImageView levelImage = (ImageView) view.findViewById(R.id.id_gift_rank_user_level);
        // The level here comes from total coins spent, through getLevelInfo and getLevelIcon, with
        // a missing finance record treated as zero.
        LevelUtils.LevelInfo levelInfo = LevelUtils.getLevelInfo(
                data.getFinance() != null ? data.getFinance().getCoinSpendTotal() : 0);
        long level = levelInfo.getLevel();
        levelImage.setImageResource(LevelUtils.getLevelIcon((int) level));

        ((TextView) view.findViewById(R.id.id_gift_rank_user_name)).setText(data.getNickName());
        ((TextView) view.findViewById(R.id.id_gift_rank_count)).setText(data.getCoinSpend() + context.getString(R.string.star_money));

        return view;
    }
}
