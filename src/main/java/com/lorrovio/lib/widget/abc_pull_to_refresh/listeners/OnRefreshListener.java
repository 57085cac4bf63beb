package com.lorrovio.lib.widget.abc_pull_to_refresh.listeners;

import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadListener;

/**
 * Refresh callback. It can be given as pull listener or as load listener.
 */
public interface OnRefreshListener extends LoadListener {
}
