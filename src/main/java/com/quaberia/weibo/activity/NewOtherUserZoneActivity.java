/*
 * Shows another user's profile page: the target id comes from the launching intent, the user's
 * archive is requested from ExchangeApi, and each successful response first binds the views
 * (initViews) and then fills them (fillUserInfo), in that order, because the view fields are only
 * set by the binding step. The filled page covers name, id, gender, location, avatar, VIP badge,
 * wealth level and progress, rank, constellation, signature and up to six tag labels. Tapping the
 * avatar hands its bitmap and the shown name to ImageShowerActivity, the back button closes the
 * page, and onRefresh reloads the archive when an id is known.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.AllTagsResult.AllTag;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.widget.CustomProgressBar;
import com.lorrovio.sdk.request.BaseResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewOtherUserZoneActivity extends BaseSlideClosableActivity
implements View.OnClickListener, RefreshListener{

	private TextView usernameText;
	private TextView userIdText;
	private TextView rankText;
	private TextView genderText;
	private TextView constellationText;
	private TextView locationText;
	private TextView signatureText;
	private ImageView headImage;
	private ImageView vipImage;
	private ImageView levelImage;
	/**
	 * Holds the six label slots in display order; index i shows the user's i-th label.
	 */
	private List<TextView> labelViews = new ArrayList<TextView>();
	/**
	 * Last archive data received; replaced on every successful load.
	 */
	private UserArchiveResult.Data userData;
	/**
	 * Zero means no usable id was supplied, and then no request is made.
	 */
	private long userId;
	
	private void initViews(UserArchiveResult.Data userData) {
		
		usernameText = (TextView)findViewById(R.id.id_text_username);
		userIdText = (TextView)findViewById(R.id.id_otheruser_id_textview);
		rankText = (TextView)findViewById(R.id.id_other_rank_textview);
		genderText = (TextView)findViewById(R.id.id_other_gender_textview);
		constellationText = (TextView)findViewById(R.id.id_other_constellation_textview);
		locationText = (TextView)findViewById(R.id.id_other_location_textview);
		signatureText = (TextView)findViewById(R.id.id_other_personality_signature_textview);
		headImage = (ImageView)findViewById(R.id.id_img_other_user_head);
		vipImage = (ImageView)findViewById(R.id.id_userinfo_vip);
		levelImage = (ImageView)findViewById(R.id.id_userinfo_user_level_gif);
		// The avatar listener is only registered once a load succeeds, so avatar taps before that
		// do nothing.
		headImage.setOnClickListener(this);
		
		// initViews runs on every successful load, including refreshes; clearing first keeps the
		// list at six entries instead of growing by six each time.
		labelViews.clear();
		labelViews.add((TextView)findViewById(R.id.id_other_label_text1));
		labelViews.add((TextView)findViewById(R.id.id_other_label_text2));
		labelViews.add((TextView)findViewById(R.id.id_other_label_text3));
		labelViews.add((TextView)findViewById(R.id.id_other_label_text4));
		labelViews.add((TextView)findViewById(R.id.id_other_label_text5));
		labelViews.add((TextView)findViewById(R.id.id_other_label_text6));

	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing or zero user id falls back to the room id (the int "roomid" of web pages too).
		userId = intent.getLongExtra("other_user_id", 0);
		if (0 == userId) {
			userId = intent.getLongExtra("room_id", intent.getIntExtra("roomid", 0));
		}
	}
	
	private void fillUserInfo(final UserArchiveResult.Data userData) {
		if (userData != null) {
			//update username,id
			usernameText.setText(userData.getNickName());
			userIdText.setText(userData.getId() + "");
			// Sex 0 maps to the girl string and any other value, not just 1, maps to the boy
			// string.
			genderText.setText(userData.getSex() == 0 ? getString(R.string.girl) : getString(R.string.boy));
			locationText.setText(userData.getLocation() != null ? userData.getLocation() : "");
			
			TextView titleText = (TextView) findViewById(R.id.title_tv);
			titleText.setText(userData.getNickName());
			
			//update head image
			ImageUtils.loadImage(headImage, userData.getPicUrl(),
					ScreenUtils.dpToPx(48),ScreenUtils.dpToPx(48), R.drawable.default_head);
			
			//update vip level
			if (userData.getVipType() == VipType.NONE) {
				// Every VIP type other than NONE, COMMON_VIP and TRIAL_VIP falls through to the
				// extreme badge.
				vipImage.setVisibility(View.GONE);
			} else if (userData.getVipType() == VipType.COMMON_VIP) {
				vipImage.setImageResource(R.drawable.img_vip_normal);
			} else if (userData.getVipType() == VipType.TRIAL_VIP) {
				vipImage.setImageResource(R.drawable.img_trial_vip);
			} else {
				vipImage.setImageResource(R.drawable.img_vip_extreme);
			}
			
			//update user wealth info
			Finance finance = userData.getFinance();
			findViewById(R.id.layout_other_rank_view).setVisibility(View.VISIBLE);
			// A missing finance record is treated as zero coins spent, so the lowest level's info
			// is shown.
			LevelUtils.LevelInfo levelInfo = LevelUtils.getLevelInfo(finance != null ? finance.getCoinSpendTotal() : 0);
			levelImage.setImageResource(LevelUtils.getLevelIcon((int)levelInfo.getLevel()));
			((ImageView)findViewById(R.id.id_other_wealth_level_icon))
				.setImageResource(LevelUtils.getLevelIcon((int)levelInfo.getLevel()));

			//update wealth level progress
			if (levelInfo.getLevel() == 40L) {
				((TextView)findViewById(R.id.id_other_wealth_level_text_view)).setText("目前已是最高等级");
			} else {
				((TextView)findViewById(R.id.id_other_wealth_level_text_view)).setText(
						getString(R.string.distance_next_level) + (levelInfo.getLevelSpan() - levelInfo.getProgressCoins()) + getString(R.string.gold_coin));
			}
			((CustomProgressBar)findViewById(R.id.id_other_wealth_level_progressbar))
			.setBarDrawable(getResources().getDrawable(R.drawable.img_user_info_progress_bar));
			// The ratio is the share of the current level already reached, capped at 1, e.g. span
			// 200 and progress 50 give (100 - 100*150/200)/100 = 0.25; zero or negative progress
			// shows an empty bar.
			if (levelInfo.getProgressCoins() > 0) {
				((CustomProgressBar)findViewById(R.id.id_other_wealth_level_progressbar))
				.setRatio(Math.min(1, (100 - 100 * (levelInfo.getLevelSpan() - levelInfo.getProgressCoins()) / levelInfo.getLevelSpan())/100f));
			} else {
				((CustomProgressBar)findViewById(R.id.id_other_wealth_level_progressbar))
				.setRatio(0);
			}
			
			//update wealth rank
			if (null != userData.getmRank() && !userData.getmRank().equals("-1")) {
				// Any rank other than "-1" is parsed as a long and formatted into the rank string;
				// "-1" selects the out-of-ten-thousand text, and a null rank leaves the text
				// unchanged.
				rankText.setText(getResources().getString(R.string.user_zone_wealth_rank, Long.parseLong(userData.getmRank())));
			} else if (userData.getmRank() != null && userData.getmRank().equals("-1")) {
				rankText.setText(getResources().getString(R.string.rank_out_of_ten_thousand));
			}
			
			//update constellation info
			int constellation = userData.getConstellation();
			String[] constellations = getResources().getStringArray(R.array.array_constellation);
			// Out-of-range values, e.g. -1 or one equal to the array length, fall back to index 0.
			if (constellation < 0 || constellation >= constellations.length) {
				constellation = 0;
			}
			constellationText.setText(constellations[constellation]);
			
			//update personality signature info
			if (userData.getQianMing() != null) {
				signatureText.setText(userData.getQianMing());
				findViewById(R.id.layout_other_personality_signature_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_other_personality_signature_view_nodata).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_other_personality_signature_view).setVisibility(View.GONE);
				findViewById(R.id.layout_other_personality_signature_view_nodata).setVisibility(View.VISIBLE);
			}
			
			//update label info
			List<String> labels = userData.getLabels();
			// Tag names come from the shared cache under this key; if that list is absent or
			// empty, labels are hidden even when the user has some.
			List<AllTag> allUserTags = (List<AllTag>) CacheManager.getImageCache().get("all_user_tags_list_key");
			if (allUserTags != null && allUserTags.size() > 0 && labels != null) {
				findViewById(R.id.layout_other_labels_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_other_location_view_nodata).setVisibility(View.GONE);
				for (int i = 0; i < labelViews.size(); i++) {
					// With two labels, slots 0 and 1 are shown and slots 2 to 5 hidden; labels
					// past the sixth are never shown.
					if ((i + 1) > labels.size()) {
						labelViews.get(i).setVisibility(View.GONE);
					} else {
						labelViews.get(i).setVisibility(View.VISIBLE);
						for (AllTag tag : allUserTags) {
							// Every tag with a matching id is applied, so the last match wins;
							// with no match the slot keeps its layout text.
							if (tag.getId().equals(labels.get(i))) {
								labelViews.get(i).setText(tag.getName());
							}
						}
					}
				}
			} else {
				findViewById(R.id.layout_other_labels_view).setVisibility(View.GONE);
				findViewById(R.id.layout_other_location_view_nodata).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	private void loadUserArchive() {
		// Both callbacks cast the result to UserArchiveResult; success rebinds and fills the
		// views, and failure only shows a toast, leaving any earlier data on screen.
		ExchangeApi.getUserArchive(userId).execute(new ResultCallback() {
			@Override
			public void onSuccessResult(BaseResult result) {
				onUserArchiveLoaded((UserArchiveResult) result);
			}

			@Override
			public void onFailureResult(BaseResult result) {
				onUserArchiveFailed((UserArchiveResult) result);
			}

			public void onUserArchiveLoaded(UserArchiveResult result) {
				userData = result.getData();
				initViews(userData);
				fillUserInfo(userData);
			}

			public void onUserArchiveFailed(UserArchiveResult result) {
				ToastUtils.showToast("信息加载失败！", Toast.LENGTH_LONG);
			}

		});
	}
	
	@Override
	public void onRefresh() {
		if (userId != 0) {
			loadUserArchive();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.id_img_other_user_head:
			// The avatar drawable is cast to BitmapDrawable and sent as PNG bytes; the quality of
			// 100 has no effect for PNG.
			Bitmap bitmap = (((BitmapDrawable) headImage.getDrawable()).getBitmap());
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			byte[] bytes = outputStream.toByteArray();
			// The name is read back from the shown text rather than from userData.
			String starName = (String) usernameText.getText();
			Intent intent = new Intent(this, ImageShowerActivity.class);
			intent.putExtra("starName", starName);
			intent.putExtra("bitmap", bytes);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, including the back button lookup
		// below.
		setContentView(R.layout.layout_other_person_zone_new);

		findViewById(R.id.back_btn).setOnClickListener(this);
		
		readIntentExtras();
		// With no id the page keeps its layout defaults and no request is sent.
		if (userId != 0) {
			loadUserArchive();
		}
	}

}
