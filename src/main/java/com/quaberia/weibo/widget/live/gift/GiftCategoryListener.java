/*
 * Callbacks for a gift category change and a page-dot position update.
 */
package com.quaberia.weibo.widget.live.gift;

public interface GiftCategoryListener {
    public void onCategorySelected(int categoryIndex);

    public void onIndicatorUpdate(int pageCount, int pageIndex);
}
