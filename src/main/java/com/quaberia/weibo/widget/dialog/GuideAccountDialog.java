/*
 * Full-screen guide overlay that places two images around a target rectangle and closes when
 * tapped. After construction, the caller passes the rectangle's edges, a coordinate pair and a
 * top-bar height to layoutImages, which replaces the layout params of both images. A tap on the
 * first child of the content frame, a tap outside, or back closes it.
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

public class GuideAccountDialog extends BaseDialog implements View.OnClickListener {


    /**
     * The click listener goes on the first child of the window's content frame, so a tap anywhere
     * on that view reaches onClick.
     */
    public GuideAccountDialog(Context context) {
        super(context, R.layout.layout_guide_account, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }


    /**
     * img1 takes the rectangle's size and sits at location[0], with location[1] moved up by
     * topBarHeight. img2 is 3/4 as wide and 3 times as tall, starts two thirds of the height below
     * img1's top, and is inset 60dp left and 30dp right. Example: edges 100,200,300,260 with
     * location {100,300} and topBarHeight 50 give img1 200x60 at margins 100/250, and img2 150x180
     * at top 250+40=290.
     */
    public void layoutImages(int leftP, int topP, int rightP, int bottomP, int topBarHeight, int[] location) {
        ImageView img1 = (ImageView) findViewById(R.id.id_guide_img1);
        ImageView img2 = (ImageView) findViewById(R.id.id_guide_img2);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(rightP - leftP, bottomP - topP);
        lp1.leftMargin = location[0];
        lp1.topMargin = location[1] - topBarHeight;
        img1.setLayoutParams(lp1);
        // Integer math multiplies before dividing, so a width of 201 gives 603/4=150.
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((rightP - leftP) * 3/4, (bottomP - topP) * 3);
        lp3.topMargin = location[1] - topBarHeight + (bottomP - topP) * 2/3;
        lp3.leftMargin = ScreenUtils.dpToPx(60);
        lp3.rightMargin = ScreenUtils.dpToPx(30);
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
