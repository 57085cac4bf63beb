/*
 * Collects a feedback message and a contact text, which is sent as is even when empty, and submits
 * them with UploadRequest.submitFeedback. onCreate binds the back and submit buttons to onClick,
 * and initViews caps the message length as it is typed. Submit refuses a blank message; otherwise
 * submitAdvice disables the button and sends after a one-second delay, finishing on success and
 * re-enabling the button with an error toast otherwise.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.ActivityCallback;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;

public class AdviceActivity extends BaseSlideClosableActivity implements View.OnClickListener, DataChangeListener, ActivityCallback {

    /**
     * 意见建议输入框
     * <p/>
     * 联系方式输入框
     */
    private EditText contentEdit, contactEdit;

    /**
     * 确认提交按钮
     */
    private Button submitBtn;

    /**
     * 初始化控件，内容最多保留100字
     */
    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.content);
        contactEdit = (EditText) findViewById(R.id.contact);
        submitBtn = (Button) findViewById(R.id.submit);
        // Only afterTextChanged does any work; the other two callbacks are required by
        // TextWatcher.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int excess = s.length();
                    // excess is how far the text runs past 100 characters: pasting 105 characters
                    // gives 5, and delete(100, 105) keeps the first 100.
                    excess = excess - 100;
                    if (excess > 0) {
                        s.delete(s.length() - excess, s.length());
                        // setText fires this watcher again, but the text is then exactly 100 long,
                        // so excess is 0 and the recursion stops; the selection is moved to the
                        // end because setText resets the cursor.
                        contentEdit.setText(s);
                        contentEdit.setSelection(s.length());
                        ToastUtils.showToast(R.string.advice_length_too_long, android.widget.Toast.LENGTH_SHORT);
                    }
                } catch (NumberFormatException ee) {
                    ToastUtils.showToast(R.string.advise_fail, android.widget.Toast.LENGTH_SHORT);
                    contentEdit.setText("");

                }
            }
        });
    }

    /**
     * @方法说明 [提交反馈请求]
     * @方法名称 [submitAdvice]
     */
    private void submitAdvice() {
        // Both fields are trimmed before sending, matching the trimmed blank check in onClick.
        final String content = contentEdit.getEditableText().toString().trim();
        final String contact = contactEdit.getEditableText().toString().trim();
        // Disabling first blocks repeated taps during the delay and the request; only the onResult
        // path turns the button back on, since success finishes the activity.
        submitBtn.setEnabled(false);
        // The Handler binds to the looper of the calling thread, here the UI thread from onClick,
        // so the request is built one second later on that thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadRequest.submitFeedback(contact, content, AdviceActivity.this).send(new ResultCallback<BaseResult>() {

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccessResult(BaseResult result) {
                        ToastUtils.showToast("提交成功，非常感谢您的建议", Toast.LENGTH_SHORT);
                        finish();
                    }

                    @Override
                    public void onResult(BaseResult result) {
                        // Clears any loading indicator from ToastUtils and restores the button so
                        // the user can try again.
                        ToastUtils.dismissLoading();
                        submitBtn.setEnabled(true);
                        ToastUtils.showToast(R.string.internet_error, android.widget.Toast.LENGTH_SHORT);
                        if (isRestricted()) {
                            ToastUtils.showToast(R.string.internet_error, android.widget.Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }, 1000);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit:
                // A message of only spaces trims to empty and is refused with a toast instead of
                // being sent.
                if (contentEdit.getEditableText().toString().trim().equals("")) {
                    ToastUtils.showToast("意见或建议内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    submitAdvice();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_activity);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.advise));
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        initViews();
    }

	@Override
	public void onDataChanged(EventType type, Object data) {
		
	}

	@Override
	public void onCallback() {
		
	}


}
