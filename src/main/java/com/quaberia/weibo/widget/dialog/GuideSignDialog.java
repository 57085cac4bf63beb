/*
 * Full-screen guide overlay, built from a caller-chosen layout, that bounces an arrow and forwards
 * a tap on guide_sign to a listener. The layout must contain guide_sign and guide_sign_arrow. The
 * constructor sets the window dim through GuideStateManager, and every tap dismisses the dialog.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideSignDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called without a null check on a guide_sign click, so setListener must run before that tap.
     */
    private OnGuideSignListener listener;

    public void setListener(OnGuideSignListener listener) {
        this.listener = listener;
    }

    public GuideSignDialog(Context context, int layoutRes) {
        super(context, layoutRes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.guide_sign).setOnClickListener(this);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        ImageView signGuide = (ImageView) findViewById(R.id.guide_sign_arrow);
        // Moves the arrow from its place to 10dp up over 200 ms. With the default restart mode it
        // jumps back each cycle, and the repeat count of Integer.MAX_VALUE keeps it going while
        // shown.
        TranslateAnimation an = new TranslateAnimation(0, 0, 0,
                ScreenUtils.dpToPx(-10));
        an.setDuration(200);
        an.setRepeatCount(Integer.MAX_VALUE);
        signGuide.setAnimation(an);
        an.start();
        GuideStateManager.getInstance(getContext()).applyDimAmount(this);
    }

    /**
     * A guide_sign tap notifies the listener first; then every click dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_sign:
                listener.onSignClick();
                break;
        }
        dismiss();
    }

    public interface OnGuideSignListener {
        public void onSignClick();
    }
}
