/*
 * Adds nothing to ListPagerAdapter: the pages are the given views, each added to the pager as it
 * is.
 */
package com.lorrovio.lib.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * A ListPagerAdapter over plain views.
 */
public class ViewListPagerAdapter<T extends View> extends ListPagerAdapter<T> {

    public ViewListPagerAdapter(List<T> views) {
        super(views);
    }
}
