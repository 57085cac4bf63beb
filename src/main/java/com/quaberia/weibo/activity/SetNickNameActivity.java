/*
 * Edits the nickname stored in the shared user info from UserInfoHelper. onCreate prefills the
 * field from that data and keeps the delete button and the submit button's background in step with
 * whether the field is empty. It also subscribes to the upload success and failure events, and
 * onDestroy removes that subscription. A valid submit writes the new name into the shared data and
 * uploads it. onDataChanged then closes the screen on success, or puts the saved old name back on
 * failure.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

public class SetNickNameActivity extends BaseSlideClosableActivity implements View.OnClickListener, DataChangeListener {

    /**
     * Taken from UserInfoHelper in onCreate. The submit handler compares the typed name against it
     * to detect an unchanged name.
     */
    private UserInfoResult.Data userData;
    private String TAG = "SetNickNameActivity";
    /**
     * Holds the name from before the most recent upload attempt. It stays null until the first
     * valid submit, so a failure event before that restores nothing.
     */
    private String oldNickName;

    /**
     * Only the background changes here. The click listener stays attached, so an empty name still
     * reaches onClick and LoginUtils.checkNickName.
     */
    private void updateButtonState() {
        final String nickName = ((EditText) findViewById(R.id.id_nickname_edittext)).getText().toString();
        if (nickName.equals("")) {
            findViewById(R.id.id_set_nickname_btn).setBackgroundResource(R.color.btn_cannot_click);
        } else {
            findViewById(R.id.id_set_nickname_btn).setBackgroundResource(R.drawable.xml_purple_btn);
        }
    }

    @Override
    protected void hideInputSoft() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.user_nickname_delete_btn:
                ((EditText) findViewById(R.id.id_nickname_edittext)).setText("");
                break;
            case R.id.id_set_nickname_btn:
                String nickName = ((EditText) findViewById(R.id.id_nickname_edittext)).getText().toString();
                // An unchanged name stops here with a toast, before any validation or upload takes
                // place.
                boolean isEqualName = nickName.equals(userData.getNickName());
                if(isEqualName){
                    ToastUtils.showToast("您没有做任何更改", Toast.LENGTH_SHORT);
                    break;
                }
                // Only the plain space character is checked, so "a b" is rejected. Other
                // whitespace is left to checkNickName.
                if (nickName.contains(" ")) {
                    ToastUtils.showToast("昵称中不能包含空格等非法字符", Toast.LENGTH_SHORT);
                    break;
                }
                boolean valid = LoginUtils.checkNickName(nickName, this, true);
                // The shared user info gets the new name before the upload. The screen closes
                // once the result event arrives.
                if (valid && isConnected()) {
                    // The old name is read from the current shared data rather than from userData,
                    // and is kept so the failure event can restore it.
                    oldNickName = UserInfoHelper.getUserInfo().getData().getNickName();
                    UserInfoHelper.getUserInfo().getData().setNickName(nickName);
                    DataRequestHelper.uploadUserInfo(UserInfoHelper.getUserInfo(), this, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_nickname);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.modify_nickname));
        userData = UserInfoHelper.getUserInfo().getData();
        ((EditText) findViewById(R.id.id_nickname_edittext)).setText(userData.getNickName());
        findViewById(R.id.id_set_nickname_btn).setOnClickListener(this);
        findViewById(R.id.user_nickname_delete_btn).setOnClickListener(this);
        ((EditText) findViewById(R.id.id_nickname_edittext)).addTextChangedListener(new TextWatcher() {

            // onTextChanged toggles the delete button, and afterTextChanged refreshes the submit
            // background.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入的内容变化
                if (s.toString().equals("")) {
                    findViewById(R.id.user_nickname_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_nickname_delete_btn).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 输入的内容变化的前
            }

            @Override
            public void afterTextChanged(Editable s) {

                updateButtonState();
            }
        });
        // The prefill in setText ran before the watcher was added, so the submit background is set
        // here by hand. The delete button keeps its layout visibility until the first edit.
        updateButtonState();
        EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_SUCCESS, this);
        EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_FAIL, this);
    }

    /**
     * The two events are checked separately, and a given event matches at most one branch. Success
     * shows a toast, reloads the mission list and closes the screen. Failure restores oldNickName
     * into the shared data and keeps the screen open so the user can retry.
     */
    @Override
    public void onDataChanged(EventType event, Object data) {
        if (EventType.UPLOAD_USER_INFO_SUCCESS.equals(event)) {
            ToastUtils.showToast(R.string.modify_nick_name_success, Toast.LENGTH_SHORT);
            DataRequestHelper.loadMissionList(this);
            finish();
        }
        if (EventType.UPLOAD_USER_INFO_FAIL.equals(event)) {
            if (oldNickName != null) {
                UserInfoHelper.getUserInfo().getData().setNickName(oldNickName);
            }
            ToastUtils.showToast(R.string.modify_nick_name_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes from both upload events so a closed screen no longer reacts to later
        // uploads.
        EventCenter.getInstance().unregister(this);
    }

}
