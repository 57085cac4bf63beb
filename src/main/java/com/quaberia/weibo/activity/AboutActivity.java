/*
 * Shows the about screen: a back button, a title, the app version from AppUpdater prefixed with
 * "V", and an update row whose tap asks AppUpdater to check for updates and stores the tap time.
 * onCreate wires both clickable views to onClick and reveals a new-version badge when the
 * launching intent says so.
 */
package com.quaberia.weibo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.AppUpdater;
import com.lorrovio.lib.util.SharedPrefs;

public class AboutActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.id_settings_update_layout:
                AppUpdater.checkUpdate(this, true);
                // The check time is kept in epoch milliseconds under previous_check_update_time;
                // apply() writes it in the background instead of blocking the click.
                SharedPreferences.Editor editor = SharedPrefs.getPreferences().edit();
                editor.putLong("previous_check_update_time", System.currentTimeMillis());
                editor.apply();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_ktv);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.id_settings_update_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(getResources().getString(R.string.about_weibo));
        ((TextView) findViewById(R.id.id_ktv_version)).setText("V" + AppUpdater.getAppVersionName(this));
        // getExtras() is dereferenced directly, so this screen expects to be started with extras;
        // a missing hasNewVertion key reads as false and leaves the badge hidden.
        if (getIntent().getExtras().getBoolean("hasNewVertion")) {
            findViewById(R.id.has_new_vertion_about).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_check_new_version)).setText(getString(R.string.check_vertion_update));
        }
    }
}
