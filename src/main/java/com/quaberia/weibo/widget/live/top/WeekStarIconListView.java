/*
 * Shows the current room's week-star gifts as a list of name-and-icon rows that does not respond
 * to touch. It registers for the star-info success event when constructed, and each such event
 * replaces the adapter with one built from RoomState's gift ids at that moment.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekStarIconListView extends ListView implements DataChangeListener {

    public WeekStarIconListView(Context context) {
        super(context);
        init();
    }

    public WeekStarIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Disabled so the rows do not react; onTouchEvent also reports every touch as unhandled.
        setEnabled(false);
        EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this,DataCenter.getDefault());
    }

    /**
     * Looks up each week-star gift id and skips ids with no matching gift; a null id array gives
     * an empty list. The map keys must match the key array passed in WeekStarAdapter.
     */
    private List<HashMap<String, String>> getStarItems() {
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        long[] ids = RoomState.getWeekStarGiftIds();
        if (ids != null) {
            for (long id : ids) {
                if (GiftUtils.findGiftById(id) != null) {
                    HashMap<String, String> starItem = new HashMap<String, String>();
                    starItem.put("name", GiftUtils.findGiftById(id).getName());
                    starItem.put("pic_url", GiftUtils.findGiftById(id).getPicUrl());
                    items.add(starItem);
                }
            }
        }
        return items;
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType)) {
            setAdapter(new WeekStarAdapter());
        }
    }

    private final class WeekStarAdapter extends SimpleAdapter {

        private WeekStarAdapter() {
            // SimpleAdapter maps "name" to the text view and "pic_url" to the image view. The item
            // list is read once here, so later changes in RoomState only appear after a new
            // adapter is set.
            super(getContext(), getStarItems(), R.layout.layout_live_week_star_item,
                    new String[] { "name", "pic_url" }, new int[] { R.id.id_live_week_star_gift,
                            R.id.id_live_week_star_gift_pic });
        }

        @Override
        public void setViewImage(ImageView v, String value) {
            // Overrides SimpleAdapter's default image binding, which would treat the value as a
            // resource id or URI, so the URL is loaded at 12 dp square with a feather placeholder.
            ImageUtils.loadImage(v, value, ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(12),
                    R.drawable.img_star_feather);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super still runs the ListView handling, but returning false tells the parent the touch
        // was not consumed; after a down event, no further events of that gesture reach this view.
        super.onTouchEvent(ev);
        return false;
    }
}
