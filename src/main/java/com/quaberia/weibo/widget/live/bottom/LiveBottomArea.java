/*
 * Runs the chat input bar at the bottom of a live room, with an input box, a target chooser, a
 * private-speak toggle, an expression panel, a gift button and a send button. onFinishInflate
 * looks up the views, wires their listeners and finally registers the bar with EventCenter. After
 * that, taps, touches, text changes and room events mostly end in one of two methods.
 * updateInputHint rewrites the hint and target label and stores the target and private flag in
 * RoomState. refreshSendButton swaps the gift tools for the send button. Besides RoomState, the
 * bar keeps its own flags for the current channel, page and target-menu state, and events change
 * them.
 */
package com.quaberia.weibo.widget.live.bottom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.ListUtils;
import com.quaberia.weibo.R;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.BagTrumpetGift;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.Message.To;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ChatHelper;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.MessageTargets;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.TargetMenu;
import com.lorrovio.lib.widget.anim.AnimationHelper;
import com.lorrovio.lib.widget.expression.ExpressionPanel;
import com.lorrovio.lib.widget.strings.UiStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveBottomArea extends LinearLayout implements 
View.OnClickListener, 
DataChangeListener, 
TargetMenu.TargetListener, 
TargetMenu.DismissListener {

    /**
     * Callback the bar notifies when a logged-in user touches the input box; the touch handler in
     * onFinishInflate calls it with true.
     */
    public interface InputFocusListener {
        void onFocusChanged(boolean focused);
    }

    private ExpressionPanel expressionPanel;
    private EditText inputBox;
    private ImageView giftRedSpot;
    /**
     * Time of the last tip dialog shown from a logged-out touch on the input box, used to show at
     * most one every 300 ms.
     */
    private long lastTouchTime;
    /**
     * Mirrors the private-speak checkbox and is passed as the private flag when a target is picked
     * from the menu.
     */
    private boolean isSecretSpeak;

    /**
     * Static, so one value is shared by every bar instance; while true, INPUT_METHOD_CLOSED leaves
     * the target row visible under the open target menu.
     */
    private static boolean targetMenuShown = false;
    private boolean chatPageChanged = false;
    /**
     * Set by CHECK_PRIVATE_MESSAGE and cleared by CHECK_PUBLIC_MESSAGE or
     * C_PAGE_FANS_OR_PAGE_MORE; sendMessage compares it with RoomState's private mode to ask for a
     * channel switch.
     */
    private boolean isPrivateChannel = false;
    /**
     * Starts true; C_PAGE_FANS_OR_PAGE_MORE clears it and C_PUBLIC_OR_PRIVATE_MESSAGE sets it
     * back. While true, closing or touching the input shows or hides the gift mission through
     * EventCenter.
     */
    private boolean isPublicMessageMode = true;

    private ArrayList<InputFocusListener> focusListeners = new ArrayList<LiveBottomArea.InputFocusListener>();
    public void clearFocusListeners() {
        focusListeners.clear();
    }    
    public void addFocusListener(InputFocusListener l) {
        focusListeners.add(l);
    }
    
    public LiveBottomArea(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }

    @Override
    public void onTargetSelected(To msgTo) {
        updateInputHint(msgTo, isSecretSpeak);
        targetMenuShown = false;
        inputBox.requestFocus();
    }

    @Override
    public void onMenuDismissed(boolean targetClicked) {
        if (targetClicked) {
            targetMenuShown = false;
            ((ImageView) findViewById(R.id.id_icon_arrow)).setImageResource(R.drawable.icon_arrow_up);
        }
    }

    /**
     * Covers three cases: logged out, logged in with no target (default hint, nothing stored) and
     * logged in with a target. A target whose nickname is null means everyone, and then private
     * mode, the field and the checkbox are forced off whatever isPrivate says. Otherwise the hint
     * reads "to" plus the nickname, followed by the private or the public "said" text.
     */
    private void updateInputHint(To msgTo, boolean isPrivate) {
        if (LoginUtils.isLoggedIn()) {
            if (msgTo != null) {
                Context context = getContext();
                RoomState.setPrivateMode(isPrivate);

                String toText = context.getString(R.string.to_separation1);
                if (msgTo.getNickName() == null) {
                	RoomState.setPrivateMode(false);
                    isSecretSpeak = false;
                    ((CheckedTextView) findViewById(R.id.id_secret_speak)).setChecked(false);
                    String saidText = context.getString(R.string.said_separation1);
                    ((EditText) findViewById(R.id.input_box)).setHint(toText + context.getString(R.string.all_person) + saidText);
                    ((TextView) findViewById(R.id.id_target_name)).setText(context.getString(R.string.all_person));

                } else {
                    String saidText = RoomState.isPrivateMode() ? context.getString(R.string.private_said_separation1) : context.getString(R.string.said_separation1);
                    ((EditText) findViewById(R.id.input_box)).setHint(toText + msgTo.getNickName() + saidText);
                    ((TextView) findViewById(R.id.id_target_name)).setText(msgTo.getNickName());
                }

                // The stored target is what refreshSecretSpeak later rebuilds the hint from.
                RoomState.setSelectedMessageTo(msgTo);

            } else {
                ((EditText) findViewById(R.id.input_box)).setHint(getResources().getString(R.string.login_default_hint_txt));
            }

        } else {
            ((EditText) findViewById(R.id.input_box)).setHint(getResources().getString(R.string.unlogin_edit_hint_txt));
        }
    }

    /**
     * Set by a logged-in touch on the input box and cleared once the send button is enabled.
     */
    private boolean inputTouched = false;

    /**
     * Shows the gift tools and hides the send button when the text is empty, or when neither the
     * soft keyboard nor the expression panel is showing. Otherwise the send button is shown,
     * enabled and given its active background. Example: with "hi" typed and the keyboard up, the
     * send button appears; once the keyboard closes the gift tools return, though "hi" stays in
     * the box.
     */
    private void refreshSendButton() {
        if (!(KeyboardUtils.isSoftInputShown()) && !isExpressionPanelVisible()
                || inputBox.getText().length() <= 0) {
            if (!(KeyboardUtils.isSoftInputShown()) && !isExpressionPanelVisible()
                    || inputBox.getText().length() == 0) {
                findViewById(R.id.gift_menu_tool).setVisibility(View.VISIBLE);
                findViewById(R.id.id_send_message_button).setVisibility(View.GONE);
            } else {
                if (ActivityRouter.isGiftAllowed() && !inputTouched) {
                    findViewById(R.id.gift_menu_tool).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_send_message_button).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.gift_menu_tool).setVisibility(View.GONE);
                    findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_send_message_button).setBackgroundResource(R.drawable.shape_send_btn);
                    findViewById(R.id.id_send_message_button).setEnabled(false);
                }
            }
        } else {
            findViewById(R.id.gift_menu_tool).setVisibility(View.GONE);
            findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.id_send_message_button).setBackgroundResource(R.drawable.xml_send_bg);
            findViewById(R.id.id_send_message_button).setEnabled(true);
            inputTouched = false;
        }
    }

    /**
     * Text goes out only when the user is logged in and ChatHelper.canSend accepts it. On success
     * the box is cleared, the keyboard and expression panel close and LIVE_ROOM_SEND_CHAT_MESSAGE
     * is posted. Logged-out users are sent to the login screen instead.
     */
    private void sendMessage() {
        String text = inputBox.getText().toString();

        if (LoginUtils.isLoggedIn()) {
            if (ChatHelper.canSend(getContext(), text)) {
                ChatHelper.sendChatText(getContext(), text);
                inputBox.setText("");
                KeyboardUtils.hideSoftInput(inputBox);
                hideExpressionPanel();
                EventCenter.getInstance().send(EventType.LIVE_ROOM_SEND_CHAT_MESSAGE);
            }
            // Runs whether or not the text was sent. A public message typed while the private
            // channel is open asks for the public page, and a private message typed on the public
            // page asks for the private one.
            if (RoomState.isPrivateMode() == false && isPrivateChannel) {
                Log.v("sss", String.valueOf(isSecretSpeak));
                EventCenter.getInstance().send(EventType.GOTO_PUBLICE_MESSAGE);
            } else if (RoomState.isPrivateMode() && isPublicMessageMode && !isPrivateChannel) {
                EventCenter.getInstance().send(EventType.GOTO_PRIVATE_MESSAGE);
            }
        } else {
            ActivityRouter.openLogin(getContext());
        }
    }

    /**
     * Hides the panel at once, without the slide that toggleExpressionPanel uses.
     */
    private void closeExpressionPanel() {
        if (isExpressionPanelVisible()) {
            expressionPanel.setVisibility(View.GONE);
            refreshSendButton();
        }
    }

    /**
     * Slides the bar by the panel's height, down to close and up to open, and flips visibility
     * only when the animation ends. The visibility is captured first because the end callback must
     * know which way the slide went. Opening while the soft keyboard is up hides the keyboard
     * first, so the two never show together.
     */
    private void toggleExpressionPanel() {
        final int currentVisibility = expressionPanel.getVisibility();
        if (currentVisibility == View.GONE && KeyboardUtils.isSoftInputShown()) {
            KeyboardUtils.hideSoftInput(inputBox);
        }

        Animation anim;
        if (currentVisibility == View.VISIBLE) {
            // close
            anim = AnimationHelper.createSlideAnimation(0.0f, 0.0f, 0.0f, expressionPanel.getHeight(), 200, false);
        } else {
            // open
            anim = AnimationHelper.createSlideAnimation(0.0f, 0.0f, expressionPanel.getHeight(), 0.0f, 200, false);
        }
        // The animation runs on the bar itself, so the input row moves together with the panel.
        startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();

              //设置选人与私密见面显示
                if(currentVisibility == View.GONE){
                	expressionPanel.setVisibility(View.VISIBLE);
                	findViewById(R.id.layout_target_and_secret).setVisibility(View.VISIBLE);
                	findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
                }else{
                	expressionPanel.setVisibility(View.GONE);
                	findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
                	findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
                }
                expressionPanel.setVisibility(currentVisibility == View.GONE ? View.VISIBLE : View.GONE);
                refreshSendButton();
            }
        });

        // Runs at once while the panel still has its old visibility, and again in onAnimationEnd
        // with the new one.
        refreshSendButton();
    }

    public boolean isExpressionPanelVisible() {
        return expressionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Goes through the toggle, so closing uses the same slide and also hides the target row.
     */
    public void hideExpressionPanel() {
        if (isExpressionPanelVisible()) {
            toggleExpressionPanel();
        }
    }

    /**
     * Rebuilds the hint from the stored target and RoomState's private mode, for example after the
     * private toggle changes.
     */
    public void refreshSecretSpeak() {
        updateInputHint(RoomState.getSelectedMessageTo(), RoomState.isPrivateMode());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The menu gets this bar as both target and dismiss listener, so onTargetSelected or
        // onMenuDismissed clears targetMenuShown again.
        case R.id.layout_target:
            if (LoginUtils.isLoggedIn()) {
                ((ImageView) findViewById(R.id.id_icon_arrow)).setImageResource(R.drawable.icon_arrow_down);
                TargetMenu targetMenu = new TargetMenu(getContext(), this, this, true);
                targetMenu.show(view);
                targetMenuShown = true;
                Analytics.trackEvent("live", "click", "chat", 0);
            } else {
                ActivityRouter.showTipDialog(getContext(),  UiStrings.getRoomTitle(), UiStrings.getAudienceTitle(), UiStrings.getLoadingText());
            }
            break;

        case R.id.id_expression:
            if (LoginUtils.isLoggedIn()) {
                TextView idTarget = (TextView) findViewById(R.id.id_target_name);
                // An empty target label means no target was chosen yet; a To with a null nickname
                // selects everyone before the panel opens.
                if (idTarget.getText().equals("")) {
                    To to = new To();
                    to.setNickName(null);
                    onTargetSelected(to);
                }
                toggleExpressionPanel();
            } else {
				ActivityRouter.showTipDialog(getContext(),  UiStrings.getRoomTitle(), UiStrings.getGiftTitle(), UiStrings.getEmptyText());
            }
            break;

        case R.id.id_gift_button:
            ListUtils.showGiftPanel(getContext(), null);
            com.umeng.a.c.b(getContext(), "key_liveroom_bottom_popmenu_item_click", PopMenuItem.GIFT_PANEL.getKey());
            com.baidu.mobstat.d.a(getContext(), "lv_gift", "pass", 1);
            com.umeng.a.c.b(getContext(), "lv_gift");
            break;

        case R.id.id_send_message_button:
            sendMessage();
            break;

        default:
            break;
        }

    }

    @Override
    public void onDataChanged(EventType key, Object arg) {
        // The channel flags are updated first, and the same key may still match the checks below.
        if (EventType.C_PUBLIC_OR_PRIVATE_MESSAGE.equals(key)) {
            isPublicMessageMode = true;

        } else if (EventType.C_PAGE_FANS_OR_PAGE_MORE.equals(key)) {
            isPublicMessageMode = false;
            isPrivateChannel = false;

        }

        if (EventType.PUBLIC_MESSAGE.equals(key) || EventType.PRIVATE_MESSAGE.equals(key)) {
            // arg is the user whose message was tapped. PRIVATE_MESSAGE turns private speak on and
            // PUBLIC_MESSAGE turns it off, before a target is built from that user and the room's
            // messages.
            ChatUserInfo msgFrom = (ChatUserInfo) arg;
            boolean secretSpeak = EventType.PRIVATE_MESSAGE.equals(key);
            isSecretSpeak = secretSpeak;
            ((CheckedTextView) findViewById(R.id.id_secret_speak)).setChecked(secretSpeak);
            if (LoginUtils.isLoggedIn()) {
                To msgTo = MessageTargets.buildTarget(msgFrom, RoomState.getMessages());
                updateInputHint(msgTo, secretSpeak);

            } else {
                ActivityRouter.showTipDialog(getContext(),  UiStrings.getRoomTitle(), UiStrings.getAudienceTitle(), UiStrings.getCloseText());
            }

        } else if (EventType.INPUT_METHOD_CLOSED.equals(key)) {
            // When the keyboard closes, the target row is hidden unless the expression panel or
            // the target menu still needs it.
            refreshSendButton();
            if (!isExpressionPanelVisible() && !targetMenuShown) {
                findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
                findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
            }
            if (isPublicMessageMode) {
                EventCenter.getInstance().send(EventType.VISIBLE_GIFT_MISSION);
            }

        } else if (EventType.INPUT_METHOD_OPENED.equals(key)) {
            // Opening the keyboard hides the expression panel at once, so the two are not open
            // together.
            if (isExpressionPanelVisible()) {
                closeExpressionPanel();
            }
            refreshSendButton();

        } else if (EventType.CLOSE_LIVE_MENU.equals(key)) {
            hideExpressionPanel();

        } else if (EventType.CHAT_PAGE_CHANGE.equals(key)) {
            // pages before index 2 show the chat tools, page 2 hides the whole bar
        	setVisibility(View.VISIBLE);
        	findViewById(R.id.chat_window_tool).setVisibility(View.GONE);
            chatPageChanged = true;
            // arg must be an Integer page index. Index 0 or 1 shows the bar with its chat tools,
            // and 2 hides the whole bar. Index 3 or more shows the bar without the chat tools,
            // because they were hidden first.
            int pageIndex = (Integer) arg;
            if (pageIndex < 2) {
                findViewById(R.id.chat_window_tool).setVisibility(View.VISIBLE);
            } else if (pageIndex == 2) {
            	setVisibility(View.GONE);
            }

        } 
        
        // Checked outside the chain above, so these keys set isPrivateChannel on their own.
        if (EventType.CHECK_PUBLIC_MESSAGE.equals(key)) {
            isPrivateChannel = false;
        }
        if (EventType.CHECK_PRIVATE_MESSAGE.equals(key)) {
            isPrivateChannel = true;
        }
    }

    /**
     * Runs once the child views exist. It wires clicks, restores the private toggle, shows the
     * gift red spot if a bag gift is held and sets up the input box and its listeners. It then
     * binds the expression panel and, last, registers for room events.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.id_expression).setOnClickListener(this);
        findViewById(R.id.id_gift_button).setOnClickListener(this);

        findViewById(R.id.id_send_message_button).setOnClickListener(this);
        findViewById(R.id.layout_target).setOnClickListener(this);
        findViewById(R.id.id_secret_speak).setOnClickListener(this);

        giftRedSpot = (ImageView) findViewById(R.id.redspot_gift);

        final CheckedTextView secretSpeak = (CheckedTextView) findViewById(R.id.id_secret_speak);
        // Starts from RoomState's private mode, so a re-inflated bar matches the room.
        isSecretSpeak = RoomState.isPrivateMode();
        secretSpeak.setChecked(isSecretSpeak);
        // Replaces the click listener set on this view a few lines above, so onClick never handles
        // this id. Turning private on is undone if MessageTargets.checkSecretSpeak refuses it, and
        // either way the hint is rebuilt.
        secretSpeak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLoggedIn()) {
                    secretSpeak.toggle();
                    if(secretSpeak.isChecked() && !MessageTargets.checkSecretSpeak(true, getContext())){
                        secretSpeak.setChecked(false);
                        RoomState.setPrivateMode(false);
                        refreshSecretSpeak();
                    } else {
                        isSecretSpeak = secretSpeak.isChecked();
                        RoomState.setPrivateMode(isSecretSpeak);
                        refreshSecretSpeak();
                    }
                    
                     Analytics.trackEvent("live", "click", "pillowtalk", 0);
                }
            }
        });

        // The red spot shows when the cached bag list holds an id found in the gift list, or a
        // type-1 trumpet with a count above zero.
        if (LoginUtils.isLoggedIn()) {
            BagGiftResult result = (BagGiftResult) CacheManager.getImageCache().get("BagGiftList");
            boolean hasBagGift = false;
            // break bagScan leaves the id scan when the key set or the gift list is missing, and
            // the trumpet check below still runs.
            bagScan: if (result != null && result.getData() != null && result.getData().getBagMap() != null) {
                Set<Object> set = result.getData().getBagMap().keySet();
                if (set == null || GiftUtils.getGiftListResult() == null || GiftUtils.getGiftListResult().getData() == null) {
                    break bagScan;
                }
                List<GiftListResult.Gift> list = GiftUtils.getGiftListResult().getData().getGiftList();// 礼物列表
                if (list == null) {
                    break bagScan;
                }
                for (Object object : set) {
                    // -1 marks a key that did not parse, and a key that is literally "-1" is
                    // skipped the same way. The first match ends both loops.
                    long bgiftId = -1;
                    try {
                        bgiftId = Long.parseLong(object.toString());
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                    if (bgiftId != -1) {
                        for (GiftListResult.Gift bgift : list) {
                            if (bgift.getId() == bgiftId) {
                                hasBagGift = true;
                                break;
                            }
                        }
                        if (hasBagGift) {
                            break;
                        }
                    }

                }

            }
            // Any trumpet entry of type 1 with a positive count is enough, whatever the id scan
            // found.
            if(result != null && result.getData() != null && result.getData().getBagTrumpet() !=null) {
            	Set<Map.Entry<Object, BagGiftResult.Data.BagTrumpet>> bagTrumpet = result.getData().getBagTrumpet().entrySet();
            	for (Map.Entry<Object, BagGiftResult.Data.BagTrumpet> entry: bagTrumpet) {
            		BagTrumpetGift temp = new BagTrumpetGift();
            		BagGiftResult.Data.BagTrumpet bagTrumpetGift = entry.getValue();
            		if (bagTrumpetGift.getmType() == 1 && bagTrumpetGift.getmCount() > 0) {
            			hasBagGift = true;
            		}
            	}
            	
            }
			if (hasBagGift) {
				giftRedSpot.setVisibility(View.VISIBLE);
				giftRedSpot.setImageResource(R.drawable.xml_new_private_message_tip);
				// The cast needs the drawable set on the line above to be an animation list; start
				// makes it play.
				AnimationDrawable anim = (AnimationDrawable) giftRedSpot
						.getDrawable();
				anim.start();
			}
        }

        inputBox = (EditText) findViewById(R.id.input_box);
        // No target exists yet, so the hint is the default or the logged-out text.
        updateInputHint(null, false);
        // Pressing Enter sends just like the send button.
        inputBox.setOnKeyListener(new KeyboardUtils.EnterKeyListener() {
            @Override
            public void onEnterPressed(View v) {
                sendMessage();
            }
        });
        // Logged in: marks the touch, tells the focus listeners, restores a text input type and
        // selects everyone if no target is set. It then shows the target row, hides the gift
        // mission on the public page and returns false so the EditText still handles the touch.
        // Logged out: TYPE_NULL is set and a tip dialog shows at most once per 300 ms, and that
        // touch is consumed.
        inputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (LoginUtils.isLoggedIn()) {
                    inputTouched = true;
                    for(InputFocusListener l : focusListeners) {
                        l.onFocusChanged(true);
                    }
                    
                    inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
                    TextView idTarget = (TextView) findViewById(R.id.id_target_name);
                    if (idTarget.getText().equals("")) {
                        To to = new To();
                        to.setNickName(null);
                        onTargetSelected(to);
                    }
                    findViewById(R.id.layout_target_and_secret).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
                    if(isPublicMessageMode){
                    	EventCenter.getInstance().send(EventType.INVISIBLE_GIFT_MISSION);
                    }
                } else {
                    if (System.currentTimeMillis() - lastTouchTime > 300) {
                        inputBox.setInputType(InputType.TYPE_NULL);
                        ActivityRouter.showTipDialog(getContext(),  UiStrings.getRoomTitle(), UiStrings.getGiftTitle(), UiStrings.getEmptyText());
                        lastTouchTime = System.currentTimeMillis();
                        return true;
                    }
                }
                return false;
            }
        });
        inputBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The limit is 30 characters when logged out and the user's maximum message length
                // when logged in.
                int maxInputCount = 30;
                if (LoginUtils.isLoggedIn()) {
                    maxInputCount = UserInfoHelper.getUserInfo().getData().getMaxMessageLength();
                }

                if (s.length() > maxInputCount) {

                    // grown counts characters added at position 0 (count minus before, when
                    // positive), while edits further on use the whole inserted count. Example:
                    // limit 30, 29 characters, 3 typed at the start; length 32, grown 3, added
                    // min(3, 2) = 2, position 1. The first typed character stays and the old 29
                    // follow, 30 in all.
                    int grown = 0;

                    if (start == 0) {
                        if (count > before) {
                            grown = count - before;
                        }
                    }

                    // number of trailing characters to cut off, at most those beyond the limit
                    int added = Math.min(start > 0 ? count : grown, s.length() - maxInputCount);

                    if (added > 0 && s.length() > added) {
                        ChatHelper.showLevelTip(getContext(), maxInputCount);
                        // Cuts the last added characters of the inserted run and keeps the text
                        // after it. For example, with a
                        // limit of 30 and 5 characters pasted after 30, the length is 35 and the
                        // cut is at 30. The setText call re-enters this watcher with start 0 and
                        // count not above before, so added is 0 and there is no second cut. The
                        // length check keeps the text from being emptied.
                        int position = start + count - added;
                        inputBox.setText(TextUtils.concat(s.subSequence(0, position), s.subSequence(start + count, s.length())));
                        inputBox.setSelection(position);
                    }
                }
                // Runs for every change, including the trimming setText, so the send button
                // follows the final text.
                refreshSendButton();
            }
        });

        // Tied to the input box here; refreshSendButton and the panel methods read this field.
        expressionPanel = (ExpressionPanel) findViewById(R.id.id_expression_layout);
        expressionPanel.bindEditText(inputBox, false);

        // Registered last, after every field the event handlers read has been set.
        EventCenter.getInstance().register(EventType.PUBLIC_MESSAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.PRIVATE_MESSAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CLOSE_LIVE_MENU, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.INPUT_METHOD_OPENED, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.INPUT_METHOD_CLOSED, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CHAT_PAGE_CHANGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.C_PUBLIC_OR_PRIVATE_MESSAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.C_PAGE_FANS_OR_PAGE_MORE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CHECK_PUBLIC_MESSAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CHECK_PRIVATE_MESSAGE, this, DataCenter.getInstance());
    }

    /**
     * Adds nothing to InputFocusListener, so an implementation can be passed to addFocusListener.
     */
    public interface Listener extends InputFocusListener {
    }
}
