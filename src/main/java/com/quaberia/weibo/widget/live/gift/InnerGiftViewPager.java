/*
 * Pages through the gifts of one category, GiftViewPager.currentCategoryId, with eight gifts per
 * NestedGiftPage. loadCategories filters the loaded gift list, splits it into pages and installs a
 * new adapter; it runs at construction and again when the dialog's data changes. Page changes are
 * forwarded to the category listener as both a category selection and an indicator update. The
 * pager's height is forced to a fixed two-row value.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class InnerGiftViewPager extends GiftViewPager {

    /**
     * Rebuilt by loadCategories; getSelectedGift indexes into it with the current item.
     */
    public List<NestedGiftPage> pages = new ArrayList<NestedGiftPage>();
    /**
     * 0 means the height has not been computed yet; see getPageHeight.
     */
    private int cachedHeight;
    private int pageCount;
    private GiftCategoryListener categoryListener;

    /**
     * Collects the gifts in the category whose getmBagShow() is not 1, in list order. It returns
     * null, never an empty list, when the list is not loaded or nothing matches.
     */
    private List<GiftListResult.Gift> getGiftsByCategory(long categoryId) {
        if (GiftUtils.getGiftListResult() != null) {
            List<GiftListResult.Gift> originalList = GiftUtils.getGiftListResult().getData().getGiftList();
            List<GiftListResult.Gift> categoryGiftList = new ArrayList<GiftListResult.Gift>();

            for (int i = 0; i < originalList.size(); i++) {
                if (originalList.get(i).getCategoryId() == categoryId) {
                    if (originalList.get(i).getmBagShow() != 1) {
                        categoryGiftList.add(originalList.get(i));
                    }
                }

            }
            if (categoryGiftList.size() > 0) {
                return categoryGiftList;
            }
        }
        return null;
    }

    /**
     * The inflated page already has its adapter from onFinishInflate, so setGifts and setEmptyText
     * can be called right away.
     */
    private void addPage(List<GiftListResult.Gift> gifts) {
        NestedGiftPage nestedGiftPage = (NestedGiftPage) View.inflate(getContext(), R.layout.nested_gift_page, null);
        nestedGiftPage.setGifts(gifts);
        nestedGiftPage.setEmptyText(getContext().getString(R.string.no_gift_for_this_category));
        pages.add(nestedGiftPage);
    }

    public InnerGiftViewPager(Context context) {
        super(context);
        init();
    }

    public InnerGiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The category listener is still null when loadCategories first runs here, so the initial
     * setCurrentItem reports nothing; the dialog sets the listener afterwards.
     */
    private void init() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                if (categoryListener != null) {
                    categoryListener.onCategorySelected(position);
                    categoryListener.onIndicatorUpdate(pageCount, position);
                }
            }
        });
        loadCategories();
    }

    /**
     * Cell width is the screen width minus five 10dp gaps, divided by four; cell height is that
     * width over 0.849, and the page holds two cells plus 2×10dp, 2dp and 12dp. With a 1080px
     * screen and 3px per dp: (1080−150)/4 = 232, 232/0.849 gives 273, and 273×2+60+6+36 = 648.
     */
    private int getPageHeight() {
        if (cachedHeight == 0) {
            int gridHeight = (int) (((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(10) * 5) / 4) / 0.849f);
            cachedHeight = gridHeight * 2 + ScreenUtils.dpToPx(10) * 2 + ScreenUtils.dpToPx(2) + ScreenUtils.dpToPx(12);
        }
        return cachedHeight;
    }

    @Override
    public GiftListResult.Gift getSelectedGift() {
        return pages.size() > 0 ? pages.get(getCurrentItem()).getSelectedGift() : null;
    }

    @Override
    public void setSelectListener(GiftCategoryListener listener) {
        categoryListener = listener;
    }

    @Override
    public void loadCategories() {
        if (pages == null) {
            pages = new ArrayList<NestedGiftPage>();
        }
        pages.clear();
        List<GiftListResult.Gift> gifts = getGiftsByCategory(GiftViewPager.currentCategoryId);
        // With no gifts, pages stays empty while the adapter and pageCount keep their previous
        // values.
        if (gifts != null) {
            if (gifts.size() <= 8) {
                addPage(gifts);
                pageCount = 1;
            } else {
                // For example, 19 gifts: 19 % 8 is 3, so pageCount is 3 with pages [0,8), [8,16)
                // and [16,19); the last page takes whatever is left.
                pageCount = gifts.size() % 8 == 0 ? gifts.size() / 8 : gifts.size() / 8 + 1;

                for (int i = 1; i <= pageCount; i++) {
                    if (i == pageCount) {
                        addPage(gifts.subList((i - 1) * 8, gifts.size()));
                    } else {
                        addPage(gifts.subList((i - 1) * 8, i * 8));
                    }
                }
            }
            setAdapter(new ListPagerAdapter<NestedGiftPage>(pages));
            setCurrentItem(0, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec. A ViewPager does not size itself to its children, so
        // the fixed page height is imposed here.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getPageHeight(), MeasureSpec.EXACTLY));
    }
}
