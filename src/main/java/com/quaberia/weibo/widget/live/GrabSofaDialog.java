/*
 * Runs a dialog for bidding coins on one sofa seat. The constructor shows the starting price. Each
 * tap on the add button raises the bid by 100 and redraws the price. Confirm passes the seat id
 * and the final bid to the listener and then dismisses; cancel only dismisses.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

/**
 * 抢占座位的对话框
 *
 */
public class GrabSofaDialog extends BaseDialog {

    /**
     * Current bid. It starts at the price passed in and only grows, by 100 per add tap, so a start
     * of 300 plus two taps confirms 500.
     */
    private long coinCount = 0;
    private int sofaId;

    private OnGrabSofaRequestListener listener;

    public GrabSofaDialog(Context context, int sofaId, long coins, OnGrabSofaRequestListener listener) {
        super(context, R.layout.layout_grab_sofa_dialog);
        // The confirm click calls the listener directly, so a missing listener is rejected here
        // instead of failing later on click.
        if (listener == null) {
            throw new IllegalArgumentException("OnGrabSofaRequestListener must not be null!");
        }
        coinCount = coins;
        this.sofaId = sofaId;
        this.listener = listener;

        TextView coinCountText = (TextView) findViewById(R.id.id_grab_sofa_coin_count);
        // The price is formatted into the sofa_base_price string; the add branch below redraws the
        // same view with the same format.
        coinCountText.setText(context.getString(R.string.sofa_base_price, coins));

        findViewById(R.id.id_grab_sofa_add_btn).setOnClickListener(clickListener);
        findViewById(R.id.id_grab_confirm_btn).setOnClickListener(clickListener);
        findViewById(R.id.id_grab_cancel_btn).setOnClickListener(clickListener);

        setCanceledOnTouchOutside(true);
    }

    /**
     * All three buttons share this listener, which tells them apart by view id; any other id falls
     * through with no effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_grab_sofa_add_btn:
                    coinCount += 100;
                    TextView coinCountText = (TextView) findViewById(R.id.id_grab_sofa_coin_count);
                    coinCountText.setText(getContext().getString(R.string.sofa_base_price, coinCount));
                    break;
                case R.id.id_grab_confirm_btn:
                    // The listener is called before dismiss, so it gets the bid while the dialog
                    // is still showing.
                    listener.grabSofa(sofaId, coinCount);
                    dismiss();
                    break;
                case R.id.id_grab_cancel_btn:
                    dismiss();
                    break;
            }
        }
    };

    public interface OnGrabSofaRequestListener {
        public void grabSofa(int sofaId, long coins);
    }
}
