/*
 * Frames a single RankStarListView at full size and forwards onRefresh and refresh to it. The
 * constructor-supplied rank id is handed to the list in initView.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;

public class RankStarView extends FrameLayout implements Refreshable, RefreshListener {
    private String rankId;
    private RankStarListView listView;
    /**
     * Assigned only in initView, to the same list as listView; both forwarding calls use it.
     */
    private RankStarListView currentListView;

    public RankStarView(Context context) {
        super(context);
        initView();
    }

    public RankStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankStarView(Context context, String rankId) {
        super(context);
        // Every constructor builds the inner list. Here rankId is assigned first so the list loads
        // the cached ranking for that id.
        this.rankId = rankId;
        initView();
    }

    private void initView() {
        listView = new RankStarListView(getContext());
        // Loads the cached ranking for rankId into the list at once; with the first two
        // constructors rankId is still null here.
        listView.setRankId(rankId);
        currentListView = listView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Attached without requesting another layout pass, which is suitable during construction.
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
