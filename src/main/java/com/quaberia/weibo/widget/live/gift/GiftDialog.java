/*
 * Shows a gift picker anchored to the bottom of the screen for a live room and sends the chosen
 * gift to a chosen target. A single open dialog is kept in a static field: the constructor sets
 * it, getInstance returns it, and dismiss clears it so the next call builds a fresh one. The
 * dialog registers itself as the listener of the category bar, the gift pager and every
 * NestedGiftPage. Page and category changes come back through onCategorySelected and
 * onIndicatorUpdate, and gift taps come back through setSelectedGiftView and setBarVisibility. The
 * send button collects the current page's gift, the tapped cell, the target tag and the count text
 * that SendGiftBar fills, then hands them to GiftUtils.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.lib.widget.strings.UiStrings;

public class GiftDialog extends BaseDialog implements View.OnClickListener, GiftSelectListener,
        GiftCategoryListener, DataChangeListener {

    /**
     * Read by getInstance and by a trumpet tap in NestedGiftPage; it is null before the first
     * build and after dismiss.
     */
    private static GiftDialog instance;
    private LinearLayout indicatorBar;
    /**
     * One dot per page of the current category, rebuilt by setupIndicators; it stays null until a
     * rebuild runs with the gift list loaded.
     */
    private ImageView[] indicatorViews = null;
    /**
     * The grid cell that a NestedGiftPage reported on tap; sendGift refuses to send while this is
     * null and looks up the cell's gift_image.
     */
    private View selectedGiftView;
    private GiftTypeIndicatorBar typeIndicatorBar;
    private GiftViewPager contentPager;
    private SendGiftBar sendGiftBar;

    /**
     * Views are looked up and listeners wired before setupIndicators(0) runs, because that call
     * reads contentPager's page counts; the EventCenter registration is undone in dismiss.
     */
    private GiftDialog(Context context, int theme) {
        super(context, theme, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        findViewById(R.id.recharge_bar).setOnClickListener(this);
        findViewById(R.id.send_button).setOnClickListener(this);
        typeIndicatorBar = (GiftTypeIndicatorBar) findViewById(R.id.gift_type_indicator_bar);
        typeIndicatorBar.setSelectListener(this);
        contentPager = (GiftViewPager) findViewById(R.id.id_gift_content_pager);
        contentPager.setSelectListener(this);
        sendGiftBar = (SendGiftBar) findViewById(R.id.send_gift_layout);
        setupTargetOffset();
        updateLoadingTip();
        updateCoinInfo();
        setCanceledOnTouchOutside(true);
        EventCenter.getInstance().addListener(EventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY, this);
        instance = this;
        NestedGiftPage.setSelectListener(this);
        setupIndicators(0);
    }

    /**
     * Returns the open dialog or builds one. The context and theme are used only when building, so
     * a later call with another theme still gets the existing dialog.
     */
    public static GiftDialog getInstance(Context context, int theme) {
        if (instance == null) {
            instance = new GiftDialog(context, theme);
        }
        return instance;
    }

    /**
     * Runs once, after the first layout pass. It measures how far target_text sits below the
     * category bar on screen and passes that to SendGiftBar as the y offset for its popups. For
     * example, target at y=1500 and bar at y=1100 give 400. The listener removes itself, so later
     * layouts do not recompute the offset.
     */
    private void setupTargetOffset() {
        final View targetView = findViewById(R.id.target_text);
        ViewTreeObserver vto = targetView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] viewOnScreenLoc = new int[2];
                targetView.getLocationOnScreen(viewOnScreenLoc);
                int[] dialogOnScreenLoc = new int[2];
                typeIndicatorBar.getLocationOnScreen(dialogOnScreenLoc);
                sendGiftBar.setOffsetY(viewOnScreenLoc[1] - dialogOnScreenLoc[1]);
                targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Shows the loading tip and hides the pager until GiftUtils holds a gift list, and requests
     * the list while it is missing; onDataChanged calls this again when the notify event arrives.
     */
    private void updateLoadingTip() {
        if (GiftUtils.getGiftListResult() != null) {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.GONE);
            contentPager.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
            DataRequestHelper.loadGiftList();
        }
    }

    /**
     * Marks dot index as current and resets the other dots among the first count. For example,
     * count 3 with index 1 lights dot 1 and resets dots 0 and 2. Both values must fit inside
     * indicatorViews as setupIndicators sized it.
     */
    private void updateIndicator(int count, int index) {
        for (int i = 0; i < count; i++) {
            indicatorViews[index].setBackgroundResource(R.drawable.indicators_now);
            if (index != i) {
                indicatorViews[i].setBackgroundResource(R.drawable.indicators_default);
            }
        }
    }

    /**
     * Logged in: shows the coin balance, using 0 when there is no Finance, plus the recharge
     * label; the balance text is left as is when no user info is cached. Logged out: hides the
     * gold icon (INVISIBLE keeps its space) and shows login prompts.
     */
    private void updateCoinInfo() {
        if (LoginUtils.isLoggedIn()) {
            UserInfoResult userInfo = UserInfoHelper.getUserInfo();
            if (userInfo != null) {
                Finance fc = userInfo.getData().getFinance();
                long coinCount = fc != null ? fc.getCoinCount() : 0;
                ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.my_coins, coinCount));
            }
            ((TextView) findViewById(R.id.id_recharge_bar_text)).setText(getContext().getString(R.string.send_gift_recharge));
        } else {
            findViewById(R.id.gold_icon).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.login_to_get_more_coin));
            ((TextView) findViewById(R.id.id_recharge_bar_text)).setText(getContext().getString(R.string.login_immediately));
        }
    }

    /**
     * Rebuilds the page dots for a category using contentPager.pageItemCounts. The bar is emptied
     * first, and it is left empty while the list is not loaded or when the index equals the
     * category count plus one.
     */
    private void setupIndicators(int currentCategory) {
        int count = contentPager.pageItemCounts[currentCategory];
        indicatorBar = (LinearLayout) findViewById(R.id.gift_indicator);
        indicatorBar.removeAllViews();
        // the gift list may still be loading
        if (GiftUtils.getGiftListResult() != null
                && currentCategory != GiftUtils.getGiftListResult().getData().getCategoryList().size() + 1) {
            indicatorViews = new ImageView[count];
            for (int i = 0; i < indicatorViews.length; i++) {
                indicatorViews[i] = new ImageView(getContext());
                indicatorViews[i].setBackgroundResource(R.drawable.indicators_default);
                if (i == 0) {
                    indicatorViews[i].setBackgroundResource(R.drawable.indicators_now);
                }
                indicatorBar.addView(indicatorViews[i]);
                // addView without params gives the child LinearLayout.LayoutParams, so this cast
                // holds; each dot becomes a 6dp square with a 10dp left gap.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorViews[i].getLayoutParams();
                layoutParams.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);
                layoutParams.height = ScreenUtils.dpToPx(6);
                layoutParams.width = ScreenUtils.dpToPx(6);
                indicatorViews[i].setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Checks in this order: a gift on the current page, login, a target in target_text's tag, a
     * tapped cell, a numeric count, the 1314 cap, then network. Each failure shows a toast and
     * leaves the dialog open, except the logged-out case, which opens login and dismisses.
     */
    private void sendGift() {
        GiftListResult.Gift gift = contentPager.getSelectedGift();
        if (gift != null) {
            try {
                //判断是否登陆
                if (LoginUtils.isLoggedIn()) {
                    Message.To target = (Message.To) findViewById(R.id.target_text).getTag();
                    if (target == null) {
                        ToastUtils.showToast(R.string.select_send_gift_target, Toast.LENGTH_SHORT);
                        return;
                    }
                    View selectedGiftView = this.selectedGiftView;
                    if (selectedGiftView == null) {
                        ToastUtils.showToast(R.string.pls_choose_gift, Toast.LENGTH_SHORT);
                        return;
                    }
                    long targetId = target.getId();
                    //礼物数量
                    int giftCount = Integer.valueOf(((EditText) findViewById(R.id.count_edit)).getText().toString());
                    // Only counts above 1314 are turned away here; 1314 goes through, while 1315
                    // shows max_gift_num.
                    if (giftCount <= 1314) {
                        ImageView giftImage = (ImageView) selectedGiftView.findViewById(R.id.gift_image);
                        if (ActivityRouter.isNetworkAvailable(getContext())) {
                            GiftUtils.sendGiftFromDialog(this, targetId, gift, giftCount, giftImage);
                        } else {
                            ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showToast(R.string.max_gift_num, Toast.LENGTH_LONG);
                    }
                } else {
                    ActivityRouter.openLoginWithTitles(getContext(), UiStrings.getRoomTitle(), UiStrings.getAudienceTitle(), UiStrings.getRetryText());
                    dismiss();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.pls_input_valid_num, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showToast(R.string.pls_choose_gift, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Called by the pager on a page change and by the category bar. The pager is moved only when
     * it is on another page, so a call that came from the pager itself does not scroll it again;
     * the dots are then rebuilt for pos.
     */
    @Override
    public void onCategorySelected(int pos) {
        if (contentPager.getCurrentItem() != pos) {
            contentPager.setCurrentItem(pos, true);
        }
        typeIndicatorBar.selectCategory(pos);
        setupIndicators(pos);
    }

    @Override
    public void onIndicatorUpdate(int count, int index) {
        updateIndicator(count, index);
    }

    @Override
    public void setSelectedGiftView(View giftView) {
        selectedGiftView = giftView;
    }

    /**
     * SendGiftBar stores the target as target_text's tag, which is where sendGift reads it.
     */
    public void setTarget(Message.To to) {
        sendGiftBar.setTarget(to);
    }

    /**
     * Called on a gift tap: applies the given visibility to the send bar and hides the recharge
     * bar whatever value is passed.
     */
    @Override
    public void setBarVisibility(int visibility) {
        findViewById(R.id.send_gift_layout).setVisibility(visibility);
        findViewById(R.id.recharge_bar).setVisibility(View.GONE);
    }

    /**
     * Unregisters from EventCenter and clears the static instance so the next getInstance builds a
     * new dialog; open target and count popups are closed as well.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventCenter.getInstance().removeListener(this);
        instance = null;
        sendGiftBar.dismissPopups();
    }

    @Override
    public void onClick(View v) {
        // A recharge tap sends logged-in users to recharge and everyone else to login, and closes
        // the dialog either way.
        if (v.getId() == R.id.recharge_bar) {
            if (LoginUtils.isLoggedIn()) {
                ActivityRouter.openRecharge(getContext());
            } else {
                ActivityRouter.openLogin(getContext());
            }
            com.baidu.mobstat.d.a(getContext(), "lv_gf_recharge", "pass", 1);
            com.umeng.a.c.b(getContext(), "lv_gf_recharge");
            dismiss();
        } else if (v.getId() == R.id.send_button) {
            // sendGift closes the dialog itself; it stays open when sendGift stops early with a toast.
            sendGift();
        }
    }

    /**
     * Runs on ISSUE_GIFT_LIST_DIALOG_NOTIFY: updates the loading tip, then refills the categories
     * and gift pages from the current list.
     */
    @Override
    public void onDataChanged(EventType type, Object data) {
        updateLoadingTip();
        typeIndicatorBar.populateCategories();
        contentPager.loadCategories();
    }
}
