package com.lorrovio.lib.ui;

import com.lorrovio.lib.constant.types.PageType;

/**
 * Receives the page a menu entry asks to open.
 */
public interface MenuCallback {

	void onOpenPageRequested(PageType type);
}
