package com.lorrovio.lib.widget;

/**
 * The same base as BaseListAdapter, under the name some adapters extend.
 */
public abstract class BaseItemAdapter extends BaseListAdapter {
}
