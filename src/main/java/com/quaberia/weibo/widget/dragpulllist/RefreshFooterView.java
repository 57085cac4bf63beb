/*
 * Footer strip for the pull-to-load edge, inflated from a layout resource and driven only through
 * setState. Each RefreshState maps to a mix of arrow image, progress bar and label text, and
 * entering REFRESHING also calls the OnRefreshStartListener, which the pull view uses to arm its
 * timeout. The state field is written only after the switch, so each case can compare against the
 * previous state.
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

public class RefreshFooterView extends LinearLayout {

    private int pullLabelRes;
    private int releaseLabelRes;
    private int refreshingLabelRes;
    private int endLabelRes;
    private RefreshState state = RefreshState.NORMAL;
    /**
     * Required non-null by the constructor; the pull view passes itself.
     */
    private RefreshHeaderView.OnRefreshStartListener listener;
    private ImageView arrowImage;
    private TextView statusText;
    private ProgressBar progressBar;

    public RefreshFooterView(Context context, RefreshHeaderView.OnRefreshStartListener listener) {
        super(context);
        if (listener == null) throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
        this.listener = listener;
        initView(context);
    }

    public RefreshState getState() {
        return state;
    }

    /**
     * Does not compare with the current state, so setting REFRESHING twice notifies the listener
     * twice.
     */
    public void setState(RefreshState state) {
        switch (state) {
            case NORMAL:
                arrowImage.setVisibility(View.VISIBLE);
                // The image is set again because REFRESHING clears it with setImageDrawable(null).
                arrowImage.setImageResource(R.drawable.img_refresh_up_arrow);
                statusText.setText(pullLabelRes);
                progressBar.setVisibility(View.GONE);
                break;
            case PULL_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The arrow is turned back only when leaving RELEASE_TO_REFRESH; the angle
                // arguments are the swapped pair of that case's animation.
                if (this.state == RefreshState.RELEASE_TO_REFRESH) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(AnimationFactory.createRotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 200, true, new LinearInterpolator()));
                }
                statusText.setText(pullLabelRes);
                break;
            case RELEASE_TO_REFRESH:
                statusText.setText(releaseLabelRes);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(AnimationFactory.createRotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 200, true, new LinearInterpolator()));
                break;
            case REFRESHING:
                if(listener!=null)
                listener.onRefresh();
                arrowImage.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageDrawable(null);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText(refreshingLabelRes);
                break;
            case RELEASE_TO_END:
                // Only the label changes; arrow and progress bar keep their previous look.
                statusText.setText(endLabelRes);
                break;
        }
        this.state = state;
    }


    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer,
                null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout);
        progressBar = (ProgressBar) layout.findViewById(R.id.pull_to_load_progress);
        arrowImage = (ImageView) layout
                .findViewById(R.id.pull_to_load_image);
        statusText = (TextView) layout.findViewById(R.id.pull_to_load_text);
        // Label resource ids are fixed here and applied by setState.
        pullLabelRes = R.string.pull_to_refresh_footer_pull_label;
        releaseLabelRes = R.string.pull_to_refresh_footer_release_label;
        refreshingLabelRes = R.string.pull_to_refresh_footer_refreshing_label;
        endLabelRes = R.string.pull_to_end_release_label;
    }
}
