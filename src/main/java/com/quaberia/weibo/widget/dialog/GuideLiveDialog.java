/*
 * Full-screen guide overlay that plays a frame animation and forwards a tap on its guide_live view
 * to a listener. The constructor wires clicks, starts the animation and sets the dim behind the
 * window through GuideStateManager. Every tap dismisses the dialog.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideLiveDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called without a null check when guide_live is clicked, so setListener must run before the
     * dialog can be tapped there.
     */
    private OnGuideLiveListener listener;

    public void setListener(OnGuideLiveListener listener) {
        this.listener = listener;
    }

    public GuideLiveDialog(Context context) {
        super(context, R.layout.layout_guide_live, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.guide_live).setOnClickListener(this);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        // The drawable of guide_live_anim must be an AnimationDrawable, or the cast on the next
        // line throws.
        ImageView guideImg = (ImageView)findViewById(R.id.guide_live_anim);
        ((AnimationDrawable)guideImg.getDrawable()).start();
        GuideStateManager.getInstance(getContext()).applyDimAmount(this);
    }

    /**
     * A click on guide_live notifies the listener first; after the switch, every click dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_live:
                listener.onGuideClick();
                break;
        }
        dismiss();
    }

    /**
     * Receives the guide_live tap before the dialog closes.
     */
    public interface OnGuideLiveListener {
        public void onGuideClick();
    }
}
