/*
 * Callbacks a page gets when shown, hidden or refreshed.
 */
package com.quaberia.weibo.widget.main.page;

public interface PageActions {

    void onShow();

    void onHide();

    void onRefresh();

}
