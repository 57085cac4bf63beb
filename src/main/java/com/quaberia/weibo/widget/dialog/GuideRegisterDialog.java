/*
 * Full-screen guide overlay that plays a frame animation and forwards a tap on guide_register to a
 * listener. The constructor wires clicks on that view and on the content root, starts the
 * animation, and sets the window dim through GuideStateManager. Every tap dismisses the dialog.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideRegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called without a null check on a guide_register click, so setListener must run before that
     * tap.
     */
    private OnGuideRegisterListener listener;

    public void setListener(OnGuideRegisterListener listener) {
        this.listener = listener;
    }

    public GuideRegisterDialog(Context context) {
        super(context, R.layout.layout_guide_register, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.guide_register).setOnClickListener(this);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        // guide_register_launf must hold an AnimationDrawable, or the cast below throws.
        ImageView guideImg = (ImageView) findViewById(R.id.guide_register_launf);
        guideImg.getDrawable();
        ((AnimationDrawable) guideImg.getDrawable()).start();
        GuideStateManager.getInstance(getContext()).applyDimAmount(this);
    }

    /**
     * A guide_register tap notifies the listener first; then every click dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_register:
                listener.onRegisterClick();
                break;
        }
        dismiss();
    }

    /**
     * Receives the guide_register tap before the dialog closes.
     */
    public interface OnGuideRegisterListener {
        public void onRegisterClick();
    }
}
