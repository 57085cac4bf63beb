/*
 * Three-page pager for song requests in a live room: page 0 is the request form, page 1 the
 * ordered-songs list and page 2 an empty view. initPages must run before use; it builds the pages,
 * installs an internal page listener and subscribes to CLICK_TO_SWITCH_SONG events. A caller's
 * page listener is stored rather than installed, and the internal listener does the page-specific
 * work first, then sends SONG_PAGE_CHANGE, then forwards each call to the caller's listener.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认第一个点歌页面，第二个已点歌曲，第三个空白view
 */
public class ChooseSongViewPager extends NestedViewPager implements
        DataChangeListener {
    /**
     * The single caller listener; a later setOnPageChangeListener call replaces it and null clears
     * it.
     */
    private ViewPager.OnPageChangeListener userPageListener;
    private View emptyView;
    private SongOrderRequestView orderRequestView;
    private OrderedSongListView orderedSongList;
    private View orderSongListContainer;
    /**
     * Must be set before page 1 is selected, since that selection passes it to the ordered-song
     * list.
     */
    private String songId;

    public ChooseSongViewPager(Context context) {
        super(context);
    }

    public ChooseSongViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPages() {
        orderRequestView = (SongOrderRequestView) View.inflate(getContext(),
                R.layout.song_order_request, null);
        // Room and star values are read from RoomState once, at page creation, and not refreshed
        // later.
        orderRequestView.setRequestParams(RoomState.getRoomId(),
                RoomState.getStarId(), RoomState.getStarNickName(),
                RoomState.getStarAvatar());
        orderSongListContainer = View.inflate(getContext(),
                R.layout.order_song_listview, null);
        orderedSongList = (OrderedSongListView) orderSongListContainer
                .findViewById(R.id.order_song_layout);
        emptyView = View.inflate(getContext(), R.layout.layout_null_view, null);

        // The order here fixes the page indexes 0, 1 and 2 used by the forwarder and by
        // CLICK_TO_SWITCH_SONG data.
        List<View> pages = new ArrayList<View>();
        pages.add(orderRequestView);
        pages.add(orderSongListContainer);
        pages.add(emptyView);

        setAdapter(new ListPagerAdapter<View>(pages));
        // super is called because this class's own setOnPageChangeListener only stores the
        // listener and would never install the forwarder.
        super.setOnPageChangeListener(new PageChangeForwarder());

        // Subscribes in the default data group, so page switches can be requested by events
        // carrying a page index.
        EventCenter.getInstance().addGroupListener(EventType.CLICK_TO_SWITCH_SONG,
                this, DataCenter.getDefaultGroup());
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {

        if (EventType.CLICK_TO_SWITCH_SONG.equals(eventType)) {
            // The event data must be an Integer page index; anything else throws
            // ClassCastException, and null fails on unboxing.
            int pageIndex = (Integer) data;
            // Skips setCurrentItem when the requested page is already shown.
            if (pageIndex != getCurrentItem()) {
                setCurrentItem(pageIndex);
            }
        }
        else if (EventType.LIVE_ROOM_MORE_SONG.equals(eventType)) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // super is deliberately not called, so the forwarder stays installed and this listener
        // only receives what it passes on.
        this.userPageListener = listener;
    }

    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageListener != null)
                userPageListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            if (userPageListener != null)
                userPageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                break;
            case 1:
                // The list ID is set before loading so each visit to page 1 loads songs for the
                // current songId.
                orderedSongList.setSongListId(songId);
                orderedSongList.loadOrderedSongs();
                break;
            case 2:
                // Reaching the empty page hides it and asks the room, through two events, to hide
                // the song pager and song view.
                emptyView.setVisibility(View.GONE);
                EventCenter.getInstance().sendEvent(EventType.LIVE_ROOM_HIDE_SONG_VIEWPAGER,
                        position);
                EventCenter.getInstance().sendEvent(EventType.LIVE_ROOM_HIDE_SONG, position);
                break;
            default:
                break;
            }

            // Sent for every selection, page 0 included, after the page-specific work and before
            // the caller's listener runs.
            EventCenter.getInstance().sendEvent(EventType.SONG_PAGE_CHANGE, position);

            if (userPageListener != null)
                userPageListener.onPageSelected(position);
        }

    }
}
