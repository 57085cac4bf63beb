/*
 * Full-screen notice overlay that plays a frame animation and closes on any tap. The constructor
 * wires guide_signed and the content root to the same listener, starts the animation from
 * guide_signed_anim, which must hold an AnimationDrawable, and sets the window dim through
 * GuideStateManager.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideSignedNoticeDialog extends BaseDialog implements View.OnClickListener {


    public GuideSignedNoticeDialog(Context context) {
        super(context, R.layout.layout_guide_signed_notice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.guide_signed).setOnClickListener(this);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        ImageView signGuide = (ImageView) findViewById(R.id.guide_signed_anim);
        ((AnimationDrawable) signGuide.getDrawable()).start();
        GuideStateManager.getInstance(getContext()).applyDimAmount(this);
    }

    /**
     * The guide_signed case adds nothing, so every click just dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_signed:
                break;
        }
        dismiss();
    }

}
