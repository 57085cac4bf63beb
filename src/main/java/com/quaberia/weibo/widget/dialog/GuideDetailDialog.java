/*
 * Full-screen guide overlay that pins two images to the right edge, placed vertically from a
 * target rectangle, and closes when tapped. layoutImages uses the rectangle's height, its width
 * and the coordinate pair to set both images' layout params. A tap on the content root, a tap
 * outside, or back dismisses it.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideDetailDialog extends BaseDialog implements View.OnClickListener {


    /**
     * A tap anywhere on the first child of the content frame reaches onClick.
     */
    public GuideDetailDialog(Context context) {
        super(context, R.layout.layout_guide_detail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }


    /**
     * img1 wraps its content's width, is as tall as the rectangle, and is aligned to the parent's
     * right edge with its top at location[1]-topBarHeight. img2 is 3/4 of the rectangle's width,
     * twice its height, also right-aligned, and starts two thirds of the height lower. Example:
     * edges 100,200,300,260, location {100,300}, bar 50 give img1 height 60 at top 250, and img2
     * 150x120 at top 290.
     */
    public void layoutImages(int leftP, int topP, int rightP, int bottomP, int topBarHeight, int[] location) {
        ImageView img1 = (ImageView) findViewById(R.id.id_guide_img1);
        ImageView img2 = (ImageView) findViewById(R.id.id_guide_img2);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomP - topP);
        lp1.leftMargin = location[0];
        lp1.topMargin = location[1] - topBarHeight;
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img1.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((rightP - leftP) * 3/4, (bottomP - topP) * 2);
        lp3.topMargin = location[1] - topBarHeight + (bottomP - topP) * 2/3;
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img2.setLayoutParams(lp3);
    }

    /**
     * Every click that reaches this listener dismisses the dialog, whatever the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_signed:
                dismiss();
                break;
        }
        dismiss();
    }
}
