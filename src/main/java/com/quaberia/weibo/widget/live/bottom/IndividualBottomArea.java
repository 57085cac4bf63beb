/*
 * Runs the bottom bar of a personal show, which holds an input box, an expression panel and a send
 * button. onFinishInflate must run first: it looks up the views, wires the touch, enter-key and
 * text listeners, and registers for three EventCenter events. onDataChanged then keeps the current
 * play detail and refreshes the button as the keyboard opens and closes. Sending checks login and
 * the text, clears the box, calls ExchangeApi and posts a SEND_TUIMU event; a failed call puts the
 * text back. updateSendButton is the one place that sets the button's look, and touchedInput links
 * the touch listener to it.
 */
package com.quaberia.weibo.widget.live.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.IndividualPlayDetail;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ChatHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.MessageTargetPanel;
import com.lorrovio.lib.widget.anim.AnimationFactory;
import com.lorrovio.lib.widget.expression.ExpressionPanel;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.ArrayList;

/**
 * 个人秀回复地方,包含回复框和输入框
 *
 */
public class IndividualBottomArea extends LinearLayout implements View.OnClickListener, DataChangeListener,
        MessageTargetPanel.OnTargetChangedListener, MessageTargetPanel.OnReplyStateListener {

    /**
     * Callback for input focus; each listener in the list gets true on every touch of the box
     * while logged in.
     */
    public interface InputFocusListener {
        void onInputFocusChanged(boolean focused);
    }

    private ExpressionPanel expressionPanel;
    private EditText inputBox;
    /**
     * Read from RoomState in onFinishInflate and handed to updateInputHint when the message target
     * changes.
     */
    private boolean secretMode;

    private boolean flagAwaitingReply = false;
    private boolean flagPendingRefresh = false;
    private boolean flagEnabled = true;

    /**
     * Static, so the value is shared by every instance; onTargetChanged sets it back to false.
     */
    private static boolean suppressHint = false;

    /**
     * Listeners notified by the input box's touch handler.
     */
    private ArrayList<InputFocusListener> listeners = new ArrayList<InputFocusListener>();

    public IndividualBottomArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the hint by login state alone, using the logged-in text or the prompt for logged-out
     * users.
     */
    private void updateInputHint(Message.To to, boolean secretMode) {
        if (LoginUtils.isLoggedIn()) {
            ((EditText) findViewById(R.id.input_box)).setHint(getResources()
                    .getString(R.string.individual_default_hint_txt));
        } else {
            ((EditText) findViewById(R.id.input_box)).setHint(getResources()
                    .getString(R.string.unlogin_individual_edit_hint_txt));
        }
    }

    /**
     * The button is enabled only while the keyboard or expression panel is up and the box holds
     * text; every other branch gives the same grey, disabled look. It needs inputBox, so it must
     * not run before onFinishInflate.
     */
    private void updateSendButton() {
        if ((KeyboardUtils.isKeyboardShown() || isExpressionPanelVisible())
                && inputBox.getText().length() > 0) {
            findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.id_send_message_button).setBackgroundResource(
                    R.drawable.shape_play_send_btn_bg);
            ((Button) findViewById(R.id.id_send_message_button)).setTextColor(Color.parseColor("#FFFFFF"));
            findViewById(R.id.id_send_message_button).setEnabled(true);
            // Enabling the button clears the touch mark that the third branch checks.
            touchedInput = false;
        } else if ((!KeyboardUtils.isKeyboardShown() && !isExpressionPanelVisible())
                || inputBox.getText().length() != 0) {
            findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.id_send_message_button).setBackgroundResource(
                    R.drawable.shape_play_send_btn);
            ((Button) findViewById(R.id.id_send_message_button)).setTextColor(Color.parseColor("#646464"));
            findViewById(R.id.id_send_message_button).setEnabled(false);
        } else if (ActivityRouter.isSendLocked() && !touchedInput) {
            findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.id_send_message_button).setBackgroundResource(
                    R.drawable.shape_play_send_btn);
            ((Button) findViewById(R.id.id_send_message_button)).setTextColor(Color.parseColor("#646464"));
            findViewById(R.id.id_send_message_button).setEnabled(false);
        } else {
            findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.id_send_message_button).setBackgroundResource(
                    R.drawable.shape_play_send_btn);
            ((Button) findViewById(R.id.id_send_message_button)).setTextColor(Color.parseColor("#646464"));
            findViewById(R.id.id_send_message_button).setEnabled(false);
        }
    }

    /**
     * Set from the PLAYINDIVIDUAL_CUREENT event; it stays null until that event arrives.
     */
    private IndividualPlayDetail playDetail;

    /**
     * Logged-out users are sent to login and the text stays. If ChatHelper.checkMessage rejects
     * the text, nothing happens and the box keeps it.
     */
    private void sendMessage() {
        String message = inputBox.getText().toString();

        if (LoginUtils.isLoggedIn()) {
            if (ChatHelper
                    .checkMessage(getContext(),
                            message)) {
                // The box is cleared and the keyboard closed before the request is made; the
                // text is put back if sending fails.
                inputBox.setText("");
                KeyboardUtils.hideKeyboard(inputBox);
                closeExpressionPanel();// 发送消息后隐藏表情
                // Without a play detail no request is made, but the box is already cleared and the
                // event below is still posted.
                if (playDetail != null) {
                    sendIndividualMessage(
                            UserInfoHelper.getAccessToken(),
                            playDetail.getExeStatus().getCurrentMessage()
                                    .getId(),
                            Long.parseLong(playDetail.getExeStatus()
                                    .getCurrentMessage().getAuthorId()),
                            UserInfoHelper.getUserInfo().getData()
                                    .getId(),
                            1,
                            message);
                }
                // Posted whenever the check passes, whether or not a request went out.
                EventCenter.getInstance().post(EventType.SEND_TUIMU, message);
            }
        } else {
            ActivityRouter.startLogin(getContext());
        }

    }

    /**
     * The target passed in does not change the hint, which depends only on login state. Focus
     * moves to the box so the user can type to the new target.
     */
    @Override
    public void onTargetChanged(Message.To to) {
        updateInputHint(to, secretMode);// 更新输入框提示
        suppressHint = false;
        inputBox.requestFocus();
    }

    /**
     * The call carries the current message's id and its author id; Long.parseLong throws
     * NumberFormatException if the author id is not numeric. Only a failure changes the UI.
     */
    public void sendIndividualMessage(String accessToken, long personalityId, long talkToUserId, long sendUserId,
                                      int sendType, final String content) {
        // A failed request puts the text back into the input box.
        ExchangeApi.sendIndividualMessage(accessToken, personalityId, talkToUserId, sendUserId, sendType, content)
                .execute(new TaskCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                    }

                    @Override
                    public void onError(BaseResult t) {
                        // Overwrites anything typed since the send, then puts the cursor at the
                        // end.
                        inputBox.setText(content);
                        inputBox.setSelection(inputBox.getText().length());
                    }
                });
    }

    @Override
    public void onReplyStateChanged(boolean visible) {
    }

    /**
     * Looks up the views and wires every listener, which other methods rely on. It also registers
     * for the events that onDataChanged handles.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.id_expression).setOnClickListener(this);
        findViewById(R.id.id_send_message_button).setOnClickListener(this);
        // The button starts disabled until text is entered while the keyboard or panel is up.
        findViewById(R.id.id_send_message_button).setBackgroundResource(
                R.drawable.shape_send_btn);
        findViewById(R.id.id_send_message_button).setEnabled(false);

        secretMode = RoomState.isSecretMode();
        inputBox = (EditText) findViewById(R.id.input_box);
        updateInputHint(null, false);// 更新输入框提示

        // Enter in the box takes the same path as tapping the send button.
        inputBox.setOnKeyListener(new KeyboardUtils.EnterKeyListener() {
            @Override
            public void onEnterPressed(View view) {
                sendMessage();
            }
        });
        /**
         * 加入触摸操作
         */
        inputBox.setOnTouchListener(new OnTouchListener() {

            // When logged in, the touch is marked and passed on to the listeners. Returning false
            // lets the box still take focus and open the keyboard.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (LoginUtils.isLoggedIn()) {
                    touchedInput = true;
                    for (InputFocusListener listener : listeners) {
                        listener.onInputFocusChanged(true);
                    }
                    // TYPE_NULL is 0, so this sets plain text input again after a logged-out touch
                    // has set TYPE_NULL.
                    inputBox.setInputType(InputType.TYPE_NULL | InputType.TYPE_CLASS_TEXT);
                    findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
                } else {
                    // debounce repeated login prompts
                    if (System.currentTimeMillis() - lastTouchTime > 300) {
                        // lastTouchTime starts at 0, so the first logged-out touch always shows
                        // the dialog. Touches within 300 ms of it are not consumed and show no
                        // second dialog.
                        inputBox.setInputType(InputType.TYPE_NULL);
                        ActivityRouter.showLoginDialog(getContext(),
                                UiStrings.loginPromptTitle(), UiStrings.loginPromptMessage(),
                                UiStrings.loginPromptConfirm());
                        lastTouchTime = System.currentTimeMillis();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit comes from the user's profile when logged in and is 20 otherwise.
                int maxLength = LoginUtils.isLoggedIn() ? UserInfoHelper.getUserInfo()
                        .getData().getMaxMessageLength() : 20;
                if (s.length() > maxLength) {
                    // number of newly inserted characters to cut off again
                    int strike = (start == 0 && count > before) ? count
                            - before : 0;
                    // Example with the limit at 20: 18 characters plus a paste of 5 at start 18
                    // gives length 23 and count 5; min(5, 23-20) gives 3, so characters 20 to 23
                    // are deleted and the cursor goes to 20. With an empty box and 25 typed at
                    // start 0, strike becomes min(25, 5) = 5.
                    strike = start > 0 ? count : strike;
                    strike = Math.min(strike, s.length() - maxLength);
                    if (strike > 0) {
                        // At most the characters beyond the limit are cut, taken from the end of
                        // the inserted run.
                        if (s.length() > strike) {
                            ToastUtils
                                    .show(R.string.too_long, Toast.LENGTH_SHORT);
                            int cutEnd = start + count;
                            // setText calls this watcher again, but the shortened text is within
                            // the limit, so that second call only updates the button.
                            inputBox.setText(new SpannableStringBuilder(s).delete(
                                    cutEnd - strike, cutEnd));
                            inputBox.setSelection(cutEnd - strike);
                        }
                    }
                }
                // Runs on every text change, so the button follows the length of the text.
                updateSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                // not used
            }
        });
        expressionPanel = (ExpressionPanel) findViewById(R.id.id_expression_layout);
        expressionPanel.bindEditText(inputBox, false);

        // All three events go to onDataChanged, using the default DataCenter.
        EventCenter.getInstance().register(EventType.PLAYINDIVIDUAL_CUREENT, this,
                DataCenter.getDefault());

        EventCenter.getInstance().register(EventType.INPUT_METHOD_OPENED, this,
                DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.INPUT_METHOD_CLOSED, this,
                DataCenter.getDefault());

    }

    /**
     * check whether the expression panel is visible to users
     */
    public boolean isExpressionPanelVisible() {
        // Null-safe, so it can be called before onFinishInflate.
        return expressionPanel != null
                && expressionPanel.getVisibility() == VISIBLE;
    }

    /**
     * Hides the panel at once, with no animation and no change to the secret divider; used when
     * the keyboard opens.
     */
    private void hideExpressionPanel() {
        if (isExpressionPanelVisible()) {
            expressionPanel.setVisibility(GONE);
            updateSendButton();
        }
    }

    /**
     * Closes the panel with the animation only when it is open, so calling it while the panel is
     * hidden does nothing.
     */
    public void closeExpressionPanel() {
        if (isExpressionPanelVisible()) {// 键盘和表情栏同时只能出现一个
            toggleExpressionPanel();
        }
    }

    /**
     * The keyboard and the panel cannot both be open, so opening the panel first closes the
     * keyboard. The final visibility and divider are set when the slide ends.
     */
    private void toggleExpressionPanel() {

        // Saved before the panel is made visible, so it holds the state before the toggle and
        // decides the direction both here and in onAnimationEnd.
        final int visibility = expressionPanel.getVisibility();
        if (visibility == GONE && KeyboardUtils.isKeyboardShown()) {
            KeyboardUtils.hideKeyboard(inputBox);
        }
        // The panel is made visible first so it can be seen while it slides, even when it is
        // closing.
        expressionPanel.setVisibility(VISIBLE);

        Animation animation = null;
        // The two calls only swap 0 and the panel height, so closing and opening slide in opposite
        // directions.
        if (visibility == VISIBLE) {
            animation = AnimationFactory.createTranslate(0, 0, 0,
                    expressionPanel.getHeight(), 200, false);
        } else {
            animation = AnimationFactory.createTranslate(0, 0,
                    expressionPanel.getHeight(), 0, 200, false);
        }
        // The animation runs on the whole bar, not only the panel, so the input row moves with it.
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the animation and then sets the end state: the panel and secret divider
                // are shown after opening and hidden after closing.
                clearAnimation();
                if (visibility == GONE) {
                    expressionPanel.setVisibility(VISIBLE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
                } else {
                    expressionPanel.setVisibility(GONE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
                }
                expressionPanel.setVisibility((visibility == GONE ? VISIBLE
                        : GONE));
                updateSendButton();
            }
        });
        // Updates the button right away as well, because the keyboard may have just been hidden.
        updateSendButton();
    }

    /**
     * For outside callers after login state changes.
     */
    public void refreshInputHint() {
        updateInputHint(null, false);
    }

    /**
     * Set true by a logged-in touch on the box and cleared when the button is enabled.
     */
    private boolean touchedInput = false;

    /**
     * The expression button toggles the panel for logged-in users and shows the login dialog to
     * others.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_expression:
                if (LoginUtils.isLoggedIn()) {
                    toggleExpressionPanel();
                } else {
                    ActivityRouter.showLoginDialog(
                            getContext(),
                            UiStrings.loginPromptTitle(),
                            UiStrings.loginPromptMessage(),
                            UiStrings.loginPromptConfirm());
                }
                break;
            case R.id.id_send_message_button:
                sendMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Keyboard events keep the button and panel in line with the keyboard.
     */
    @Override
    public void onDataChanged(EventType type, Object data) {
        if (EventType.PLAYINDIVIDUAL_CUREENT.equals(type)) {
            // The cast throws ClassCastException if this event carries any other type.
            playDetail = (IndividualPlayDetail) data;
        } else if (EventType.INPUT_METHOD_OPENED.equals(type)) {
            // The keyboard and the panel cannot both be open, so opening the keyboard closes the
            // panel.
            if (isExpressionPanelVisible()) {
                hideExpressionPanel();
            }
            updateSendButton();
        } else if (EventType.INPUT_METHOD_CLOSED.equals(type)) {
            updateSendButton();
        }
    }

    /**
     * Time of the last login dialog opened from a touch; used for the 300 ms gap.
     */
    private long lastTouchTime;

}
