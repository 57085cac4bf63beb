/*
 * Holds the gift target and count fields together with the popups that fill them. The chosen
 * target is kept as the tag of target_text and the count as the text of count_edit;
 * GiftDialog.sendGift reads both. Popups are shown at the width of their anchor and at the y
 * offset that GiftDialog measures after layout.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.TargetListHelper;
import com.lorrovio.lib.widget.CountPopup;
import com.lorrovio.lib.widget.TargetPopup;

import java.util.List;

public class SendGiftBar extends LinearLayout implements View.OnClickListener, CountPopup.OnCountSelectedListener,
        TargetPopup.OnTargetSelectedListener {

    /**
     * Set by GiftDialog after the first layout; it is 0 until then.
     */
    private int offsetY = 0;
    private TargetPopup targetPopup;
    private TextView targetText;
    private CountPopup countPopup;

    public SendGiftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        targetPopup = new TargetPopup(context, this);
        countPopup = new CountPopup(context, this);
    }

    public void dismissPopups() {
        if (targetPopup != null && targetPopup.isShowing()) {
            targetPopup.dismiss();
        }
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
        }
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Unlike onTargetSelected, this also clears the popup's selection before storing the target.
     */
    public void setTarget(Message.To to) {
        targetPopup.clearSelection();
        targetText.setTag(to);
        targetText.setText(to.getNickName());
    }

    @Override
    public void onCountSelected(int count) {
        ((EditText) findViewById(R.id.count_edit)).setText(count + "");
    }

    @Override
    public void onTargetSelected(Message.To to) {
        targetText.setText(to.getNickName());
        targetText.setTag(to);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.target_text:
                View targetLayout = findViewById(R.id.target_layout);
                targetPopup.showAt(targetLayout, targetLayout.getWidth(), offsetY);
                break;
            case R.id.count_edit_layout:
                View countLayout = findViewById(R.id.count_edit_layout);
                countPopup.showAt(countLayout, countLayout.getWidth(), offsetY);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        targetText = (TextView) findViewById(R.id.target_text);
        findViewById(R.id.target_text).setOnClickListener(this);
        findViewById(R.id.count_edit_layout).setOnClickListener(this);
        // When there are no room targets but the room picture and id are known, the list is passed
        // to TargetListHelper.addTarget with the room id, picture and STAR privilege.
        List<Message.To> guardList = RoomState.getMessages();
        if (guardList.size() == 0 && RoomState.getRoomPicUrl() != null && RoomState.getRoomId() != 0L) {
            TargetListHelper.addTarget(guardList, RoomState.getRoomId(), RoomState.getRoomPicUrl(), VipType.NONE, PrivType.STAR.getValue(), 0L);
        }
        // The first target becomes the default. With none, the tag is null and the text falls back
        // to the star string, so sendGift asks the user to pick a target.
        targetText.setTag(guardList.size() > 0 ? guardList.get(0) : null);
        targetText.setText(guardList.size() > 0 ? guardList.get(0).getNickName() :
                getContext().getString(R.string.star)
        );
    }
}
