/*
 * Builds its rows once, at construction, from an optional everyone entry plus RoomState's named
 * targets. The row position indexes targets, so a pick maps straight back to a Message.To. Every
 * dismissal reports to the DismissListener.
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
 * Picks whom to speak to: everyone (a target without a nick name) or one of the room's chat
 * targets.
 */
public class TargetMenu extends AnchoredItemsPopup<Object> {

    public interface TargetListener {
        void onTargetSelected(Message.To to);
    }

    public interface DismissListener {
        /**
         * closed is true once the menu has gone, picked or not.
         */
        void onMenuDismissed(boolean closed);
    }

    /**
     * The label for the row whose target has no nick name.
     */
    private static final String EVERYONE = "所有人";

    /**
     * Same order as the rows, so a picked position indexes this list.
     */
    private final List<Message.To> targets = new ArrayList<Message.To>();

    public TargetMenu(Context context, final TargetListener targetListener, final DismissListener dismissListener,
                      boolean withEveryone) {
        // The select listener is set on the items panel below instead of here.
        super(context, null);
        if (withEveryone) {
            // Added first, so the everyone entry is always row 0 when present.
            targets.add(new Message.To());
        }
        // Read only here, so targets that join the room later do not appear in this menu.
        for (Message.To to : RoomState.getMessages()) {
            if (to.getNickName() != null) {
                targets.add(to);
            }
        }
        String[] texts = new String[targets.size()];
        for (int i = 0; i < texts.length; i++) {
            String name = targets.get(i).getNickName();
            texts[i] = name != null ? name : EVERYONE;
        }
        getItemsPanel().setListener(new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position, String text,
                                       String subtext, long id, Object parent) {
                popupWindow.dismiss();
                targetListener.onTargetSelected(targets.get(position));
            }
        });
        getItemsPanel().setTexts(texts);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires for any dismissal, including one after a pick, always with true.
                dismissListener.onMenuDismissed(true);
            }
        });
    }

    public void show(View anchor) {
        setWidth(anchor.getWidth());
        // The list height is capped at half the root view's height, e.g. 960 on a 1920-pixel root.
        showAbove(anchor, anchor.getRootView().getHeight() / 2);
    }
}
