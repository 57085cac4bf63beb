/*
 * Edits the quiet-time window for push notifications and an on/off switch for it, storing them in
 * SharedPrefs and applying them through JPushInterface.setSilenceTime. onCreate loads the saved
 * times into the four int fields and applies the window to JPush. After that, the checkbox
 * listener and the two time-picker callbacks update the fields, save them and re-apply the window.
 * The time keys are the same ones MessagePushRemindActivity reads to show the window.
 */
package com.quaberia.weibo.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

import java.util.HashSet;
import java.util.Set;

public class MessageRemindSettingActivity extends BaseSlideClosableActivity
		implements OnClickListener, OnCheckedChangeListener {
	private CheckBox remindCheckBox;
	private TextView startTimeText, endTimeText;
	/**
	 * Cached copy of the saved window. Every setSilenceTime call passes all four fields, so a
	 * picker callback must update its own pair before calling it.
	 */
	private int startHour, startMinute, endHour, endMinute;
	private TimePickerDialog endTimePicker, startTimePicker;
	private Set<Integer> selectedDays = new HashSet<>();
	private StringBuffer selectedDaysText = new StringBuffer();

	/**
	 * Adds 0 through 6 to selectedDays and appends "0,1,2,3,4,5,6," to selectedDaysText.
	 */
	private void initDays() {
		selectedDays.add(0);
		selectedDaysText.append("0,");
		selectedDays.add(1);
		selectedDaysText.append("1,");
		selectedDays.add(2);
		selectedDaysText.append("2,");
		selectedDays.add(3);
		selectedDaysText.append("3,");
		selectedDays.add(4);
		selectedDaysText.append("4,");
		selectedDays.add(5);
		selectedDaysText.append("5,");
		selectedDays.add(6);
		selectedDaysText.append("6,");
	}

	/**
	 * Zero-pads to two digits: 5 gives "05".
	 */
	private static String getTimeStr(int value) {
		if (value >= 10) {
			return String.valueOf(value);
		} else {
			return "0" + String.valueOf(value);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_remind_setting);

		((TextView) findViewById(R.id.title_tv)).setText(R.string.setting_name);

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		remindCheckBox = (CheckBox) findViewById(R.id.remind_cb);
		remindCheckBox.setChecked(SharedPrefs.shared().getBoolean(
				"remind_setting_notify", true));
		remindCheckBox.setOnCheckedChangeListener(this);
		startTimeText = (TextView) findViewById(R.id.startTime_tv);
		endTimeText = (TextView) findViewById(R.id.endTime_tv);
		initDays();
		startHour = SharedPrefs.shared().getInt("remind_setting_star_time_Hour", 0);
		startMinute = SharedPrefs.shared()
				.getInt("remind_setting_star_time_Minute", 0);
		startTimeText.setText(getTimeStr(startHour) + ":"
				+ getTimeStr(startMinute));
		endHour = SharedPrefs.shared().getInt("remind_setting_end_time_Hour", 8);
		endMinute = SharedPrefs.shared().getInt("remind_setting_end_time_Minute", 0);
		endTimeText.setText(getTimeStr(endHour) + ":" + getTimeStr(endMinute));
		// Re-applies the saved state to JPush each time the screen opens. When reminders are off
		// it passes 23:23 for both start and end instead of the saved window.
		if (!SharedPrefs.shared().getBoolean("remind_setting_notify", true)) {
			JPushInterface.setSilenceTime(getApplicationContext(), 23, 23, 23,
					23);
		} else {
			JPushInterface.setSilenceTime(getApplicationContext(), startHour,
					startMinute, endHour, endMinute);
		}

		findViewById(R.id.remaid_setting_rl).setOnClickListener(this);
		findViewById(R.id.startTime_rl).setOnClickListener(this);
		findViewById(R.id.endTime_rl).setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.remind_cb:
			// The on/off switch does not touch the saved times; turning it back on re-applies the
			// cached fields.
			if (!isChecked) {
				JPushInterface.setSilenceTime(getApplicationContext(), 23, 23,
						23, 23);
			} else {
				JPushInterface.setSilenceTime(getApplicationContext(),
						startHour, startMinute, endHour, endMinute);
			}
			SharedPrefs.shared().edit()
					.putBoolean("remind_setting_notify", isChecked).apply();
			ToastUtils.showToast(
					isChecked ? R.string.remind_setting_notify_opened
							: R.string.remind_setting_notify_closed, Toast.LENGTH_LONG);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remaid_setting_rl:
			remindCheckBox
					.setChecked(remindCheckBox.isChecked() ? false : true);
			break;
		case R.id.startTime_rl:
			// A new dialog is built on each tap, starting from the current cached start time, in
			// 24-hour mode.
			startTimePicker = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// The fields are updated first because setSilenceTime below reads
							// startHour and startMinute from them rather than from the callback
							// arguments.
							startHour = hourOfDay;
							startMinute = minute;
							SharedPrefs.shared()
									.edit()
									.putInt("remind_setting_star_time_Hour",
											hourOfDay).apply();
							SharedPrefs.shared()
									.edit()
									.putInt("remind_setting_star_time_Minute",
											minute).apply();
							JPushInterface.setSilenceTime(
									getApplicationContext(), startHour,
									startMinute, endHour, endMinute);
							startTimeText.setText(getTimeStr(hourOfDay) + ":"
									+ getTimeStr(minute));
						}
					}, startHour, startMinute, true);
			startTimePicker.show();
			break;
		case R.id.endTime_rl:
			endTimePicker = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Same order as the start picker. The end keys saved here are also
							// read by MessagePushRemindActivity.setStartTime when that screen
							// resumes.
							endHour = hourOfDay;
							endMinute = minute;
							SharedPrefs.shared()
									.edit()
									.putInt("remind_setting_end_time_Hour",
											hourOfDay).apply();
							SharedPrefs.shared()
									.edit()
									.putInt("remind_setting_end_time_Minute",
											minute).apply();
							JPushInterface.setSilenceTime(
									getApplicationContext(), startHour,
									startMinute, endHour, endMinute);
							endTimeText.setText(getTimeStr(hourOfDay) + ":"
									+ getTimeStr(minute));
						}
					}, endHour, endMinute, true);
			endTimePicker.show();
			break;
		}

	}

}
