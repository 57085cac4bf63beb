/*
 * A Fragment that lets the user pick one of six starter packages and one of four payment options,
 * shows the six gifts of the chosen package, and greys out packages the server reports as no
 * longer buyable. On every onStart, initViews binds the views and fills in the user's id and coin
 * balance. When a network is connected, it then either restores a package given earlier through
 * setSelectedPackage or calls refreshAndSelectPackage so the server response picks the first
 * buyable one. Clicks update selectedPackage (1-based) and payMethod, which callers read through
 * getSelectedPackage and getPayMethod. The helper methods take 0-based indexes, so callers
 * subtract one first.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.model.CouldBuyNewResult;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.utils.SdkInit.NetworkState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NovicePackageFragment extends Fragment implements View.OnClickListener {

	private Button packageOneButton;
	private Button packageTwoButton;
	private Button packageThreeButton;
	private Button packageFourButton;
	private Button packageFiveButton;
	private Button packageSixButton;
	private TextView userIdView;
	private TextView balanceView;
	/**
	 * One flag per package, in order one to six, filled only from a server response with code "1".
	 * They start false, so until such a response arrives, every payment click shows the toast
	 * instead of setting payMethod.
	 */
	private boolean canBuyPackageOne, canBuyPackageTwo, canBuyPackageThree,
			canBuyPackageFour, canBuyPackageFive, canBuyPackageSix;

	/**
	 * Package buttons in order one to six, so a 0-based package index is also a list index; the
	 * list is rebuilt on each initViews.
	 */
	private List<Button> packageButtons = new ArrayList<Button>();
	/**
	 * The six gifts of the package last shown by loadGiftItems, in the add order that matches the
	 * six image/text view pairs below.
	 */
	private List<GiftItem> giftItems = new ArrayList<GiftItem>();
	/**
	 * Payment options in the order of payMethod codes 1 to 4, so a list index equals payMethod
	 * minus one.
	 */
	private List<TextView> payButtons = new ArrayList<TextView>();
	private ImageView flowerImage;
	private TextView flowerText;
	private ImageView vipImage;
	private TextView vipText;
	private ImageView hornImage;
	private TextView hornText;
	private ImageView experienceImage;
	private TextView experienceText;
	private ImageView motoringImage;
	private TextView motoringText;
	private ImageView coinImage;
	private TextView coinText;

	private TextView alipayButton;
	private TextView upppayButton;
	private TextView wechatPayButton;
	private TextView handsetCardPayButton;

	// 1-based index of the chosen package
	private int selectedPackage = 1;
	// 1 alipay, 2 upppay, 3 wechat pay, 4 handset card; 0 while none is chosen
	private int payMethod;
	/**
	 * Set only by setSelectedPackage; makes initViews keep that package instead of letting the
	 * server response choose one.
	 */
	private boolean packageSelected;

	/**
	 * Marks the chosen payment option by disabling it and enabling the other three. The argument
	 * is 0-based, so payMethod 0 arrives as -1 and leaves all four enabled.
	 */
	private void updatePayButtons(int selectedMethod) {
		for (int i = 0; i < 4; i++) {
			if (i == selectedMethod) {
				payButtons.get(i).setEnabled(false);
			} else {
				payButtons.get(i).setEnabled(true);
			}
		}
	}

	/**
	 * Disables the button at the 0-based index to mark it as chosen and enables the rest. A
	 * negative index is treated as 0, so the first button is then marked. Example: selectedPackage
	 * 4 arrives as 3 and disables the fourth button.
	 */
	private void updatePackageButtons(int selectedPackage) {
		if (selectedPackage < 0) {
			selectedPackage = 0;
		}
		for (int i = 0; i < 6; i++) {
			if (i == selectedPackage) {
				packageButtons.get(i).setEnabled(false);
			} else {
				packageButtons.get(i).setEnabled(true);
			}
		}
	}

	/**
	 * Rebuilds giftItems for a 0-based package index, then copies each item's icon and title into
	 * its fixed image and text view. A negative index falls back to the first package's gifts.
	 * Every case adds exactly six items, which the reads at positions 0 to 5 below rely on.
	 */
	private void loadGiftItems(int selectedPackage) {
		giftItems.clear();
		if (selectedPackage < 0) {
			selectedPackage = 0;
		}
		switch (selectedPackage) {
		case 0:
			giftItems.add(new GiftItem("100朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("3天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭1张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值1000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("扫把座驾3天", R.drawable.package_gift_sb));
			giftItems.add(new GiftItem("金币1800", R.drawable.package_gift_coin));
			break;
		case 1:
			giftItems.add(new GiftItem("150朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("7天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭3张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值3000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("花轿座驾7天", R.drawable.package_gift_hj));
			giftItems.add(new GiftItem("金币3800", R.drawable.package_gift_coin));
			break;
		case 2:
			giftItems.add(new GiftItem("200朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("7天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭5张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值5000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("小草座驾7天", R.drawable.package_gift_cnm));
			giftItems.add(new GiftItem("金币5800", R.drawable.package_gift_coin));
			break;
		case 3:
			giftItems.add(new GiftItem("200朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("15天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭8张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值10000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("金马座驾7天", R.drawable.package_gift_fm));
			giftItems.add(new GiftItem("金币9800", R.drawable.package_gift_coin));
			break;
		case 4:
			giftItems.add(new GiftItem("300朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("30天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭10张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值20000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("哈雷座驾7天", R.drawable.package_gift_hl));
			giftItems.add(new GiftItem("金币18800", R.drawable.package_gift_coin));
			break;
		case 5:
			giftItems.add(new GiftItem("300朵", R.drawable.package_gift_flower));
			giftItems.add(new GiftItem("30天", R.drawable.package_gift_vip));
			giftItems.add(new GiftItem("小喇叭15张", R.drawable.package_gift_lb));
			giftItems.add(new GiftItem("经验值30000",
					R.drawable.package_gift_experience));
			giftItems.add(new GiftItem("阿斯顿马丁7天",
					R.drawable.package_gift_asd));
			giftItems.add(new GiftItem("金币28800", R.drawable.package_gift_coin));
			break;
		}
		flowerImage.setImageResource(giftItems.get(0).getIconResId());
		flowerText.setText(giftItems.get(0).getTitle());
		vipImage.setImageResource(giftItems.get(1).getIconResId());
		vipText.setText(giftItems.get(1).getTitle());
		hornImage.setImageResource(giftItems.get(2).getIconResId());
		hornText.setText(giftItems.get(2).getTitle());
		experienceImage.setImageResource(giftItems.get(3).getIconResId());
		experienceText.setText(giftItems.get(3).getTitle());
		motoringImage.setImageResource(giftItems.get(4).getIconResId());
		motoringText.setText(giftItems.get(4).getTitle());

		coinImage.setImageResource(giftItems.get(5).getIconResId());
		coinText.setText(giftItems.get(5).getTitle());

	}

	/**
	 * Title text and drawable id for one gift slot; neither changes after construction.
	 */
	class GiftItem {
		private String title;
		private int iconResId;

		public GiftItem(String title, int iconResId) {
			this.title = title;
			this.iconResId = iconResId;
		}

		public String getTitle() {
			return title;
		}

		public int getIconResId() {
			return iconResId;
		}
	}

	/**
	 * Every lookup goes through getView(), so this must run after onCreateView; onStart ensures
	 * that. Both button lists are cleared before refilling so that repeated onStart calls do not
	 * append duplicates.
	 */
	private void initViews() {
		packageOneButton = (Button) getView().findViewById(
				R.id.id_novice_package_one);
		packageTwoButton = (Button) getView().findViewById(
				R.id.id_novice_package_two);
		packageThreeButton = (Button) getView().findViewById(
				R.id.id_novice_package_three);
		packageFourButton = (Button) getView().findViewById(
				R.id.id_novice_package_four);
		packageFiveButton = (Button) getView().findViewById(
				R.id.id_novice_package_five);
		packageSixButton = (Button) getView().findViewById(
				R.id.id_novice_package_six);
		packageButtons.clear();
		packageButtons.add(packageOneButton);
		packageButtons.add(packageTwoButton);
		packageButtons.add(packageThreeButton);
		packageButtons.add(packageFourButton);
		packageButtons.add(packageFiveButton);
		packageButtons.add(packageSixButton);

		packageOneButton.setOnClickListener(this);
		packageTwoButton.setOnClickListener(this);
		packageThreeButton.setOnClickListener(this);
		packageFourButton.setOnClickListener(this);
		packageFiveButton.setOnClickListener(this);
		packageSixButton.setOnClickListener(this);
		userIdView = (TextView) getView().findViewById(
				R.id.id_pay_for_user_id);
		// Expects UserInfoHelper to already hold the user's data, since the getter chains here are
		// dereferenced directly.
		userIdView.setText("" + UserInfoHelper.getUserInfo().getData().getId());

		balanceView = (TextView) getView().findViewById(
				R.id.id_account_balance_id);
		balanceView.setText("" + UserInfoHelper.getUserInfo().getData().getFinance()
				.getCoinCount());

		flowerImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_flower_img);
		flowerText = (TextView) getView().findViewById(
				R.id.id_novice_package_flower_font);
		vipImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_vip_img);
		vipText = (TextView) getView().findViewById(
				R.id.id_novice_package_vip_font);
		hornImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_horn_img);
		hornText = (TextView) getView().findViewById(
				R.id.id_novice_package_horn_font);
		experienceImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_experience_img);
		experienceText = (TextView) getView().findViewById(
				R.id.id_novice_package_experience_font);
		motoringImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_motoring_img);
		motoringText = (TextView) getView().findViewById(
				R.id.id_novice_package_motoring_font);
		coinImage = (ImageView) getView().findViewById(
				R.id.id_novice_package_coin_img);
		coinText = (TextView) getView().findViewById(
				R.id.id_novice_package_coin_font);

		alipayButton = (TextView) getView().findViewById(
				R.id.id_novice_package_for_alipay);
		upppayButton = (TextView) getView().findViewById(
				R.id.id_novice_package_for_upppay);
		wechatPayButton = (TextView) getView().findViewById(
				R.id.id_novice_package_for_wechat_pay);
		handsetCardPayButton = (TextView) getView().findViewById(
				R.id.id_novice_package_for_handsetcard_pay);

		alipayButton.setOnClickListener(this);
		upppayButton.setOnClickListener(this);
		wechatPayButton.setOnClickListener(this);
		handsetCardPayButton.setOnClickListener(this);
		payButtons.clear();
		payButtons.add(alipayButton);
		payButtons.add(upppayButton);
		payButtons.add(wechatPayButton);
		payButtons.add(handsetCardPayButton);

		// Without a network, only a toast is shown: no package is marked, no gifts are loaded, and
		// the purchase flags keep their previous values.
		if (NetworkState.isNetworkConnected()) {
			// A preset 1-based package is marked and its gifts are shown at once. The server call
			// that follows only greys out unbuyable packages and does not change the choice.
			if (packageSelected) {
				updatePackageButtons(selectedPackage - 1);
				loadGiftItems(selectedPackage - 1);
				refreshPurchaseState();
			} else {
				refreshAndSelectPackage();
			}
		} else {
			ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Asks the server which packages can still be bought and makes each unavailable button
	 * unclickable with the could-not-buy background; the selection itself is left alone. The
	 * request is asynchronous, so the flags change only when the callback fires. A response that
	 * is null, has no data or carries a code other than "1" changes nothing, and errors are
	 * ignored.
	 */
	public void refreshPurchaseState() {
		ExchangeApi.checkCouldBuyNew(UserInfoHelper.getAccessToken())
				.execute(new TaskCallback() {

			public void handleError(CouldBuyNewResult result) {

			}

			@Override
			public void onSuccess(BaseResult result) {
				// The cast assumes the checkCouldBuyNew request delivers a CouldBuyNewResult.
				handleSuccess((CouldBuyNewResult) result);
			}

			public void handleSuccess(CouldBuyNewResult result) {
				if (result != null && result.getData() != null
						&& result.getData().getCode().equals("1")) {
					canBuyPackageOne = result.getData().getRecord().isP101();
					canBuyPackageTwo = result.getData().getRecord().isP102();
					canBuyPackageThree = result.getData().getRecord().isP103();
					canBuyPackageFour = result.getData().getRecord().isP104();
					canBuyPackageFive = result.getData().getRecord().isP105();
					canBuyPackageSix = result.getData().getRecord().isP106();
					if (!canBuyPackageOne) {
						packageOneButton.setClickable(false);
						packageOneButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageTwo) {
						packageTwoButton.setClickable(false);
						packageTwoButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageThree) {
						packageThreeButton.setClickable(false);
						packageThreeButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageFour) {
						packageFourButton.setClickable(false);
						packageFourButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageFive) {
						packageFiveButton.setClickable(false);
						packageFiveButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageSix) {
						packageSixButton.setClickable(false);
						packageSixButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
				}
			}

			@Override
			public void onError(BaseResult result) {
				handleError((CouldBuyNewResult) result);
			}
		});

	}

	/**
	 * Stores a 1-based package to preselect. It takes effect at the next initViews, that is the
	 * next onStart, where it also stops the server response from choosing the package.
	 */
	public void setSelectedPackage(int selectedPackage) {
		this.packageSelected = true;
		this.selectedPackage = selectedPackage;
	}

	// Loads the purchase state and selects the first package that can still be bought
	public void refreshAndSelectPackage() {

		// Sends the same request with the same response checks as refreshPurchaseState, but a
		// successful response also decides which package is selected.
		ExchangeApi.checkCouldBuyNew(UserInfoHelper.getAccessToken())
				.execute(new TaskCallback() {

			public void handleError(CouldBuyNewResult result) {

			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((CouldBuyNewResult) result);
			}

			public void handleSuccess(CouldBuyNewResult result) {
				if (result != null && result.getData() != null
						&& result.getData().getCode().equals("1")) {
					canBuyPackageOne = result.getData().getRecord().isP101();
					canBuyPackageTwo = result.getData().getRecord().isP102();
					canBuyPackageThree = result.getData().getRecord().isP103();
					canBuyPackageFour = result.getData().getRecord().isP104();
					canBuyPackageFive = result.getData().getRecord().isP105();
					canBuyPackageSix = result.getData().getRecord().isP106();
					// When no package is buyable, all six buttons are greyed out and the first
					// package's gifts are shown. No button is marked, and selectedPackage keeps
					// its value.
					if (!canBuyPackageOne && !canBuyPackageTwo
							&& !canBuyPackageThree && !canBuyPackageFour
							&& !canBuyPackageFive && !canBuyPackageSix) {
						packageOneButton.setClickable(false);
						packageOneButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						packageTwoButton.setClickable(false);
						packageTwoButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						packageThreeButton.setClickable(false);
						packageThreeButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						packageFourButton.setClickable(false);
						packageFourButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						packageFiveButton.setClickable(false);
						packageFiveButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						packageSixButton.setClickable(false);
						packageSixButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
						loadGiftItems(0);
						return;
					}
					if (!canBuyPackageOne) {
						packageOneButton.setClickable(false);
						packageOneButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageTwo) {
						packageTwoButton.setClickable(false);
						packageTwoButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageThree) {
						packageThreeButton.setClickable(false);
						packageThreeButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageFour) {
						packageFourButton.setClickable(false);
						packageFourButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageFive) {
						packageFiveButton.setClickable(false);
						packageFiveButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					if (!canBuyPackageSix) {
						packageSixButton.setClickable(false);
						packageSixButton
								.setBackgroundResource(R.drawable.could_not_buy_shape);
					}
					List<Boolean> packageStates = new ArrayList<Boolean>();
					packageStates.add(canBuyPackageOne);
					packageStates.add(canBuyPackageTwo);
					packageStates.add(canBuyPackageThree);
					packageStates.add(canBuyPackageFour);
					packageStates.add(canBuyPackageFive);
					packageStates.add(canBuyPackageSix);
					// Picks the lowest-numbered buyable package. For example, with only packages
					// three and five buyable, button index 2 is disabled and its gifts are shown.
					// selectedPackage is set to match the highlighted package.
					for (int i = 0; i < packageStates.size(); i++) {
						if (packageStates.get(i)) {
							selectedPackage = i + 1;
							updatePackageButtons(i);
							loadGiftItems(i);
							return;
						}
					}
				}
			}

			@Override
			public void onError(BaseResult result) {
				handleError((CouldBuyNewResult) result);
			}
		});

	}

	/**
	 * Returns the 1-based package, which is 1 until a click, setSelectedPackage or the server's
	 * pick changes it.
	 */
	public int getSelectedPackage() {
		return selectedPackage;
	}

	/**
	 * Returns 1 to 4 for the accepted payment option, or 0 while none has been accepted.
	 */
	public int getPayMethod() {
		return payMethod;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the view is not attached here; the framework adds the
		// returned view to the container.
		return inflater.inflate(R.layout.layout_novice_package, null);
	}

	@Override
	public void onClick(View v) {
		// Package clicks only move the selection. Payment clicks set payMethod only while the last
		// server response left at least one package buyable. Otherwise they show a toast and keep
		// the earlier payMethod.
		switch (v.getId()) {
		case R.id.id_novice_package_one:
			selectedPackage = 1;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_two:
			selectedPackage = 2;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_three:
			selectedPackage = 3;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_four:
			selectedPackage = 4;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_five:
			selectedPackage = 5;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_six:
			selectedPackage = 6;
			updatePackageButtons(selectedPackage - 1);
			break;
		case R.id.id_novice_package_for_alipay:
			if (canBuyPackageOne || canBuyPackageTwo || canBuyPackageThree
					|| canBuyPackageFour || canBuyPackageFive
					|| canBuyPackageSix) {
				payMethod = 1;
			} else {
				ToastUtils.showToast("所有新手礼包已经购买，不能重复购买", Toast.LENGTH_LONG);
			}
			break;
		case R.id.id_novice_package_for_upppay:
			if (canBuyPackageOne || canBuyPackageTwo || canBuyPackageThree
					|| canBuyPackageFour || canBuyPackageFive
					|| canBuyPackageSix) {
				payMethod = 2;
			} else {
				ToastUtils.showToast("所有新手礼包已经购买，不能重复购买", Toast.LENGTH_LONG);
			}
			break;
		case R.id.id_novice_package_for_wechat_pay:
			if (canBuyPackageOne || canBuyPackageTwo || canBuyPackageThree
					|| canBuyPackageFour || canBuyPackageFive
					|| canBuyPackageSix) {
				payMethod = 3;
			} else {
				ToastUtils.showToast("所有新手礼包已经购买，不能重复购买", Toast.LENGTH_LONG);
			}
			break;
		case R.id.id_novice_package_for_handsetcard_pay:
			if (canBuyPackageOne || canBuyPackageTwo || canBuyPackageThree
					|| canBuyPackageFour || canBuyPackageFive
					|| canBuyPackageSix) {
				payMethod = 4;
			} else {
				ToastUtils.showToast("所有新手礼包已经购买，不能重复购买", Toast.LENGTH_LONG);
			}
			break;
		}
		// Runs after every click, payment clicks included, so the gift panel and the payment
		// marking follow the current selectedPackage and payMethod.
		loadGiftItems(selectedPackage - 1);
		updatePayButtons(payMethod - 1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds the views and repeats the network refresh each time the fragment starts, so
		// coming back to it queries the server again.
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
