/*
 * Lets the signed-in user view their profile and edit gender, constellation and location through
 * pick dialogs. Each edit is applied at once to the in-memory record and the screen, with the
 * previous value saved in an old* field. The record is then passed to UserInfoUpdater with a field
 * code: 5 gender, 6 location, 7 constellation. onDataChanged reads the same code back: on success
 * it shows a toast and caches the record under "UserInfo", and on failure it restores the saved
 * value. onResume reloads and redraws the record each time the screen comes back.
 */
package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.observer.DataChangeObserver;
import com.lorrovio.lib.observer.DataChangeType;
import com.lorrovio.lib.util.CacheUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoUpdater;
import com.lorrovio.lib.util.UserInfoUtils;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.widget.dialog.ListSelectDialog;
import com.lorrovio.lib.widget.dialog.OnItemSelectListener;
import com.lorrovio.lib.widget.location.LocationPickerDialog;
import com.lorrovio.sdk.utils.StringUtils;

/**
 * One instance serves as click handler for the rows, observer of upload results and selection
 * listener for both list dialogs.
 */
public class RedactInfoActivity extends BaseSlideClosableActivity implements
		OnClickListener, DataChangeObserver, OnItemSelectListener<Object> {

	private UserInfoResult userInfo;
	private LevelUtils.LevelInfo levelInfo;

	private ListSelectDialog<Object> genderDialog;
	private ListSelectDialog<Object> constellationDialog;

	private String[] constellations;
	private String[] genders;
	/**
	 * These hold the value from before the latest pending edit of each field, so a failed upload
	 * can roll back; a second edit of the same field before the result arrives overwrites it.
	 */
	private int oldSex;
	private String oldLocation;// 地址
	private int oldConstellation;

	/**
	 * If no user info is available, the views keep their previous text and only a toast is shown.
	 */
	private void refreshUserInfo() {
		userInfo = UserInfoUtils.getUserInfo();
		if (userInfo != null) {
			showUserInfo();
		} else {
			ToastUtils.show(R.string.request_user_info_failed,
					Toast.LENGTH_SHORT);
		}
	}

	private void showGender(int sex) {
		// Non-positive or out-of-range codes fall back to the first label: with three genders, sex
		// 5 shows genders[0], while sex 2 shows genders[2].
		int index = (sex <= 0 || sex >= genders.length) ? 0
				: sex;
		((TextView) findViewById(R.id.id_gender_textview))
				.setText(genders[index]);
	}

	private void showLocation(String location) {
		// An empty location shows the default location string instead of a blank field.
		String loc = StringUtils.isEmpty(location) ? (getResources()
				.getString(R.string.default_location)) : location;
		((TextView) findViewById(R.id.id_location_textview)).setText(loc);
	}

	private void showUserInfo() {
		((TextView) findViewById(R.id.id_name_textview)).setText(userInfo.getData()
				.getNickName());

		((TextView) findViewById(R.id.id_ID_textview)).setText(String
				.valueOf(userInfo.getData().getId()));

		Finance finance = userInfo.getData().getFinance();
		if (finance != null) {
			// The level is derived from the total coins spent; without finance data, levelInfo
			// keeps whatever an earlier call set.
			levelInfo = LevelUtils.getUserLevel(finance
					.getCoinSpendTotal());
		}
		((TextView) findViewById(R.id.id_level_textview))
				.setText("" + levelInfo.getLevel());

		showGender(userInfo.getData().getSex());
		showConstellation(userInfo.getData().getConstellation());
		showLocation(userInfo.getData().getLocation());
	}

	private void showConstellation(int constellation) {
		// The index comes from the current record rather than from the parameter; a value outside
		// 0..length-1 shows the first constellation.
		int index = (userInfo.getData().getConstellation() >= 0 && userInfo.getData()
				.getConstellation() < constellations.length) ? userInfo.getData()
				.getConstellation() : 0;
		((TextView) findViewById(R.id.id_constellation_textview))
				.setText(constellations[index]);
	}

	private void showGenderDialog() {
		// A new dialog is built on every open, and the field keeps the latest one so
		// onItemSelected can tell the two dialogs apart by reference.
		genderDialog = new ListSelectDialog<Object>(this, this);
		genderDialog.getAdapter().clear();
		genderDialog.setTitle(R.string.gender);
		genderDialog.getAdapter().setItems(genders);
		genderDialog.show();
	}

	private void showConstellationDialog() {
		constellationDialog = new ListSelectDialog<Object>(this, this);
		constellationDialog.getAdapter().clear();
		constellationDialog.setTitle(R.string.constellation);
		constellationDialog.getAdapter().setItems(constellations);
		constellationDialog.show();
	}

	private void showLocationDialog() {
		LocationPickerDialog dialog = new LocationPickerDialog(
				this, new LocationPickerDialog.OnLocationSelectedListener() {
					@Override
					public void onLocationSelected(String province, String city) {
						// The location is stored as "province-city"; picking the current value
						// returns early, so nothing is saved or uploaded.
						String location = province + "-" + city;
						if (location.equals(userInfo.getData().getLocation())) {
							return;
						}

						// The old value is kept before overwriting so the failure branch of
						// onDataChanged can put it back.
						oldLocation = userInfo.getData().getLocation();
						userInfo.getData().setLocation(location);
						((TextView) findViewById(R.id.id_location_textview))
								.setText(location);
						// 6: location
						UserInfoUpdater.update(userInfo,
								RedactInfoActivity.this, 6);
					}
				});
		dialog.show();
	}

	@Override
	public void onItemSelected(Dialog dialog, PopupWindow window,
			int selectedPos, String item, String subtext, long id,
			Object tag) {
		if (dialog == genderDialog) {
			int sel_gender_pos = 0;
			// The chosen label is matched back to its array position, which is stored as the sex
			// code; if no label matches, the position stays 0.
			for (int i = 0; i < genders.length; i++) {
				if (genders[i].equals(item)) {
					sel_gender_pos = i;
					break;
				}
			}

			// Only a real change saves the old value and starts an upload.
			if (sel_gender_pos != userInfo.getData().getSex()) {
				oldSex = userInfo.getData().getSex();

				userInfo.getData().setSex(sel_gender_pos);
				((TextView) findViewById(R.id.id_gender_textview))
						.setText(item);
				// 5: gender
				UserInfoUpdater.update(userInfo,
						this, 5);
			}
		} else if (dialog == constellationDialog) {
			int sel_const_pos = 0;
			for (int i = 0; i < constellations.length; i++) {
				if (constellations[i].equals(item)) {
					sel_const_pos = i;
					break;
				}
			}

			// Same rule as for gender: an unchanged constellation triggers no upload.
			if (sel_const_pos != userInfo.getData().getConstellation()) {
				oldConstellation = userInfo.getData().getConstellation();

				userInfo.getData().setConstellation(sel_const_pos);
				((TextView) findViewById(R.id.id_constellation_textview))
						.setText(item);
				// 7: constellation
				UserInfoUpdater.update(userInfo,
						this, 7);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_name_view:
			startActivity(new Intent(this, SetNickNameActivity.class));
			break;
		case R.id.layout_gender_view:
			showGenderDialog();
			break;
		case R.id.layout_constellation_view:
			showConstellationDialog();
			break;
		case R.id.layout_location_view:
			showLocationDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_redact_info);
		findViewById(R.id.back_btn)
				.setOnClickListener(this);

		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.edit_my_infor));
		// The updater is initialised before any edit can call update.
		UserInfoUpdater.init();
		genders = getResources().getStringArray(R.array.array_gender);
		constellations = getResources().getStringArray(R.array.array_constellation);

		// This load draws nothing; the views are filled when onResume calls refreshUserInfo.
		userInfo = UserInfoUtils.getUserInfo();

		findViewById(R.id.layout_name_view).setOnClickListener(
				this);
		findViewById(R.id.layout_gender_view).setOnClickListener(
				this);
		findViewById(R.id.layout_constellation_view)
				.setOnClickListener(this);
		findViewById(R.id.layout_location_view).setOnClickListener(
				this);
	}

	@Override
	public void onDataChanged(DataChangeType event, Object object) {
		// object is the edited field: 5 gender, 6 location, 7 constellation
		if (event.equals(DataChangeType.UPLOAD_USER_INFO_SUCCESS)) {
			// The object is cast to Integer and matched against the codes passed to
			// UserInfoUpdater.update; other codes show no toast.
			switch ((Integer) object) {
			case 5:
				ToastUtils.show(R.string.modify_gender_success,
						Toast.LENGTH_SHORT);
				break;
			case 6:
				ToastUtils.show(R.string.modify_location_success,
						Toast.LENGTH_SHORT);
				break;
			case 7:
				ToastUtils.show(R.string.modify_constellation_success,
						Toast.LENGTH_SHORT);
				break;
			}
			// The record is cached only after a successful upload, so a failed edit is not
			// persisted here.
			CacheUtils.getInstance().put("UserInfo", userInfo);
		} else if (event.equals(DataChangeType.UPLOAD_USER_INFO_FAIL)) {
			switch ((Integer) object) {
			case 5:
				// Rolling back and redrawing keeps the screen in step with the record.
				userInfo.getData().setSex(oldSex);
				showGender(userInfo.getData().getSex());
				ToastUtils.show(R.string.modify_gender_fail,
						Toast.LENGTH_SHORT);
				break;
			case 6:
				// The earlier location is restored, even when none was stored.
				userInfo.getData().setLocation(oldLocation);
				showLocation(userInfo.getData().getLocation());
				ToastUtils.show(R.string.modify_location_fail,
						Toast.LENGTH_SHORT);
				break;
			case 7:
				userInfo.getData().setConstellation(oldConstellation);
				showConstellation(userInfo.getData().getConstellation());
				ToastUtils.show(R.string.modify_constellation_fail,
						Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the screen from UserInfoUtils after returning from
		// another activity such as SetNickNameActivity.
		refreshUserInfo();
	}
}
