/*
 * A horizontal scroll container that slides a left menu out from under the main content. Its first
 * child must be a LinearLayout holding the menu and then the content; onMeasure sizes them so that
 * scroll x 0 shows the menu and maxScrollX hides it. open, close, toggle and a touch release each
 * snap to one end, store "isOpen" in preferences and show or hide toggleView, so setToggleView
 * must be called first. onScrollChanged scales and fades both panes from the scroll fraction, and
 * update swaps the logged-in and logged-out menu pages.
 */
package com.quaberia.weibo.widget.main.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.Refreshable;
import com.lorrovio.lib.util.LoginState;
import com.lorrovio.lib.ui.MenuCallback;

/**
 * 侧滑菜单行为容器控件
 */
public class SlidingMenu extends HorizontalScrollView implements Refreshable {
    /**
     * Taken from the first child LinearLayout in onMeasure, so they are null until the first
     * measure pass.
     */
    private ViewGroup leftMenuView;
    private ViewGroup mainContentView;
    private LeftMenuLoginPage loginMenu;
    private LeftMenuUnloginPage unloginMenu;
    /**
     * Login state seen at the last menu reset; update compares it with the current state to detect
     * a login or logout.
     */
    private boolean lastLoginState;
    /**
     * May stay null until setMenuCallback; update passes it again to whichever menu page is
     * active.
     */
    private MenuCallback menuCallback;

    private Context appContext;
    /**
     * Set through setToggleView; it is visible while the menu is open and gone while closed.
     */
    private LinearLayout toggleView;

    /**
     * screen width
     */
    private int screenWidth;

    /**
     * The margin from left margin
     */
    private int menuMargin;
    /**
     * Can scroll to max width
     */
    private int maxScrollX;
    /**
     * half of menu width
     */
    private int halfScrollX;

    /**
     * Set on the first changed layout; after that onMeasure stops resizing the two panes.
     */
    private boolean laidOut;
    /**
     * True when the menu is shown, which is scroll x 0.
     */
    public boolean opened;

    public SlidingMenu(Context context) {
        this(context, null, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        appContext = context;
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ScreenUtil.getScreenWidth(context);

        // get custom margin
        TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
        // getIndexCount counts only the attributes actually given, not every attribute in the
        // styleable.
        int n = attr.getIndexCount();

        // The loop visits only attributes set in XML. If the margin attribute is absent,
        // menuMargin keeps the 50dp default.
        menuMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        for (int i = 0; i < n; i++) {
            int attrIndex = attr.getIndex(i);
            switch (attrIndex) {
                case R.styleable.SlidingMenu_menuMargin: // menu margin
                    menuMargin = attr.getDimensionPixelSize(attrIndex, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
                    break;
            }
        }

        // Recycling returns the TypedArray to its pool, so it must come after all reads.
        attr.recycle();
    }

    /**
     * The pager's visible rect is in window coordinates, so it is shifted by the root view's
     * screen position before being compared with raw screen coordinates. For example, a root at
     * (0, 72) turns a pager top of 100 into 172. A pager with this id must exist among the
     * descendants.
     */
    private boolean isTouchOnPager(MotionEvent e) {
        Rect outRect = new Rect();
        ViewPager pager = (ViewPager) findViewById(R.id.id_main_page_pager);
        pager.getGlobalVisibleRect(outRect);
        int[] rootLocation = new int[2];
        getRootView().getLocationOnScreen(rootLocation);
        outRect.offset(rootLocation[0], rootLocation[1]);

        return outRect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    /**
     * Open menu
     */
    public void open() {
        // The guard keeps a repeated open from scrolling again or rewriting the preference.
        if (!opened) {
            smoothScrollTo(0, 0);
            // Stores "1" under key "isOpen" in the "isOpenLeftMenu" file; commit writes
            // synchronously.
            SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isOpen", "1");
            editor.commit();
            opened = true;

            toggleView.setVisibility(VISIBLE);
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent intent) {
        // unloginMenu is found in onFinishInflate, so this and setActivity work only after
        // inflation.
        unloginMenu.handleLoginResult(requestCode, resultCode, intent);
    }

    public void setActivity(Activity activity) {
        unloginMenu.initTencent(activity);
    }

    public void setToggleView(LinearLayout toggleView) {
        this.toggleView = toggleView;
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;

        // Only the active page gets the listener; update calls this again after the login state
        // changes.
        if (LoginState.isLoggedIn()) {
            loginMenu.setPageListener(menuCallback);
        } else {
            unloginMenu.setPageListener(menuCallback);
        }
    }

    /**
     * Close menu
     */
    public void close() {
        if (opened) {
            // Scrolling to maxScrollX pushes the menu off screen, so the content fills the width.
            smoothScrollTo(maxScrollX, 0);
            SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isOpen", "0");
            editor.commit();
            opened = false;

            toggleView.setVisibility(GONE);
        }
    }

    /**
     * Open or close menu
     */
    public void toggle() {
        if (opened) {
            close();
        } else {
            open();
        }
    }

    /**
     * Selects the plaza entry on whichever menu page matches the current login state.
     */
    public void resetMenu() {
        if (LoginState.isLoggedIn()) {
            loginMenu.selectPlaza();
        } else {
            unloginMenu.selectPlaza();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loginMenu = (LeftMenuLoginPage) findViewById(R.id.layout_left_menu_login);
        unloginMenu = (LeftMenuUnloginPage) findViewById(R.id.layout_left_menu_unlogin);
        // Recorded before update so that the first update sees no change and skips resetMenu.
        lastLoginState = LoginState.isLoggedIn();
        update();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isTouchEvent = false;

        // While open, normal scroll interception applies. While closed, this view intercepts only
        // touches on the pager area, and it asks its parent not to intercept them; other touches
        // return false and go to the children.
        if (opened) {
            isTouchEvent = super.onInterceptTouchEvent(ev);
        } else {
            if (isTouchOnPager(ev)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                isTouchEvent = super.onInterceptTouchEvent(ev);
            } else {
                requestDisallowInterceptTouchEvent(false);
            }
        }

        return isTouchEvent;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true on the first layout and on size changes.
        if (changed) {
            // Each size change scrolls to the position that opened says.
            this.scrollTo(opened ? 0 : maxScrollX, 0);
            laidOut = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: screenWidth 1080 and menuMargin 150 px (50dp at density 3) give maxScrollX 930
        // and halfScrollX 465, so the row is 930 + 1080 = 2010 px wide.
        if (!laidOut) {
            LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
            leftMenuView = (ViewGroup) linearLayout.getChildAt(0);
            mainContentView = (ViewGroup) linearLayout.getChildAt(1);

            maxScrollX = screenWidth - menuMargin;
            halfScrollX = maxScrollX / 2;
            leftMenuView.getLayoutParams().width = maxScrollX;
            mainContentView.getLayoutParams().width = screenWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scale runs from 0 when open to 1 when closed. At l = 465 of 930, scale is 0.5, the menu
        // scale is 0.85, the content scale is 0.9, alpha is 0.8 and the menu shift is 0.5 × 930 ×
        // 0.7 = 325.5.
        float scale = l * 1.0f / maxScrollX;
        float leftMenuScale = 1 - 0.3f * scale;
        float mainContentScale = 0.8f + 0.2f * scale;

        com.nineoldandroids.view.ViewHelper.setScaleX(leftMenuView, leftMenuScale);
        com.nineoldandroids.view.ViewHelper.setScaleY(leftMenuView, leftMenuScale);
        com.nineoldandroids.view.ViewHelper.setAlpha(leftMenuView, 0.6f + 0.4f * (1 - scale));

        float leftMenuTranslationToRight = 0.7f;
        // The shift partly cancels the scroll, so the menu seems to slide out more slowly than the
        // content.
        com.nineoldandroids.view.ViewHelper.setTranslationX(leftMenuView, scale * maxScrollX * leftMenuTranslationToRight);
        // The left-edge, vertically centred pivot makes the content shrink toward its left edge.
        com.nineoldandroids.view.ViewHelper.setPivotX(mainContentView, 0.0f);
        com.nineoldandroids.view.ViewHelper.setPivotY(mainContentView, mainContentView.getHeight() / 2);
        com.nineoldandroids.view.ViewHelper.setScaleX(mainContentView, mainContentScale);
        com.nineoldandroids.view.ViewHelper.setScaleY(mainContentView, mainContentScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A release is consumed here without reaching super, which snaps to the nearer end instead
        // of flinging. Example: scroll x 500 > 465 closes the menu, while exactly 465 opens it.
        boolean eventHandled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getScrollX() > halfScrollX) {
                    smoothScrollTo(maxScrollX, 0);
                    opened = false;
                    SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("isOpen", "0");
                    editor.commit();
                    toggleView.setVisibility(GONE);
                } else {
                    smoothScrollTo(0, 0);
                    opened = true;
                    SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("isOpen", "1");
                    editor.commit();
                    toggleView.setVisibility(VISIBLE);
                }
                break;

            default:
                // Down and move go to HorizontalScrollView, which does the drag scrolling.
                eventHandled = super.onTouchEvent(ev);
                break;
        }

        return eventHandled;
    }

    // snaps the menu open or closed on release; never consumes the event
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            boolean consumed = false;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Same threshold as onTouchEvent: only a scroll beyond halfScrollX closes the
                    // menu.
                    if (getScrollX() > halfScrollX) {
                        smoothScrollTo(maxScrollX, 0);
                        opened = false;
                        SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("isOpen", "0");
                        editor.commit();
                        toggleView.setVisibility(GONE);
                    } else {
                        smoothScrollTo(0, 0);
                        opened = true;
                        SharedPreferences prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("isOpen", "1");
                        editor.commit();
                        toggleView.setVisibility(VISIBLE);
                    }

                    return consumed;

                default:
                    return consumed;
            }
        }
    };

    @Override
    public void update() {
        if (LoginState.isLoggedIn()) {
            findViewById(R.id.layout_left_menu_login).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_left_menu_unlogin).setVisibility(View.GONE);

            loginMenu.update();
        } else {
            findViewById(R.id.layout_left_menu_login).setVisibility(View.GONE);
            findViewById(R.id.layout_left_menu_unlogin).setVisibility(View.VISIBLE);

            unloginMenu.update();
        }

        // Rebinds the callback because only the page visible before the swap had it.
        setMenuCallback(menuCallback);

        // After a login or logout the new page starts on the plaza, and the new state is recorded
        // so that the reset happens once.
        if (LoginState.isLoggedIn() != lastLoginState) {
            resetMenu();
            lastLoginState = LoginState.isLoggedIn();
        }
    }
}
