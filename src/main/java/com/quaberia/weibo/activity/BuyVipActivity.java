/*
 * Shows the VIP purchase screen: it reads whether an extreme-VIP upgrade was asked for, loads the
 * normal and extreme coin-saving tables from resources, sets the normal VIP title and closes on
 * back.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.constant.VipModel.Period;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

/**
 * 购买VIP
 */
public class BuyVipActivity extends BaseSlideClosableActivity implements View.OnClickListener {
    private int [] normalVipCoinSave ;
    private int [] extremeVipCoinSave;

    /**
     * Selected period, defaulting to Period.ONE.
     */
    private Period vipLevel = Period.ONE;

    private boolean isUpgradeExtremeVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_vip);

        // Defaults to false when the extra is absent.
        isUpgradeExtremeVip = getIntent().getBooleanExtra("is_upgrade_extreme_vip", false);

        initData();

        normalVipCoinSave = getResources().getIntArray(R.array.array_normal_vip_coin_save);
        extremeVipCoinSave = getResources().getIntArray(R.array.array_extreme_vip_coin_save);
        loadVipLimits();
        setupViews();

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleTv = ((TextView) findViewById(R.id.title_tv));
        titleTv.setText(R.string.buy_normal_vip_title);
    }

    private void setupViews() {
    }

    private void initData() {
    }

    private void loadVipLimits() {
        getResources().getStringArray(R.array.normal_vip_limits);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

}
