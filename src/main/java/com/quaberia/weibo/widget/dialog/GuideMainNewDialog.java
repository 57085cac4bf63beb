/*
 * Full-screen guide overlay that places two images around a target rectangle and closes when
 * tapped. layoutImages sets both images' layout params from the rectangle's edges, a coordinate
 * pair and a top-bar height. A tap on the content root, a tap outside, or back dismisses it.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideMainNewDialog extends BaseDialog implements View.OnClickListener {


    /**
     * A tap anywhere on the first child of the content frame reaches onClick.
     */
    public GuideMainNewDialog(Context context) {
        super(context, R.layout.layout_guide_main_new, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * img1 covers the rectangle at location[0] and location[1]-topBarHeight. img2 is as wide,
     * twice as tall, inset 20dp on each side, and offset by two thirds of bottomP. Example: edges
     * 100,200,300,260, location {100,300}, bar 50 give img1 200x60 at top 250, and img2 200x120 at
     * top 250+173=423.
     */
    public void layoutImages(int leftP, int topP, int rightP, int bottomP, int topBarHeight, int[] location) {
        ImageView img1 = (ImageView) findViewById(R.id.id_guide_img1);
        ImageView img2 = (ImageView) findViewById(R.id.id_guide_img2);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(rightP-leftP, bottomP - topP);
        lp1.leftMargin = location[0];
        lp1.topMargin = location[1] - topBarHeight;
        img1.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rightP-leftP, (bottomP - topP) * 2);
        lp3.topMargin = location[1] - topBarHeight + bottomP * 2 / 3;
        lp3.leftMargin = ScreenUtils.dpToPx(20);
        lp3.rightMargin = ScreenUtils.dpToPx(20);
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
