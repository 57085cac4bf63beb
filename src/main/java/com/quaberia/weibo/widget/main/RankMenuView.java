/*
 * Stacks five popup menus in one frame and keeps one of them visible, chosen by the position of
 * the selected rank page. All menus share a background resource read from the current theme. The
 * first three list the rank_id string array and the last two list week_rank_id, and each menu
 * passes EventType.RANK_ID_CHANGED to setItems. Only defaultMenu is visible after construction;
 * onSelected swaps visibility whenever the page changes.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.PopupMenuView;
import com.quaberia.weibo.widget.main.page.RankPage;
import com.lorrovio.lib.event.EventType;

import java.util.Arrays;

public class RankMenuView extends FrameLayout implements RankPage.PageSelectListener {
    /**
     * One menu per page position, from 0 for defaultMenu to 4 for weekSecondMenu, matching the
     * cases in onSelected.
     */
    private PopupMenuView defaultMenu;
    private PopupMenuView secondMenu;
    private PopupMenuView thirdMenu;
    private PopupMenuView weekMenu;
    private PopupMenuView weekSecondMenu;

    public RankMenuView(Context context) {
        super(context);
        initMenus(context);
    }

    public RankMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMenus(context);
    }


    private void initMenus(Context context) {
        // Stays 0 when the theme or the attribute array is unavailable, and in that case 0 is what
        // every menu receives as its background.
        int bg = 0;
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // read the menu background from the theme
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            // Resolves the PopupMenu styleable through the popupMenuBackground theme attribute and
            // reads the resource id at index 4; recycle must come after that read, because a
            // recycled TypedArray can no longer be used.
            TypedArray array = theme.obtainStyledAttributes(
                    R.attr.popupMenuBackground, R.styleable.PopupMenu);
            if (array != null) {
                bg = array.getResourceId(4, 0);
                array.recycle();
            }
        }
        //============初始化
        defaultMenu = new PopupMenuView(getContext());
        defaultMenu.setMenuBackground(bg);
        defaultMenu.setItemGravity(Gravity.CENTER);
        defaultMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.rank_id)), EventType.RANK_ID_CHANGED);
        // Index -1 appends the menu, so each later menu is drawn above the earlier ones in the
        // shared frame.
        addViewInLayout(defaultMenu, -1, layoutParams, false);
        //=============初始化
        secondMenu = new PopupMenuView(getContext());
        secondMenu.setMenuBackground(bg);
        secondMenu.setItemGravity(Gravity.CENTER);
        secondMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.rank_id)), EventType.RANK_ID_CHANGED);
        addViewInLayout(secondMenu, -1, layoutParams, false);
        // Hidden right after it is added, like the three menus that follow, so defaultMenu is the
        // only one shown at start.
        secondMenu.setVisibility(View.GONE);
        //============初始化
        thirdMenu = new PopupMenuView(getContext());
        thirdMenu.setMenuBackground(bg);
        thirdMenu.setItemGravity(Gravity.CENTER);
        thirdMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.rank_id)), EventType.RANK_ID_CHANGED);
        addViewInLayout(thirdMenu, -1, layoutParams, false);
        thirdMenu.setVisibility(View.GONE);
        //============初始化
        weekMenu = new PopupMenuView(getContext());
        weekMenu.setMenuBackground(bg);
        weekMenu.setItemGravity(Gravity.CENTER);
        weekMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.week_rank_id)), EventType.RANK_ID_CHANGED);
        addViewInLayout(weekMenu, -1, layoutParams, false);
        weekMenu.setVisibility(View.GONE);
        //============初始化
        weekSecondMenu = new PopupMenuView(getContext());
        weekSecondMenu.setMenuBackground(bg);
        weekSecondMenu.setItemGravity(Gravity.CENTER);
        weekSecondMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.week_rank_id)), EventType.RANK_ID_CHANGED);
        addViewInLayout(weekSecondMenu, -1, layoutParams, false);
        weekSecondMenu.setVisibility(View.GONE);
    }

    /**
     * Hides all five menus first, then reveals the one for the position. Page 3, for example,
     * shows weekMenu and leaves the rest gone. A position outside 0 to 4 leaves every menu hidden.
     */
    @Override
    public void onSelected(int position) {
        defaultMenu.setVisibility(View.GONE);
        secondMenu.setVisibility(View.GONE);
        thirdMenu.setVisibility(View.GONE);
        weekMenu.setVisibility(View.GONE);
        weekSecondMenu.setVisibility(View.GONE);
        switch (position) {
            case 0:
                defaultMenu.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondMenu.setVisibility(View.VISIBLE);
                break;
            case 2:
                thirdMenu.setVisibility(View.VISIBLE);
                break;
            case 3:
                weekMenu.setVisibility(View.VISIBLE);
                break;
            case 4:
                weekSecondMenu.setVisibility(View.VISIBLE);
                break;
        }
    }
}
