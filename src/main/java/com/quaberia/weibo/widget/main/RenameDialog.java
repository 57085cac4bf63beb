/*
 * Shows a dialog for changing the current user's nickname. The constructor inflates the layout,
 * and initViews wires the input box, the confirm, cancel and clear buttons, and a text watcher. On
 * confirm, clickListener checks the entered text in order: empty, unchanged from the stored
 * nickname, containing a space, then LoginUtils.checkNickname. The first check that fails writes
 * its hint into markedWords. Only when every check passes does it write the nickname into the
 * object from UserInfoHelper.getUserInfo(), upload it and dismiss. The text watcher blanks the
 * hint on each edit, so a message only ever describes the latest attempt.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.BaseDialog;

/**
 * 修改昵称提示框
 * 
 */
public class RenameDialog extends BaseDialog {

    /**
     * 提示语
     */
    private TextView markedWords;

    /**
     * 昵称输入框
     */
    private EditText nameEdit;

    /**
     * 确认按钮
     */
    private Button sureButton;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 用户数据的对象
     */
    private UserInfoResult userInfo;

    /**
     * Context passed to the constructor; every hint string is read through it, and it is handed to
     * the nickname check and the upload.
     */
    private Context context;

    public RenameDialog(Context context) {
        super(context, R.layout.layout_rename_dialog);
        // Must be assigned before initViews(), which already calls context.getString for the
        // initial hint.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Reference used only for the unchanged-nickname comparison; the save path reads
        // UserInfoHelper.getUserInfo() again.
        userInfo = UserInfoHelper.getUserInfo();
        markedWords = (TextView) findViewById(R.id.id_rename_dialog_marked_words);
        nameEdit = (EditText) findViewById(R.id.id_rename_dialog_edit);
        sureButton = (Button) findViewById(R.id.id_sure_btn);
        cancelButton = (Button) findViewById(R.id.id_cancel_btn);
        sureButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(textWatcher);
        markedWords.setText(context.getString(R.string.rename));
        findViewById(R.id.id_rename_dialog_delete_btn).setOnClickListener(
                clearClickListener);
    }

    /**
     * 按钮点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.id_sure_btn:
                String nickname = nameEdit.getText().toString();
                // Empty input only shows the can_not_be_null hint; nothing is saved and the dialog
                // stays open.
                if (nickname.equals("") || nickname == null) {
                    markedWords.setText(context
                            .getString(R.string.can_not_be_null));
                } else {
                    // 相同的昵称
                    if (nickname.equals(userInfo.getData().getNickName())) {
                        markedWords.setText(context
                                .getString(R.string.nochange));
                    } else {
                        // 带空格的昵称
                        if (nickname.contains(" ")) {
                            // A nickname with any space, such as "a b", gets the not_rules hint
                            // before the nickname rule check ever runs.
                            markedWords.setText(context
                                    .getString(R.string.not_rules));
                        } else {
                            // 一切ok
                            if (LoginUtils.checkNickname(nickname, context,
                                    true)) {
                                // Runs only after checkNickname returned true; on false the dialog
                                // stays open and this listener sets no hint. The nickname is
                                // written into the shared user info object before the upload reads
                                // it.
                                UserInfoHelper.getUserInfo().getData()
                                        .setNickName(nickname);
                                // Uploads the whole user info object, which now carries the new
                                // nickname; the constant 2 is passed through as given.
                                DataRequestHelper.uploadUserInfo(
                                        UserInfoHelper.getUserInfo(), context,
                                        2);
                                // Dismissed as soon as uploadUserInfo returns; this listener does
                                // not look at the upload's outcome.
                                dismiss();
                            }
                        }
                    }
                }
                break;
            case R.id.id_cancel_btn:
                // Cancel closes without touching the user info.
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 输入框删除按钮点击 事件
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting empty text fires textWatcher, which hides this delete button and blanks the
            // hint.
            nameEdit.setText("");
        }
    };

    /**
     * 输入框监听
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // 输入框为空时，删除按钮不显示
            if (s.toString().equals("")) {
                // Reached whenever the box becomes empty, for example after clearClickListener
                // sets the text to "".
                findViewById(R.id.id_rename_dialog_delete_btn).setVisibility(
                        View.GONE);
            }
            // Any edit erases the previous hint, including the rename prompt set in initViews.
            markedWords.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
