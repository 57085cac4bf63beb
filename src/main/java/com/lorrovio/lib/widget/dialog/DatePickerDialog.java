/*
 * A three-wheel birthday picker for year, month and day. It reports 1-based month and day values
 * and the full year. When the year or month wheel stops scrolling, the day wheel is rebuilt to the
 * length of that month, and its selection is reset to the middle. The confirm button reports the
 * current indexes and cancels the dialog, but ignores taps while any wheel is still moving.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.widget.wheelview.OnWheelChangedListener;
import com.lorrovio.lib.widget.wheelview.OnWheelScrollListener;
import com.lorrovio.lib.widget.wheelview.WheelView;
import com.lorrovio.lib.widget.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends BaseDialog {

    /**
     * Year at index i is 1970 + i. This offset is what the confirm handler relies on.
     */
    private static final String[] YEARS = {"1970", "1971", "1972", "1973", "1974", "1975",
        "1976", "1977", "1978", "1979", "1980", "1981", "1982", "1983", "1984", "1985",
        "1986", "1987", "1988", "1989", "1990", "1991", "1992", "1993", "1994", "1995",
        "1996", "1997", "1998", "1999", "2000", "2001", "2002", "2003", "2004", "2005",
        "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014", "2015"};

    /**
     * Month labels; index i is month i + 1.
     */
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
        "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * The initial 31 labels, used until a scroll rebuilds the day wheel from dayList.
     */
    private static final String[] DAYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
        "24", "25", "26", "27", "28", "29", "30", "31"};

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    /**
     * The day count computed by the most recent year or month scroll.
     */
    private int maxDay;
    /**
     * Reused buffer of day labels. populateDays clears and refills it before each rebuild of the
     * day wheel.
     */
    private List<String> dayList = new ArrayList<String>();
    private boolean initialized = false;

    /**
     * The year is a full year, and month and day both start at 1.
     */
    public static interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public DatePickerDialog(Context context, final OnDateSelectedListener listener) {
        super(context, AppResources.Layouts.datePickerDialog);

        ((TextView) findViewById(AppResources.ViewIds.dialogTitle)).setText("选择生日");

        yearWheel = (WheelView) findViewById(AppResources.ViewIds.yearWheel);
        yearWheel.setVisibleItems(3);
        monthWheel = (WheelView) findViewById(AppResources.ViewIds.monthWheel);
        monthWheel.setVisibleItems(5);
        dayWheel = (WheelView) findViewById(AppResources.ViewIds.dayWheel);

        // setupWheel selects the middle item: index 23 (1993) for years, index 6 (the seventh
        // month) for months, and index 15 (day 16) for days.
        setupWheel(yearWheel, YEARS, Gravity.RIGHT);
        setupWheel(monthWheel, MONTHS, Gravity.CENTER);
        setupWheel(dayWheel, DAYS, Gravity.LEFT);

        // Overrides the year's middle default with index 30, which is 1970 + 30 = 2000.
        yearWheel.setCurrentItem(30);
        // These adapters are cached for the scroll listeners, which read the year label back as
        // text.
        yearAdapter = (ArrayWheelAdapter<String>) yearWheel.getViewAdapter();
        monthAdapter = (ArrayWheelAdapter<String>) monthWheel.getViewAdapter();

        findViewById(AppResources.ViewIds.dateConfirmButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps during a scroll are dropped so that a value still settling is never
                // reported.
                if (yearWheel.isScrolling() || monthWheel.isScrolling() || dayWheel.isScrolling()) {
                    return;
                }
                findViewById(AppResources.ViewIds.dateConfirmButton).setClickable(true);
                ((ArrayWheelAdapter<?>) yearWheel.getViewAdapter()).getItemText(yearWheel.getCurrentItem()).toString();
                ((ArrayWheelAdapter<?>) monthWheel.getViewAdapter()).getItemText(monthWheel.getCurrentItem()).toString();
                // Trace: year index 30, month index 1 and day index 28 report (2000, 2, 29).
                // cancel then closes the dialog through the cancel path.
                listener.onDateSelected(yearWheel.getCurrentItem() + 1970, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
                cancel();
            }
        });

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The year is parsed from the adapter label, which gives the same value as index +
                // 1970. The month is index + 1. The count ActivityRouter.daysInMonth returns
                // becomes the new day range.
                maxDay = ActivityRouter.daysInMonth(Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),
                        monthWheel.getCurrentItem() + 1);
                populateDays(maxDay);
                // Each rebuild creates a new adapter, which resets the day to the middle index, so
                // the previous day choice is lost. For example, 29 days gives index 14, which is
                // day 15. 3 is the value of Gravity.LEFT, matching the first setup.
                setupWheel(dayWheel, dayList.subList(0, dayList.size()).toArray(new String[0]), 3);
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same rebuild as the year listener, so changing either wheel keeps the day range
                // matched to the pair.
                maxDay = ActivityRouter.daysInMonth(Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),
                        monthWheel.getCurrentItem() + 1);
                populateDays(maxDay);
                setupWheel(dayWheel, dayList.subList(0, dayList.size()).toArray(new String[0]), 3);
            }

        });

    }

    /**
     * Fills the labels "1" through "maxDay". A count of 0 or less leaves the list empty.
     */
    private void populateDays(int maxDay) {
        dayList.clear();
        for (int i = 1; i <= maxDay; i++) {
            String day = i + "";
            dayList.add(day);
        }
    }

    /**
     * Builds a new adapter with text size 18 and selects index data.length / 2. For example, 12
     * items select index 6, and an empty array selects 0.
     */
    private void setupWheel(WheelView wheel, String[] data, int gravity) {
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data);

        adapter.setGravity(gravity);
        adapter.setTextSize(18);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(data.length / 2);
    }

}
