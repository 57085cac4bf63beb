/*
 * Draws a horizontally scrollable row of gift category labels, one per category from GiftUtils
 * plus a final store label. It keeps the selection and the edge arrows in step with scrolling.
 * populateCategories builds the labels and marks the first one selected; for a logged-in user it
 * shows an animated red spot on the store label when the cached bag holds a known gift or a usable
 * trumpet. A tap goes through onClick, which selects the tapped label and reports its index to the
 * GiftCategoryListener. selectCategory selects by index without notifying the listener and scrolls
 * the label toward the middle.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.ComputableHorizontalScrollView;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.BagTrumpetGift;
import com.lorrovio.lib.model.GiftListResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftTypeIndicatorBar extends LinearLayout implements View.OnClickListener {

    /**
     * The arrows hint that more labels lie off screen; their visibility follows the scroll
     * position.
     */
    private View leftArrow;
    private View rightArrow;
    private ComputableHorizontalScrollView scrollView;
    private LinearLayout categoryContainer;
    /**
     * Labels by index, categories first and the store label last, so the store label's index
     * equals the category count; rebuilt on each populateCategories.
     */
    private View[] categoryViews;
    private GiftCategoryListener selectListener;

    public GiftTypeIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateCategories() {
        // Without a gift list nothing is rebuilt and the previous labels stay.
        if (GiftUtils.getGiftListResult() != null) {
            categoryContainer.removeAllViews();
            // Both arrows start hidden; the layout listener below and later scrolling decide when
            // they show.
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);

            List<GiftListResult.Category> list = GiftUtils.getGiftListResult().getData().getCategoryList();
            categoryViews = new View[list.size() + 1];
            final int categorySize = list.size();
            for (int i = 0; i < categorySize + 1; ++i) {
                View categoryView = inflate(getContext(), R.layout.gift_category_label, null);
                TextView header = (TextView) categoryView.findViewById(R.id.gift_category_name);
                ImageView redspotStore = (ImageView) categoryView.findViewById(R.id.redspot_store);
                // The extra pass after the categories builds the store label.
                if (i == categorySize) {
                    header.setText(R.string.store);
                    boolean hasBagGift = false;
                    boolean hasBagTrumpet = false;
                    BagGiftResult bagGiftResult = null;
                    if (LoginUtils.isLogin()) {
                        // The bag is read from a cache under the key BagGiftList and nothing is
                        // requested here, so an empty cache means no red spot.
                        bagGiftResult = (BagGiftResult) CacheManager.getImageCache().get("BagGiftList");
                        if (bagGiftResult != null && bagGiftResult.getData() != null && bagGiftResult.getData().getBagMap() != null) {
                            Set<Object> bagKeys = bagGiftResult.getData().getBagMap().keySet();
                            // These returns leave populateCategories entirely, so the store label
                            // is not added, no label is marked selected and the arrow listener is
                            // not installed.
                            if (bagKeys == null || GiftUtils.getGiftListResult() == null
                                    || GiftUtils.getGiftListResult().getData() == null) {
                                return;
                            }
                            List<GiftListResult.Gift> gifts = GiftUtils.getGiftListResult().getData().getGiftList();
                            if (gifts == null) {
                                return;
                            }
                            for (Object obj : bagKeys) {
                                long giftId = -1L;
                                try {
                                    // Bag keys are gift ids held as objects; a key that does not
                                    // parse stays -1 and is skipped.
                                    giftId = Long.parseLong(obj.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (giftId != -1L) {
                                    // The first key that matches any listed gift sets hasBagGift
                                    // and ends both loops.
                                    for (GiftListResult.Gift g : gifts) {
                                        if (g.getId() == giftId) {
                                            hasBagGift = true;
                                            break;
                                        }
                                    }
                                    if (hasBagGift) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (bagGiftResult != null && bagGiftResult.getData() != null
                                && bagGiftResult.getData().getBagTrumpet() != null) {
                            for (Map.Entry<Object, BagGiftResult.Data.BagTrumpet> entry : bagGiftResult
                                    .getData().getBagTrumpet().entrySet()) {
                                BagTrumpetGift btg = new BagTrumpetGift();
                                BagGiftResult.Data.BagTrumpet bt = entry.getValue();
                                // A trumpet counts only when its type is 1 and its count is
                                // positive.
                                if (bt.getmType() == 1L && bt.getmCount() > 0) {
                                    hasBagTrumpet = true;
                                }
                            }
                        }
                        if (hasBagGift || hasBagTrumpet) {
                            redspotStore.setVisibility(View.VISIBLE);
                            redspotStore.setImageResource(R.drawable.xml_new_private_message_tip);
                            // The cast requires the red-spot drawable to be an AnimationDrawable,
                            // which is started so the spot animates.
                            AnimationDrawable animationDrawable = (AnimationDrawable) redspotStore.getDrawable();
                            animationDrawable.start();
                        }
                    }
                } else {
                    header.setText(list.get(i).getName());
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // With WRAP_CONTENT and equal weight, the labels split any space left over when
                // they do not fill the container.
                params.weight = 1.0f;
                categoryContainer.addView(categoryView, params);
                categoryViews[i] = categoryView;
                categoryView.setOnClickListener(this);
            }
            // The loop runs at least once for the store label, so index 0 exists and starts
            // selected.
            categoryViews[0].setSelected(true);
            // One-shot listener: after the first layout the right arrow shows only if the labels
            // are wider than the viewport, and then the listener removes itself.
            categoryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rightArrow.setVisibility(categoryContainer.getWidth() > scrollView.getWidth() ? View.VISIBLE : View.GONE);
                    categoryContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /**
     * Selects by index without calling selectListener, then scrolls so the label's centre sits at
     * the viewport's centre, clamped to the scroll range.
     */
    public void selectCategory(int index) {
        for (View v : categoryViews) {
            v.setSelected(false);
        }
        categoryViews[index].setSelected(true);

        int viewportWidth = scrollView.getWidth();

        int centerScrollX = (viewportWidth / 2);

        // Label centre in viewport coordinates: its left and right edges minus the current scroll,
        // averaged.
        int centerOfChildLabel = (categoryViews[index].getLeft() - scrollView.getScrollX() + categoryViews[index].getRight() - scrollView.getScrollX()) / 2;

        // Example: viewport 400, scroll 100 and a label spanning 500 to 600 give a centre of 450
        // and an offset of 250.
        int offset = centerOfChildLabel - centerScrollX;

        // Keeps the scroll from going left of 0.
        if (scrollView.getScrollX() + offset < 0) {
            offset = -scrollView.getScrollX();
        }

        // Continuing the example with a 700-wide container: 100 + 250 + 400 exceeds 700, so the
        // offset becomes 700 − 400 − 100 = 200 and the scroll stops at 300, the right edge.
        if (scrollView.getScrollX() + offset + viewportWidth > categoryContainer.getWidth()) {
            offset = categoryContainer.getWidth() - scrollView.getWidth() - scrollView.getScrollX();
        }

        if (offset != 0) {
            scrollView.scrollBy(offset, 0);
        }
    }

    public void setSelectListener(GiftCategoryListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        scrollView = (ComputableHorizontalScrollView) findViewById(R.id.scroll_view);
        categoryContainer = (LinearLayout) findViewById(R.id.gift_category);

        // The left arrow hides at the start, and the right arrow hides once the viewport's right
        // edge reaches the container's width.
        scrollView.setOnScrollListener(new ComputableHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                leftArrow.setVisibility(scrollX <= 0 ? View.INVISIBLE : View.VISIBLE);
                boolean reachRight = scrollView.getWidth() + scrollX >= categoryContainer.getWidth();
                rightArrow.setVisibility(reachRight ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Called here because the child views must be bound first.
        populateCategories();
    }

    @Override
    public void onClick(View v) {
        // A tap on the label that is already selected does nothing, so the listener is not told
        // twice.
        if (!v.isSelected()) {
            v.setSelected(true);

            // One pass reports the tapped index and clears every other label.
            for (int i = 0; i < categoryViews.length; ++i) {
                if (v == categoryViews[i]) {
                    if (selectListener != null) {
                        selectListener.onCategorySelected(i);
                    }
                } else {
                    categoryViews[i].setSelected(false);
                }
            }
        }
    }
}
