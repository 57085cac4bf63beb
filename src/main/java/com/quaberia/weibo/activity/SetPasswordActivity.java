/*
 * Changes the account password. On submit, the three fields are read,
 * LoginUtils.checkPasswordInput validates them, and changePassword sends the old and new passwords
 * with the cached access token through ExchangeApi. A successful change logs the user out, opens
 * LoginActivity and closes this screen. Any other result shows a toast and leaves the screen open
 * for another try.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.StringUtils;

public class SetPasswordActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_password);
        findViewById(R.id.id_set_password_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.set_password);
    }

    public void changePassword(String oldPassword, String newPassword) {
        // With no "AccessToken" entry in the image cache, this returns without sending a request
        // or showing any message.
        if (!CacheManager.getImageCache().contains("AccessToken")) {
            return;
        }
        String token = (String) CacheManager.getImageCache().get("AccessToken");
        ExchangeApi.modifyPassword(token, oldPassword, newPassword).handleResult(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccessResult(BaseResult result) {
                ToastUtils.showToast(R.string.set_password_success, Toast.LENGTH_SHORT);
                // The user is logged out before the login screen opens, and finish() keeps Back
                // from returning here.
                LoginUtils.logout();
                startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onResult(BaseResult result) {
                // Only the exact server message "password mismatch" gets the mismatch toast. Any
                // other message gets the generic failure toast.
                if (StringUtils.isEqual("password mismatch", result.getMessage())) {
                    ToastUtils.showToast(R.string.password_not_match, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(R.string.set_password_fail, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void hideInputSoft() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_set_password_btn:
                String oldPassword = ((EditText) findViewById(R.id.id_old_password)).getText().toString();
                String newPassword = ((EditText) findViewById(R.id.id_new_password)).getText().toString();
                String repeatPassword = ((EditText) findViewById(R.id.id_repeat_new_password)).getText().toString();
                // changePassword runs only when checkPasswordInput accepts all three values.
                // Otherwise the click ends without a request.
                boolean valid = LoginUtils.checkPasswordInput(oldPassword, newPassword, repeatPassword);
                if (valid) {
                    changePassword(oldPassword, newPassword);
                }
                break;
            case R.id.back_btn:
                // The back button closes the screen without sending anything.
                finish();
                break;
        }

    }

}
