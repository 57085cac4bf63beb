package com.lorrovio.lib.widget;

import android.widget.BaseAdapter;

/**
 * Base for adapters that only count and draw their rows. Rows carry no item object, and a row's id
 * is its position.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
