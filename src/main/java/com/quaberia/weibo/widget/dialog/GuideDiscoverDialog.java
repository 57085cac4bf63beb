/*
 * Full-screen guide overlay for the discover section: it places two images below a vertical
 * coordinate and closes when tapped. layoutImages reads only location[1] for the first image. It
 * sizes the second from the rectangle, offset by two thirds of bottomP itself. A tap on the
 * content root, a tap outside, or back dismisses it.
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

public class GuideDiscoverDialog extends BaseDialog implements View.OnClickListener {


    /**
     * A tap anywhere on the first child of the content frame reaches onClick.
     */
    public GuideDiscoverDialog(Context context) {
        super(context, R.layout.layout_guide_discover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }


    /**
     * img1 keeps its natural size and only moves down to location[1]-topBarHeight. img2 is 3/4 as
     * wide and as tall as the rectangle, inset 30dp on each side. Its top offset uses bottomP
     * rather than the height: with bottomP 260, location[1] 300 and bar 50, it is 250+173=423.
     */
    public void layoutImages(int leftP, int topP, int rightP, int bottomP, int topBarHeight, int[] location) {
        ImageView img1 = (ImageView) findViewById(R.id.id_guide_discover_img1);
        ImageView img2 = (ImageView) findViewById(R.id.id_guide_discover_img2);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = location[1] - topBarHeight;
        img1.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((rightP - leftP) * 3/4, (bottomP - topP));
        lp3.topMargin = location[1] - topBarHeight + bottomP * 2/3;
        lp3.leftMargin = ScreenUtils.dpToPx(30);
        lp3.rightMargin = ScreenUtils.dpToPx(30);
        img2.setLayoutParams(lp3);
    }

    /**
     * Any click dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
