/*
 * Lists songs that users have ordered, each row showing the song name, the user's nickname, the
 * order time and a status. The data comes from setSongs and is kept apart from the parent's
 * result. getCount reports zero until songs are set.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.OrderedSongsResult;

public class UserSongAdapter extends ListResultAdapter {

    /**
     * Stays null until setSongs is called; getCount guards against that case, but getView reads it
     * directly.
     */
    private OrderedSongsResult songs;
    private Context context;

    public UserSongAdapter(Context context,ListView listView) {
        super(listView);
        this.context = context;
    }

    public void setSongs(OrderedSongsResult songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs != null ? songs.getDataList().size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_user_query_song_list_item, null);
        }

        // getView is asked only for positions below getCount, which is zero until setSongs has
        // supplied data.
        OrderedSongsResult.Data data = songs.getDataList().get(position);

        TextView songNameText = (TextView)convertView.findViewById(R.id.id_song_name);
        songNameText.setText(data.getSongName());

        String nickName = data.getNickName();
        TextView userText = (TextView)convertView.findViewById(R.id.user_name);
        userText.setText(nickName);

        DateUtils.formatDateTime(context, data.getTimeStamp(), DateUtils.FORMAT_SHOW_DATE);
        // Only the time of day is shown, formatted by Android DateUtils.
        String queryTime = DateUtils.formatDateTime(context, data.getTimeStamp(), DateUtils.FORMAT_SHOW_TIME);

        TextView queryTimeText = (TextView)convertView.findViewById(R.id.query_time);
        queryTimeText.setText(queryTime);

        TextView statusText = (TextView)convertView.findViewById(R.id.id_query_song_status);

        // Status 0 shows the waiting text, 1 the accepted text and 2 the refused text. Any other
        // value also shows the waiting text.
        switch (data.getStatus()) {
            case 0:
                statusText.setText(R.string.wait_to_query_song);
                break;
            case 1:
                statusText.setText(R.string.agree_to_query_song);
                break;
            case 2:
                statusText.setText(R.string.refusal_to_query_song);
                break;
            default:
                statusText.setText(R.string.wait_to_query_song);
                break;
        }

        return convertView;
    }
}
