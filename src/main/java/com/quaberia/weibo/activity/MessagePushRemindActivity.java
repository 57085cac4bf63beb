/*
 * Shows the push-notification preferences screen and keeps three saved flags (push on, sound,
 * vibration) in step with the JPush SDK. onCreate restores the checkboxes from SharedPrefs before
 * attaching listeners, and from then on every change flows through onCheckedChanged. That handler
 * saves the flag, shows or hides the dependent rows, calls JPush, and shows a toast. Row clicks in
 * onClick only flip a checkbox, so they reuse that path. The quiet-time text is read from keys
 * written by MessageRemindSettingActivity and is refreshed in onResume after returning from that
 * screen.
 */
package com.quaberia.weibo.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

public class MessagePushRemindActivity extends BaseSlideClosableActivity implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Each checkbox mirrors one boolean pref ("push_notify", "push_sound_notify",
	 * "push_shake_notify"), and remindTimeText shows the saved quiet-time window.
	 */
	private CheckBox pushCheckBox, soundCheckBox, shakeCheckBox;
	private TextView remindTimeText;
	
	/**
	 * Zero-pads to two digits for clock display: 7 gives "07", 12 gives "12".
	 */
	private static String getTimeStr(int value) {
		if(value >= 10){
			return String.valueOf(value);
		}else{
			return "0"+String.valueOf(value);
		}
	}
	
	/**
	 * Builds "HH:MM-HH:MM" from the four keys MessageRemindSettingActivity saves, using the same
	 * defaults 00:00 and 08:00; for example 22, 30, 7, 5 gives "22:30-07:05".
	 */
	private void setStartTime(){
		int startHour = SharedPrefs.shared().getInt("remind_setting_star_time_Hour", 0);
		int startMinute = SharedPrefs.shared().getInt("remind_setting_star_time_Minute", 0);
		int endHour = SharedPrefs.shared().getInt("remind_setting_end_time_Hour", 8);
		int endMinute = SharedPrefs.shared().getInt("remind_setting_end_time_Minute", 0);
		remindTimeText.setText(getTimeStr(startHour)+":"+getTimeStr(startMinute)+"-"
				+getTimeStr(endHour)+":"+getTimeStr(endMinute));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_push_remind);
		
		((TextView) findViewById(R.id.title_tv))
		.setText(R.string.push_remind);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		pushCheckBox = (CheckBox) findViewById(R.id.push_remind_cb);
		pushCheckBox.setChecked(SharedPrefs.shared().getBoolean("push_notify", true));
		// The four dependent rows are shown only while push is on; INVISIBLE keeps their layout
		// space, so the screen does not reflow when toggled.
		if (pushCheckBox.isChecked()) {
			findViewById(R.id.remaid_mode_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.sound_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.shake_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.remind_setting_rl).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.remaid_mode_rl).setVisibility(View.INVISIBLE);
			findViewById(R.id.sound_rl).setVisibility(View.INVISIBLE);
			findViewById(R.id.shake_rl).setVisibility(View.INVISIBLE);
			findViewById(R.id.remind_setting_rl).setVisibility(View.INVISIBLE);
		}
		pushCheckBox.setOnCheckedChangeListener(this);
		soundCheckBox = (CheckBox) findViewById(R.id.sound_cb);
		soundCheckBox.setChecked(SharedPrefs.shared().getBoolean("push_sound_notify",
				true));
		soundCheckBox.setOnCheckedChangeListener(this);
		shakeCheckBox = (CheckBox) findViewById(R.id.shake_cb);
		shakeCheckBox.setChecked(SharedPrefs.shared()
				.getBoolean("push_shake_notify", true));
		shakeCheckBox.setOnCheckedChangeListener(this);
		remindTimeText = (TextView) findViewById(R.id.remindTime_tv);
		

		// Whole-row clicks go to onClick, which flips the matching checkbox.
		findViewById(R.id.push_remind_rl).setOnClickListener(this);
		findViewById(R.id.sound_rl).setOnClickListener(this);
		findViewById(R.id.shake_rl).setOnClickListener(this);
		findViewById(R.id.remind_setting_rl).setOnClickListener(this);
		setStartTime();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.push_remind_cb:		
			SharedPrefs.shared().edit().putBoolean("push_notify", isChecked).apply();
			if (isChecked) {
				findViewById(R.id.remaid_mode_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.sound_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.shake_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.remind_setting_rl).setVisibility(View.VISIBLE);
				// Turning the switch on or off also resumes or stops the JPush service, not only
				// the visibility of the rows.
				JPushInterface.resumePush(getApplicationContext());
			} else {
				findViewById(R.id.remaid_mode_rl).setVisibility(View.INVISIBLE);
				findViewById(R.id.sound_rl).setVisibility(View.INVISIBLE);
				findViewById(R.id.shake_rl).setVisibility(View.INVISIBLE);
				findViewById(R.id.remind_setting_rl).setVisibility(View.INVISIBLE);
				JPushInterface.stopPush(getApplicationContext());
			}

			ToastUtils.showToast(
					isChecked ? R.string.push_notify_opened
							: R.string.push_notify_closed, Toast.LENGTH_LONG);
			break;
		case R.id.sound_cb:
			SharedPrefs.shared().edit()
					.putBoolean("push_sound_notify", isChecked)
					.apply();
			// The builder combines the new sound state with the saved shake state; for example,
			// sound off and shake on gives DEFAULT_VIBRATE only, and both off gives 0.
			boolean shakeOn = SharedPrefs.shared().getBoolean("push_shake_notify", true);
			CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
					this, R.layout.layout_customer_notitfication, R.id.icon_iv,
					R.id.title_tv, R.id.text_tv);
			builder.statusBarDrawable = R.drawable.new_app_icon2;
			builder.developerArg0 = "developerArg2";
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			if (isChecked && shakeOn) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
			} else if (isChecked) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			} else if (shakeOn) {
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			} else {
				builder.notificationDefaults = 0;
			}
			// The sound and shake cases both register under builder id 1, so each replaces the
			// other. Each one rebuilds from both saved flags, so the last builder registered
			// matches both preferences.
			JPushInterface.setPushNotificationBuilder(1, builder);
			ToastUtils.showToast(
					isChecked ? R.string.push_sound_notify_opened
							: R.string.push_sound_notify_closed, Toast.LENGTH_LONG);
			break;
		case R.id.shake_cb:
			SharedPrefs.shared().edit()
					.putBoolean("push_shake_notify", isChecked)
					.apply();
			boolean soundOn = SharedPrefs.shared().getBoolean("push_sound_notify", true);
			CustomPushNotificationBuilder build = new CustomPushNotificationBuilder(
					this, R.layout.layout_customer_notitfication, R.id.icon_iv,
					R.id.title_tv, R.id.text_tv);
			build.statusBarDrawable = R.drawable.new_app_icon2;
			build.developerArg0 = "developerArg2";
			build.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			// Mirrors the sound case with the roles swapped: isChecked is the vibration flag here,
			// and soundOn comes from SharedPrefs.
			if (isChecked && soundOn) {
				build.notificationDefaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
			} else if (isChecked) {
				build.notificationDefaults = Notification.DEFAULT_VIBRATE;
			} else if (soundOn) {
				build.notificationDefaults = Notification.DEFAULT_SOUND;
			} else {
				build.notificationDefaults = 0;
			}
			JPushInterface.setPushNotificationBuilder(1, build);
			ToastUtils.showToast(
					isChecked ? R.string.push_shake_notify_opened
							: R.string.push_shake_notify_closed, Toast.LENGTH_LONG);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.push_remind_rl:
			// Flipping the checkbox fires onCheckedChanged, which does the saving and JPush work.
			pushCheckBox.setChecked(pushCheckBox.isChecked() ? false : true);
			break;
		case R.id.sound_rl:
			soundCheckBox.setChecked(soundCheckBox.isChecked() ? false : true);
			break;
		case R.id.shake_rl:
			shakeCheckBox.setChecked(shakeCheckBox.isChecked() ? false : true);
			break;
		case R.id.remind_setting_rl:
			// Opens the quiet-time editor; its saved times show up here through onResume.
			Intent intent = new Intent(this, MessageRemindSettingActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the quiet-time keys so edits made in MessageRemindSettingActivity appear when
		// the user returns.
		setStartTime();
	}
	


}
