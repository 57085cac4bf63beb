/*
 * Holds one full-size RankUserListView and passes onRefresh and refresh through to it. The rank id
 * from the third constructor reaches the list during initView.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;

public class RankUserView extends FrameLayout implements Refreshable, RefreshListener {
    private String rankId;
    private RankUserListView listView;
    /**
     * Set once, in initView, to the same list as listView; it is the target of both forwarding
     * methods.
     */
    private RankUserListView currentListView;

    public RankUserView(Context context) {
        super(context);
        initView();
    }

    public RankUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankUserView(Context context, String rankId) {
        super(context);
        this.rankId = rankId;
        initView();
    }

    private void initView() {
        listView = new RankUserListView(getContext());
        // Fills the list from the cache for rankId right away; the first two constructors leave
        // rankId null at this point.
        listView.setRankId(rankId);
        currentListView = listView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added without requesting a new layout pass, as fits setup during construction.
        addViewInLayout(currentListView, -1, layoutParams);
    }

    @Override
    public void onRefresh() {
        currentListView.onRefresh();
    }

    @Override
    public void refresh() {
        currentListView.refresh();
    }
}
