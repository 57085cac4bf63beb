package com.quaberia.weibo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrovio.lib.widget.abc_pull_to_refresh.LoadListView;
import com.quaberia.weibo.widget.search.SearchResultView;

import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

    private static SearchActivity openSearch() throws Exception {
        MainActivity main = MainActivityTest.home();
        main.findViewById(R.id.search_iv2).performClick();
        return (SearchActivity) next(main);
    }

    /** Types a query and waits until the result list shows the text. */
    private static List<String> search(final SearchActivity search, String query, final String expected) throws Exception {
        ((EditText) search.findViewById(R.id.etSearch)).setText(query);
        final View result = search.findViewById(R.id.result);
        final String searching = search.getString(R.string.search_process_tips);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(result).contains(expected) && !texts(result).contains(searching);
            }
        });
        return texts(result);
    }

    /** A number finds the room with that id; a tap on the hit opens the room. */
    @Test
    public void roomIdSearchFindsTheRoomAndOpensIt() throws Exception {
        SearchActivity search = openSearch();
        // before typing: the rooms to start from
        search(search, "", "小美");

        List<String> hits = search(search, "20000002", "阿杰");
        assertEquals(Arrays.asList("阿杰", "(20000002)"), hits);
        View row = search.findViewById(R.id.searched_activity);
        row.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20000002L, intent.getLongExtra("room_id", 0));
    }

    /** Text searches the stars' names; a name or a number nothing matches shows the no-data state. */
    @Test
    public void keywordSearchAndNoMatch() throws Exception {
        SearchActivity search = openSearch();
        search(search, "", "小美");
        List<String> hits = search(search, "朵", "朵朵");
        assertFalse(hits.contains("小美"));

        String none = search.getString(R.string.search_empty_tips);
        assertEquals(Arrays.asList(none), search(search, "没有这个人", none));
        assertEquals(Arrays.asList(none), search(search, "12345", none));
    }

    /** A new query drops the last query's hits at once, before its own answer comes. */
    @Test
    public void newQueryDropsOldHitsAtOnce() throws Exception {
        SearchActivity search = openSearch();
        search(search, "朵", "朵朵");
        ((EditText) search.findViewById(R.id.etSearch)).setText("阿杰");
        SearchResultView result = (SearchResultView) search.findViewById(R.id.result);
        assertTrue(((LoadListView) result.getListView()).hasNoItems());
        assertEquals(Arrays.asList("阿杰", "(20000002)"), search(search, "阿杰", "阿杰"));
    }
}
