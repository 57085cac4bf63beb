/*
 * Lets a gift grid report its tapped cell and show the send bar.
 */
package com.quaberia.weibo.widget.live.gift;

import android.view.View;

public interface GiftSelectListener {
    void setSelectedGiftView(View giftView);

    void setBarVisibility(int visibility);
}
