package com.lorrovio.lib.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrovio.lib.R;
import com.lorrovio.lib.model.ActiveRankResult;
import com.lorrovio.lib.util.LevelUtils;

/**
 * Shows one entry of the activity rank: the viewer's name, id, level and activity value.
 */
public class ActiveRankDialog {
    private final Context context;

    public ActiveRankDialog(Context context) {
        this.context = context;
    }

    public void showRank(ActiveRankResult.Data item) {
        // The level is worked out from the viewer's total coins spent, not read from the item.
        long level = LevelUtils.getLevelInfo(item.getFinance().getCoinSpendTotal()).getLevel();
        // Three lines: the id, the level, then the value followed by the active_value text.
        String message = "ID：" + item.getId()
                + "\nLv." + level
                + "\n" + item.getValue() + context.getString(R.string.active_value);
        // A null button listener still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        new AlertDialog.Builder(context)
                .setTitle(item.getNickname())
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
