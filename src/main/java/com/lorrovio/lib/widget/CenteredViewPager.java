/*
 * Shows one view in a ViewPager between two blank pages and snaps back to it whenever another page
 * is selected. A swipe can drag the view, but it never ends on a blank page.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CenteredViewPager extends ViewPager {

    public CenteredViewPager(Context context) {
        super(context);
        setOnPageChangeListener(new CenterPageListener());
    }

    public void setCenterView(View v) {
        View left = new View(getContext());
        View right = new View(getContext());
        List<View> pages = new ArrayList<>(3);
        pages.add(left);
        pages.add(v);
        pages.add(right);
        ListPagerAdapter adapter = new ListPagerAdapter(pages);
        setAdapter(adapter);
        // Index 1 is the given view, and indices 0 and 2 are the blank fillers.
        setCurrentItem(1);
    }

    private class CenterPageListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            // Any settle on a filler page returns to the middle one.
            if (i != 1) {
                setCurrentItem(1);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
