package com.lorrovio.lib.widget.abc_pull_to_refresh.listener;

/**
 * A load listener that also reports the load state.
 */
public interface LoadStateProvider extends StateListener {
}
