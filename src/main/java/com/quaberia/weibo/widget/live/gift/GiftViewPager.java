/*
 * Pages through gift categories, one page per category from GiftUtils plus a last bag page that
 * lists the user's bag gifts and trumpets. loadCategories builds an InnerGiftViewPager for each
 * category and a NestedGiftPage for the bag, then installs them in a ListPagerAdapter. init calls
 * it at construction, after adding a page-change listener that reports the selected index. Inner
 * pagers report their indicator state back to this class, which relays it to its own
 * GiftCategoryListener. onMeasure fixes the height to a value computed once from the screen width.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.model.BagGift;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.BagTrumpetGift;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftViewPager extends ViewPager implements GiftCategoryListener {

    /**
     * Pages in adapter order: category pagers first, the bag page last.
     */
    private List pages;
    private List<InnerGiftViewPager> innerPagers;
    /**
     * Item count of each category's inner pager, by category index; the slot after the last
     * category stays 0 for the bag page.
     */
    public int[] pageItemCounts;
    private int cachedPageHeight;
    private GiftCategoryListener selectListener;
    /**
     * Static, and set to each category's id just before that category's inner pager is inflated,
     * so during that inflation it holds the id of the page being built; afterwards it holds the
     * last category's id.
     */
    public  static long currentCategoryId = 0;

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Bag entries with a positive count are matched by id against the gift list and wrapped with
     * their count, and unmatched ids are dropped; a non-numeric key makes Long.parseLong throw.
     */
    private List<BagGift> buildBagGifts(BagGiftResult.Data data) {
        List<BagGift> rst = new ArrayList<BagGift>();
        if (GiftUtils.getGiftListResult() != null) {
            List<GiftListResult.Gift> gifts = GiftUtils.getGiftListResult().getData().getGiftList();
            if (data != null && data.getBagMap() != null) {
                for (Map.Entry entry : data.getBagMap().entrySet()) {
                    BagGiftResult.Data.BagNest bagNest = (BagGiftResult.Data.BagNest) entry.getValue();
                    long giftCount = bagNest.getmCount();
                    if (giftCount > 0) {
                        for (GiftListResult.Gift g : gifts) {
                            if (g.getId() == Long.parseLong(entry.getKey().toString())) {
                                BagGift bg = new BagGift(g);
                                bg.setNum(giftCount);
                                rst.add(bg);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Each trumpet of type 1 with a positive count becomes one BagTrumpetGift, even when there
        // is no gift list.
        if (data != null && data.getBagTrumpet() != null) {
            for (Map.Entry<Object, BagGiftResult.Data.BagTrumpet> entry : data.getBagTrumpet().entrySet()) {
                BagTrumpetGift btg = new BagTrumpetGift();
                BagGiftResult.Data.BagTrumpet bt = entry.getValue();
                if (bt.getmType() == 1L && bt.getmCount() > 0) {
                    btg.setNum(bt.getmCount());
                    rst.add(btg);
                }
            }
        }
        // An empty bag gives null rather than an empty list, and setGifts receives that null for
        // the bag page.
        if (rst != null && rst.size() > 0) {
            return rst;
        } else {
            return null;
        }
    }

    private void init() {
        pages = new ArrayList();
        int count = 0;
        try {
            // A missing gift list or category list lands in the catch and leaves count at 0.
            count = GiftUtils.getGiftListResult().getData().getCategoryList().size();
        } catch (Exception e) {
            Log.e("error", "CoolPad gift null");
        }

        final int categoryCount = count;
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Without a listener, neither the report nor the inner pager reset happens.
                if (selectListener != null) {
                    selectListener.onCategorySelected(i);
                    // The bag page comes after the last inner pager and has no inner pager to reset.
                    // innerPagers indices match category indices because the bag page is last.
                    if (innerPagers != null && i < innerPagers.size()) {
                        innerPagers.get(i).setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        loadCategories();
    }

    private int getPageHeight() {
        // Computed on the first measure and cached. Example: on a 1080 px wide screen where 10 dp
        // is 30 px, 2 dp is 6 and 12 dp is 36, (1080 − 150) / 4 = 232, divided by 0.849 gives 273,
        // times 2 is 546, and adding 60 + 6 + 36 gives 648.
        if (cachedPageHeight == 0) {
            // two rows of cells, four per row, plus paddings
            cachedPageHeight = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(10) * 5) / 4 / 0.849f) * 2
                    + ScreenUtils.dpToPx(10) * 2 + ScreenUtils.dpToPx(2) + ScreenUtils.dpToPx(12);
        }

        return cachedPageHeight;
    }

    public GiftListResult.Gift getSelectedGift() {
        GiftListResult.Gift gift = null;
        // The bag page sits at the index equal to the category count.
        if (GiftUtils.getGiftListResult().getData().getCategoryList().size() == getCurrentItem()) {
            if (pages.size() > 0) {
                gift = ((NestedGiftPage) pages.get(getCurrentItem())).getSelectedGift();
            }
        } else {
            if (pages.size() > 0) {
                gift = ((GiftViewPager) pages.get(getCurrentItem())).getSelectedGift();
            }
        }
        return gift;
    }

    @Override
    public void onCategorySelected(int index) {

    }

    @Override
    public void onIndicatorUpdate(int pageCount, int pageIndex) {
        // selectListener is used without a null check, so it must be set before any inner pager
        // reports.
        selectListener.onIndicatorUpdate(pageCount, pageIndex);
    }

    public void setSelectListener(GiftCategoryListener selectGiftListener) {
        this.selectListener = selectGiftListener;
    }

    public void loadCategories() {
        // Without a gift list, or with no categories, the existing pages and adapter stay as they
        // are.
        if(GiftUtils.getGiftListResult() == null||GiftUtils.getGiftListResult().getData().getCategoryList().size()<=0){
            return ;
        }
        pages.clear();
        final List<GiftListResult.Category> list = GiftUtils.getGiftListResult().getData().getCategoryList();
        final int categorySize = list.size();
        pageItemCounts = new int[categorySize + 1];
        innerPagers = new ArrayList<InnerGiftViewPager>();
        for (int i = 0; i < categorySize + 1; ++i) {

            if (i == categorySize) {
                NestedGiftPage pager = (NestedGiftPage) inflate(getContext(), R.layout
                        .nested_gift_page, null);
                BagGiftResult bagGiftResult = GiftUtils.getBagGiftResult();
                pager.setGifts(bagGiftResult != null ? buildBagGifts(bagGiftResult.getData()) : null);
                pages.add(pager);
            } else {
                currentCategoryId = list.get(i).getId();
                InnerGiftViewPager pager = (InnerGiftViewPager) inflate(getContext(), R.layout.ineer_nested_gift_page, null);
                pageItemCounts[i] = pager.pages.size();
                innerPagers.add(pager);
                // Inner pagers report to this instance, which forwards their indicator updates
                // through onIndicatorUpdate.
                pager.setSelectListener(this);
                pages.add(pager);
            }
        }

        // A new adapter replaces any earlier one, and then the first page is selected.
        setAdapter(new ListPagerAdapter<>(pages));
        setCurrentItem(0, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, the pager is measured at exactly the computed page
        // height.
        int height = getPageHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
