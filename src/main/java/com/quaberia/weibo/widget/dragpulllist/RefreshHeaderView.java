/*
 * Header strip for the pull-to-refresh edge, the counterpart of RefreshFooterView: setState maps
 * each RefreshState to arrow, progress bar and label, and entering REFRESHING calls the
 * OnRefreshStartListener. It also shows a last-updated line set through setUpdatedAt, and declares
 * the listener interface that both header and footer report to.
 */
package com.quaberia.weibo.widget.dragpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.dragpulllist.DragRefreshPullLoadView.RefreshState;
import com.lorrovio.lib.widget.anim.AnimationFactory;

public class RefreshHeaderView extends LinearLayout {

    private TextView pullText;
    private ImageView arrowImage;
    /**
     * Written at the end of setState so cases can see the previous state.
     */
    private RefreshState state = RefreshState.NORMAL;
    private OnRefreshStartListener listener;
    private ProgressBar progressBar;
    private TextView updatedAtText;

    public RefreshHeaderView(Context context, OnRefreshStartListener listener) {
        super(context);
        if (listener == null)
            throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
        this.listener = listener;
        initView(context);
    }

    public RefreshState getState() {
        return state;
    }

    public void setState(RefreshState state) {
        switch (state) {
            case NORMAL:
                // Unlike the footer, the header hides its arrow when NORMAL; the image is restored
                // after REFRESHING cleared it.
                arrowImage.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.img_refresh_down_arrow);
                pullText.setText(R.string.pull_to_refresh_pull_label);
                progressBar.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                pullText.setText(R.string.pull_to_refresh_release_label);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(AnimationFactory.createRotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 200, true, new LinearInterpolator()));
                break;
            case PULL_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Turns the arrow back only when coming from RELEASE_TO_REFRESH, reversing that
                // case's animation.
                if (this.state == RefreshState.RELEASE_TO_REFRESH) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(AnimationFactory.createRotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 200, true, new LinearInterpolator()));
                }
                pullText.setText(R.string.pull_to_refresh_pull_label);
                break;
            case REFRESHING:
                // The pull view answers by scheduling its refresh timeout; a repeated REFRESHING
                // notifies it again.
                if (listener != null)
                    listener.onRefresh();
                arrowImage.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageDrawable(null);
                progressBar.setVisibility(View.VISIBLE);
                pullText.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            // RELEASE_TO_END changes nothing visible here, but the state is still stored.
            default:
                break;
        }
        this.state = state;
    }

    public void setUpdatedAt(String date) {
        // Takes ready-made text; the pull view builds it from a label and the current time.
        updatedAtText.setText(date);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_header,
                null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout);
        progressBar = (ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress);
        arrowImage = (ImageView) layout
                .findViewById(R.id.pull_to_refresh_image);
        pullText = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
        updatedAtText = (TextView) layout.findViewById(R.id.pull_to_refresh_updated_at);
    }

    /**
     * Notified each time the header or footer enters REFRESHING.
     */
    public interface OnRefreshStartListener {
        void onRefresh();
    }


}
