package com.lorrovio.lib.widget.abc_pull_to_refresh.base;

import android.app.Activity;
import android.view.ViewConfiguration;

import com.lorrovio.lib.widget.abc_pull_to_refresh.actionbarcompat.AbcPullToRefreshLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.AbsListViewChecker;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.ScrollChecker;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.ScrollViewChecker;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.WebViewChecker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the scroll checkers a pull-to-refresh layout uses for its children, then hands them to
 * the layout. Classes registered first are matched first.
 */
public class ScrollCheckerBuilder {
    private final Activity activity;
    private final Map<Class<?>, ScrollChecker> checkers = new LinkedHashMap<Class<?>, ScrollChecker>();

    private ScrollCheckerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ScrollCheckerBuilder from(Activity activity) {
        return new ScrollCheckerBuilder(activity);
    }

    /**
     * Registers the checkers for lists, scroll views and web views.
     */
    public ScrollCheckerBuilder defaults() {
        register(AbsListViewChecker.supportedClasses, new AbsListViewChecker());
        register(ScrollViewChecker.supportedClasses, new ScrollViewChecker());
        register(WebViewChecker.supportedClasses, new WebViewChecker());
        return this;
    }

    /**
     * A class already registered keeps its place and takes the new checker.
     */
    public ScrollCheckerBuilder register(Class<?> viewClass, ScrollChecker checker) {
        checkers.put(viewClass, checker);
        return this;
    }

    private void register(Class[] viewClasses, ScrollChecker checker) {
        for (Class viewClass : viewClasses) {
            register(viewClass, checker);
        }
    }

    public void attach(AbcPullToRefreshLayout layout) {
        layout.setScrollCheckers(checkers, ViewConfiguration.get(activity).getScaledTouchSlop());
    }
}
