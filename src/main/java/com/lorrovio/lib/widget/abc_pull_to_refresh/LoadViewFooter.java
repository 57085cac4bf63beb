/*
 * Wraps an inflated footer layout as this view's only child and keeps handles to its progress and
 * message views. The footer starts hidden. showFooter and hideFooter toggle only the wrapper's
 * visibility, and setBottomMargin changes the space below it. The stored LoadState is set by
 * callers, returned by getState, and put back to NORMAL by reset and showFooterWithoutHint.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;

public class LoadViewFooter extends LinearLayout {
    private View footerView;

    private TextView messageView;
    private View progressView;
    private LoadListView.LoadState state;

    private Context context;

    public LoadViewFooter(Context context) {
        super(context);
        state = LoadListView.LoadState.NORMAL;
        initView(context);
    }

    public LoadViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = LoadListView.LoadState.NORMAL;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // The layout is inflated with no parent, so its root layout attributes are not applied,
        // which is why explicit params are set after it is added.
        footerView = LayoutInflater.from(this.context).inflate(AppResources.LayoutIds.footerLayout, null);

        addView(footerView);
        // These LinearLayout params must stay in place, because getBottomMargin and
        // setBottomMargin cast to them.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressView = footerView.findViewById(AppResources.ViewIds.progress);
        messageView = (TextView) footerView.findViewById(AppResources.ViewIds.message);

        hideFooter();
    }

    protected void reset() {
        state = LoadListView.LoadState.NORMAL;
        hideFooter();
    }

    protected int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        return lp.bottomMargin;
    }

    protected void setBottomMargin(int height) {
        // Negative values are ignored, so setBottomMargin(-5) leaves the current margin as it was.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.bottomMargin = height;
        // Setting the params again makes the new margin take effect on the next layout.
        footerView.setLayoutParams(lp);
    }

    protected void setState(LoadListView.LoadState state) {
        this.state = state;
    }

    protected void showFooterWithoutHint() {
        state = LoadListView.LoadState.NORMAL;

        showFooter();
        // Both children are hidden and nothing here makes them visible again, so a later
        // showFooter still shows an empty footer.
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    protected LoadListView.LoadState getState() {
        return state;
    }

    protected void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    protected void showFooter() {
        footerView.setVisibility(View.VISIBLE);
    }

}
