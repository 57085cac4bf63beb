/*
 * Builds in code the header an AbcPullToRefreshLayout puts above its content: a centered label row
 * over a thin progress line. The layout drives it through three states, calling showPull while a
 * drag moves, showRefreshing once a refresh starts, and reset to hide it. The StateListener is
 * only stored here, for the list to read through the layout.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.actionbarcompat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrovio.lib.R;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.StateListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.smoothprogressbar.SmoothProgressDrawable;

/**
 * The bar on top of an AbcPullToRefreshLayout: a label that follows the pull, and a running
 * progress line while refreshing. It also keeps the layout's StateListener.
 */
public class RefreshHeader extends LinearLayout {
    private final TextView labelView;
    private final ProgressBar progressBar;
    private String refreshingMessage;
    private StateListener stateListener;

    public RefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.DKGRAY);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Ten dp of padding and the four dp line height are converted to pixels for the current
        // screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        labelView.setPadding(padding, padding, padding, padding);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        // An indeterminate horizontal bar drawing a SmoothProgressDrawable with the builder's
        // defaults gives the moving line.
        progressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(context).build());
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));

        // Default text until setRefreshingMessage replaces it.
        refreshingMessage = context.getString(R.string.pull_to_refresh_refreshing_label);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    public void setRefreshingMessage(String message) {
        // Only the next showRefreshing shows the new text; a header already refreshing keeps its
        // label.
        refreshingMessage = message;
    }

    /**
     * Shown while the content is pulled; armed means a release now refreshes.
     */
    void showPull(boolean armed) {
        setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the line's height, so the header does not change size
        // between pulling and refreshing.
        progressBar.setVisibility(View.INVISIBLE);
        labelView.setText(armed ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
    }

    void showRefreshing() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(refreshingMessage);
    }

    void reset() {
        // GONE removes the header from layout; the label keeps its old text because every show
        // method sets it again.
        setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
