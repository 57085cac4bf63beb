/*
 * Runs a search screen where each query goes through search(), which clears the result view,
 * chooses a room-id lookup or a keyword lookup, and then shows the results. The edit field's text
 * watcher calls search on every change with submit set to false. It also swaps the clear button
 * and the recommendation text depending on whether the field is empty. onCreate has to bind every
 * view before its final search("") call, because search and the watcher both use resultView,
 * clearButton and recommendText.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.search.SearchResultView;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.widget.StyledSearchView;
import com.lorrovio.sdk.utils.StringUtils;

public class SearchActivity extends BaseSlideClosableActivity {

    private SearchResultView resultView;

    private StyledSearchView searchView;
    private ImageView clearButton;
    private EditText searchEdit;
    private ImageView backButton;
    private TextView recommendText;

    /**
     * On submit the query is searched with submit true, which also hides the keyboard. On a
     * change, non-empty text is searched live and empty text hides the results instead of
     * searching. Returning false lets the SearchView carry on with its default handling.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            search(s, true);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            if (!StringUtils.isEmpty(s)) {
                search(s, false);
            } else {
                resultView.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    };

    /**
     * Returns -1 when the text is not a valid long, such as "abc", "" or a number beyond the long
     * range. Otherwise it returns the parsed value, so "42" gives 42. A typed "-1" therefore looks
     * the same as a failed parse.
     */
    private long parseRoomId(String text) {
        long roomId = -1;
        try {
            roomId = Long.parseLong(text);
        } catch (Exception e) {
        }
        return roomId;
    }


    /**
     * Returning true lets the action view expand and collapse. Collapsing it closes the whole
     * activity.
     */
    private final MenuItem.OnActionExpandListener actionExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            finish();
            return true;
        }
    };

    private void search(String rawQuery, boolean submit) {
        // Old results are cleared first so they never mix with the results of the new query.
        resultView.clearResults();
        // A non-zero numeric query is searched as a room id, anything else as a keyword
        final long roomId = parseRoomId(rawQuery);
        // For example, "12345" gives a ROOM_TYPE search for 12345. "0", "-1" and "abc" all fall
        // through to a KEY_TYPE search with the raw text. "-5" passes both checks and is searched
        // as a room id.
        if (roomId != -1 && roomId != 0) {
            resultView.setSearch(roomId, SearchResultView.SearchType.ROOM_TYPE);
        } else {
            resultView.setSearch(rawQuery, SearchResultView.SearchType.KEY_TYPE);
        }
        if (submit) {
            KeyboardUtils.hideSoftInput(searchView);
        }
        // The results are made visible even for an empty query, because the text watcher and the
        // call in onCreate both pass "" here.
        resultView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        KeyboardUtils.clearSoftInputListener(this);
        resultView = (SearchResultView) findViewById(R.id.result);
        clearButton = (ImageView) findViewById(R.id.ivDeleteText);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        recommendText = (TextView) findViewById(R.id.recommend_tv);
        backButton = (ImageView) findViewById(R.id.back_btn);
        // While the keyboard is showing, a press only hides it. A later press closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideKeyboard(SearchActivity.this);
                } else {
                    finish();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with "", which runs an empty keyword
                // search and brings back the recommendation text.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入的内容变化

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入的内容变化的前

            }

            @Override
            public void afterTextChanged(Editable s) {

                search(s.toString(), false);
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    recommendText.setVisibility(View.VISIBLE);
                } else {
                    recommendText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    // ImageView.setAlpha(int) takes a value from 0 to 255, so 30 leaves the clear
                    // icon mostly transparent.
                    clearButton.setAlpha(30);
                }

            }
        });
        // Starts an empty keyword search so the result view is filled and visible before the user
        // types anything.
        search("", false);
    }

}
