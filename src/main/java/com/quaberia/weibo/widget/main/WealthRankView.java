/*
 * Hosts four WealthRankListView instances and keeps one of them attached as its only child. It
 * switches between them by the position delivered to onPositionSelected. onRefresh and refresh are
 * forwarded to whichever list is current. The lists not on screen stay in fields, so their
 * adapters keep their data between switches.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.OnPositionSelectedListener;

/**
 * 财富排行
 * 
 */
public class WealthRankView extends FrameLayout implements Refreshable,
        RefreshListener, OnPositionSelectedListener {

    /**
     * Only the XML-inflation constructor exists; all four lists are built here.
     */
    public WealthRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    /**
     * 默认显示的列表
     */
    private WealthRankListView allList;

    private WealthRankListView dayList;

    /**
     * 月榜列表
     */
    private WealthRankListView monthList;

    /**
     * 总榜列表
     */
    private WealthRankListView totalList;

    /**
     * 当前榜列表
     */
    private WealthRankListView currentList;

    private void initLists() {
        allList = new WealthRankListView(getContext());
        // allList and dayList both use the empty type, so both read and write the cache key
        // "RankWealth_".
        allList.setRankType("");

        dayList = new WealthRankListView(getContext());
        dayList.setRankType("");

        monthList = new WealthRankListView(getContext());
        monthList.setRankType("month");

        totalList = new WealthRankListView(getContext());
        totalList.setRankType("total");

        currentList = allList;

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index -1 appends the child; addViewInLayout adds it without requesting a new layout
        // pass.
        addViewInLayout(currentList, -1, layoutParams);
    }

    @Override
    public void onRefresh() {
        currentList.onRefresh();
    }

    @Override
    public void onPositionSelected(int position) {
        // Detaches the previous list first, so only the selected one remains a child.
        removeAllViews();
        switch (position) {
        case 1:
            currentList = dayList;
            break;
        case 2:
            currentList = monthList;
            break;
        case 3:
            currentList = totalList;
            break;
        // Position 0 and any unmatched value fall back to allList.
        default:
            currentList = allList;
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(currentList, -1, layoutParams);
        // refresh only fetches when the selected list has nothing cached and is not already
        // loading.
        currentList.refresh();
    }

    @Override
    public void refresh() {
        currentList.refresh();
    }

}
