/*
 * Lists preset songs a viewer can order, showing each song's name and price. Pressing a song's
 * button posts a SONG_ORDER_REQUEST event carrying the song name. The names come from the parent
 * adapter's result field cast to PresetSongsResult, and the price comes from RoomState.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.PresetSongsResult;
import com.lorrovio.lib.ui.RoomState;

public class ProvideSongAdapter extends ListResultAdapter {

    private Context context;

    public ProvideSongAdapter(Context context,ListView listView) {
        super(listView);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_star_provide_song_list_item, null);
        }

        int level = RoomState.getLevel();
        // A nonzero room song price is used as it is; zero means no price has been set.
        long bean = RoomState.getSongPrice();
        long songPrice = 0;

        // Without a set price, the price follows the level
        if (bean == 0) {
            // Levels below 10 cost 500, levels 10 through 14 cost 1000, and level 15 and up cost
            // 1500. For example, level 12 with bean 0 shows "1000金币".
            if (level < 10) {
                songPrice = 500L;
            }else if (level >= 10 && level < 15) {
                songPrice = 1000L;
            }else {
                songPrice = 1500L;
            }
        }else {
            songPrice = bean;
        }

        TextView priceText = (TextView)convertView.findViewById(R.id.song_price);
        priceText.setText(String.valueOf(songPrice)+"金币");

        // result must hold a PresetSongsResult. The name is captured as final, so a click posts
        // the name of the row as it was last bound.
        final String songName = ((PresetSongsResult) result).getDataList().get(position);
        TextView nameText = (TextView)convertView.findViewById(R.id.song_name);
        nameText.setText(songName);

        Button button = (Button) convertView.findViewById(R.id.live_room_query_song);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventCenter.getInstance().post(EventType.SONG_ORDER_REQUEST, songName);
            }
        });

        return convertView;
    }
}
