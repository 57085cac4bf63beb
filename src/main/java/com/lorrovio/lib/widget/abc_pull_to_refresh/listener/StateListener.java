package com.lorrovio.lib.widget.abc_pull_to_refresh.listener;

/**
 * Tells the layout whether every page is loaded, so the list stops asking for more.
 */
public interface StateListener {
    boolean isAllDataLoaded();
}
