/*
 * Rows are rebuilt from RoomState on every showAt. Because of that, they always match targets by
 * position. A pick stores the target's id in selectedId so the next showing can mark it.
 */
package com.lorrovio.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.popup.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom a gift goes to, among the room's chat targets. The last pick is marked.
 */
public class TargetPopup extends AnchoredItemsPopup<Object> {

    public interface OnTargetSelectedListener {
        void onTargetSelected(Message.To to);
    }

    private final List<Message.To> targets = new ArrayList<Message.To>();
    /**
     * -1 means nothing picked yet, or the pick was cleared.
     */
    private long selectedId = -1;

    public TargetPopup(Context context, final OnTargetSelectedListener listener) {
        super(context, null);
        getItemsPanel().setListener(new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position, String text,
                                       String subtext, long id, Object parent) {
                popupWindow.dismiss();
                Message.To to = targets.get(position);
                // Kept for the next showAt, which puts a check mark on the row with this id.
                selectedId = to.getId();
                listener.onTargetSelected(to);
            }
        });
    }

    public void clearSelection() {
        selectedId = -1;
    }

    @Override
    public void showAt(View anchor, int width, int maxHeight) {
        // Rebuilt here so the rows follow the room's current targets and stay aligned with
        // positions.
        targets.clear();
        for (Message.To to : RoomState.getMessages()) {
            if (to.getNickName() != null) {
                targets.add(to);
            }
        }
        if (targets.isEmpty()) {
            // Without named targets, the popup is not shown at all.
            return;
        }
        String[] texts = new String[targets.size()];
        for (int i = 0; i < texts.length; i++) {
            Message.To to = targets.get(i);
            // For example, the last pick shows as "✓ " followed by its nick name, and the others
            // show the name alone.
            texts[i] = (to.getId() == selectedId ? "✓ " : "") + to.getNickName();
        }
        getItemsPanel().setTexts(texts);
        super.showAt(anchor, width, maxHeight);
    }
}
