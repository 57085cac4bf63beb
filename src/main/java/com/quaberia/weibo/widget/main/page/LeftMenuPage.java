/*
 * Hosts both drawer variants and shows the signed-in or signed-out page according to LoginState,
 * forwarding the page listener and plaza selection to whichever page is current. update() flips
 * visibility, refreshes the visible page and re-forwards the listener. When the login state
 * differs from the one last recorded, it also re-selects plaza on the new page.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.Refreshable;
import com.lorrovio.lib.ui.MenuCallback;
import com.lorrovio.lib.util.LoginState;

public class LeftMenuPage extends LinearLayout implements Refreshable {
    private LeftMenuLoginPage loginPage;
    private LeftMenuUnloginPage unloginPage;
    /**
     * The login state seen at the last update; a change since then triggers selectPlaza.
     */
    private boolean wasLoggedIn;

    private MenuCallback pageListener;

    public LeftMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void selectPlaza() {
        if (LoginState.isLoggedIn()) {
            loginPage.selectPlaza();
        } else {
            unloginPage.selectPlaza();
        }
    }

    public void setPageListener(MenuCallback listener) {
        pageListener = listener;
        if (LoginState.isLoggedIn()) {
            loginPage.setPageListener(listener);
        } else {
            unloginPage.setPageListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loginPage = (LeftMenuLoginPage) findViewById(R.id.layout_left_menu_login);
        unloginPage = (LeftMenuUnloginPage) findViewById(R.id.layout_left_menu_unlogin);
        // Recorded before update(), so the first update sees no change and does not simulate a
        // plaza click while pageListener is still null.
        wasLoggedIn = LoginState.isLoggedIn();
        update();
    }

    @Override
    public void update() {
        if (LoginState.isLoggedIn()) {
            findViewById(R.id.layout_left_menu_login).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_left_menu_unlogin).setVisibility(View.GONE);
            loginPage.update();
        } else {
            findViewById(R.id.layout_left_menu_login).setVisibility(View.GONE);
            findViewById(R.id.layout_left_menu_unlogin).setVisibility(View.VISIBLE);
            unloginPage.update();
        }

        // Re-forwarding here hands the listener to the newly visible page after a login switch. It
        // must come before selectPlaza, whose simulated click calls pageListener.
        setPageListener(pageListener);

        if (LoginState.isLoggedIn() != wasLoggedIn) {
            selectPlaza();
            wasLoggedIn = LoginState.isLoggedIn();
        }
    }
}
