/*
 * Restyles the support SearchView's built-in child views right after construction. The plate gets
 * a custom background, the search button gets a custom icon on a transparent background, and the
 * query field gets 14 sp text with white hint text.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.lorrovio.lib.R;

public class StyledSearchView extends SearchView {

    private static final float SEARCH_TEXT_SIZE = 14f;

    public StyledSearchView(Context context) {
        super(context);
        initViews();
    }

    public StyledSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.search_plate).
                setBackgroundResource(R.drawable.search_plate_bg);
        ImageView search = (ImageView) findViewById(R.id.search_button);
        search.setImageResource(R.drawable.ic_search);
        search.setBackgroundColor(Color.TRANSPARENT);
        AutoCompleteTextView searchText = (AutoCompleteTextView) findViewById(R.id.search_src_text);
        // The one-argument setTextSize reads the value as sp.
        searchText.setTextSize(SEARCH_TEXT_SIZE);
        searchText.setHintTextColor(Color.WHITE);
    }
}
