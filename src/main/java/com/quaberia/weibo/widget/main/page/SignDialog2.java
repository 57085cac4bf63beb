/*
 * Shows a seven-day sign-in strip in a dialog, with each day's award name, picture and a
 * background that marks it as signed, current or not yet reached. showDialog opens the window,
 * clears signedDays, then fills the strip from ExchangeApi: the full sign list when logged in
 * (using the cached "AccessToken"), or the plain task list when not. Tapping the sign image either
 * opens LoginActivity or runs signIn. signIn refetches the list, caches it under
 * "day_signed_list_key", and lets signNextTask choose the next day for submitSign. A successful
 * submit syncs user info, posts SIGN_SUCCESS and refreshes that same cache entry, so the cache
 * key, the token key, signedDays and canSign are the state these methods share.
 */
package com.quaberia.weibo.widget.main.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.model.UnLoginSignListResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

/**
 * 签到对话框
 * 
 */
public final class SignDialog2 extends BaseDialog implements View.OnClickListener {

	/**
	 * Both closeButton and signButton send their clicks to onClick; signButton is an ImageView
	 * whose background is swapped between the enable and unable drawables by the two load methods.
	 */
	private Button closeButton;
	private ImageView signButton;
	private TextView firstDayText, secondDayText, thirdDayText, fourthDayText,
			fifthDayText, sixthDayText, seventhDayText;
	private ImageView firstDayImage, secondDayImage, thirdDayImage,
			fourthDayImage, fifthDayImage, sixthDayImage, seventhDayImage;
	private FrameLayout firstDayLayout, secondDayLayout, thirdDayLayout,
			fourthDayLayout, fifthDayLayout, sixthDayLayout, seventhDayLayout;
	private Window window;
	private WindowManager.LayoutParams windowParams;
	/**
	 * One flag per day, index 0 for day one through index 6 for day seven. loadSignList only ever
	 * sets flags to true, so showDialog must clear them first. Each flag is passed to loadImage as
	 * the grayscale switch, so a signed day's picture is drawn without colour.
	 */
	private boolean[] signedDays = new boolean[7];
	/**
	 * Set by loadSignList from the server's sign field; it picks the "signing" or "unsign"
	 * background for the first unsigned day. onClick does not read it.
	 */
	private boolean canSign = true;
	/**
	 * Kept for resources, startActivity and GuideStateManager inside the async callbacks.
	 */
	private Context context;

	/**
	 * initViews runs here, so every view field is bound before showDialog or any load method
	 * touches it.
	 */
	public SignDialog2(Context context, int theme) {
		super(context, R.layout.sign_dialog2);
		this.context = context;
		initViews();
	}

	/**
	 * Draws the source onto a new ARGB_8888 bitmap of the same width and height through a colour
	 * matrix with saturation 0, which turns every pixel gray while keeping its alpha. A new bitmap
	 * is returned, so the loaded bitmap handed in is not drawn on.
	 */
	private Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		Bitmap bmpGrayscale = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * Asks the shared cache for the bitmap, bounded to 90 dp wide and the screen height tall, and
	 * sets it on the given view once loaded, first passing it through toGrayscale when the flag is
	 * set. Only the loaded callback is handled here.
	 */
	private void loadImage(String url, final ImageView imageView,
			final boolean grayscale) {
		CacheManager
				.getCache()
				.loadBitmap(url, ScreenUtils.dpToPx(90), ScreenUtils.getScreenHeight(),
						new ImageLoadCallbacks.ImageLoadCallback() {
							@Override
							public void onBitmapLoaded(String url, int width, int height,
									Bitmap bitmap) {
								if (grayscale) {
									imageView.setImageBitmap(toGrayscale(bitmap));
								} else {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
	}

	/**
	 * dayNum is the day's position as a string, "1" to "7", as chosen by signNextTask; taskId
	 * comes from that day's entry in the cached list.
	 */
	private void submitSign(final String token, String taskId,
			final String dayNum) {
		ExchangeApi.sign(token, taskId, dayNum).execute(
				new ResultCallback<SignListResult>() {

					@Override
					public void onResult(SignListResult result) {
						// onResult is the non-success branch; whatever the reason, it closes the
						// loading indicator and shows the "already signed today, come back
						// tomorrow" message.
						ToastUtils.dismissLoading();
						ToastUtils.showToast("今天已经签过到了，明天再来吧",
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccessResult(SignListResult result) {
						ToastUtils.dismissLoading();
						// The reward toast is skipped while the main guide is due to show.
						if (!GuideStateManager.getInstance(context)
								.shouldShowMainGuide()) {
							ToastUtils.showToast(R.string.get_reward_succeed,
									Toast.LENGTH_SHORT);
						}
						// Syncs user info with the fixed pattern of six flags, then tells
						// listeners through EventCenter that a sign-in succeeded.
						DataRequestHelper.syncUserInfo(context, false, false,
								true, false, true, false);
						EventCenter.getInstance().post(EventType.SIGN_SUCCESS);
						// Refetching keeps the cached list in step with the server, so a later
						// signNextTask sees this day as done.
						refreshSignList(token);

					}
				});
	}

	/**
	 * Only updates the cached list under "day_signed_list_key"; no view is redrawn here.
	 */
	private void refreshSignList(String token) {
		ExchangeApi.getSignList(token).execute(
				new ResultCallback<SignListResult>() {

					@Override
					public void onResult(SignListResult result) {
						ToastUtils.showToast("更新信息失败，请检查网络",
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccessResult(SignListResult result) {
						CacheManager.getImageCache().put("day_signed_list_key",
								result);
					}
				});
	}

	private void initViews() {
		window = getWindow();
		windowParams = window.getAttributes();
		// The dialog takes 92% of the screen width and 62% of its height, truncated to whole
		// pixels: on a 1080 by 1920 screen, 1080 × 0.92 = 993.6 gives 993, and 1920 × 0.62 =
		// 1190.4 gives 1190.
		windowParams.width = (int) (ScreenUtils.getScreenWidth() * 0.92);
		windowParams.height = (int) (ScreenUtils.getScreenHeight() * 0.62);
		window.setAttributes(windowParams);
		signButton = (ImageView) findViewById(R.id.signed);
		firstDayText = (TextView) findViewById(R.id.id_first_day_txt);
		secondDayText = (TextView) findViewById(R.id.id_sencond_day_txt);
		thirdDayText = (TextView) findViewById(R.id.id_third_day_txt);
		fourthDayText = (TextView) findViewById(R.id.id_fourth_day_txt);
		fifthDayText = (TextView) findViewById(R.id.id_fifth_day_txt);
		sixthDayText = (TextView) findViewById(R.id.id_sixth_day_txt);
		seventhDayText = (TextView) findViewById(R.id.id_seventh_day_txt);

		firstDayImage = (ImageView) findViewById(R.id.id_first_day_img);
		secondDayImage = (ImageView) findViewById(R.id.id_sencond_day_img);
		thirdDayImage = (ImageView) findViewById(R.id.id_third_day_img);
		fourthDayImage = (ImageView) findViewById(R.id.id_fourth_day_img);
		fifthDayImage = (ImageView) findViewById(R.id.id_fifth_day_img);
		sixthDayImage = (ImageView) findViewById(R.id.id_sixth_day_img);
		seventhDayImage = (ImageView) findViewById(R.id.id_seventh_day_img);

		signButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.id_btn_close);
		closeButton.setOnClickListener(this);

		firstDayLayout = (FrameLayout) findViewById(R.id.layout_first_day);
		secondDayLayout = (FrameLayout) findViewById(R.id.layout_sencond_day);
		thirdDayLayout = (FrameLayout) findViewById(R.id.layout_third_day);
		fourthDayLayout = (FrameLayout) findViewById(R.id.layout_fourth_day);
		fifthDayLayout = (FrameLayout) findViewById(R.id.layout_fifth_day);
		sixthDayLayout = (FrameLayout) findViewById(R.id.layout_sixth_day);
		seventhDayLayout = (FrameLayout) findViewById(R.id.layout_seventh_day);
		// Lets a tap outside the dialog cancel it, as the close button does.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The window is shown before the request starts, so the strip first shows the layout's own
	 * content and is filled in when the callback arrives.
	 */
	public void showDialog() {
		show();
		for (int i = 0; i < signedDays.length; i++) {
			signedDays[i] = false;
		}
		if (LoginUtils.isLoggedIn()) {
			// The token is read from the image cache under "AccessToken", the same key signIn and
			// signNextTask use.
			loadSignList((String) CacheManager.getImageCache().get(
					"AccessToken"));
		} else {
			loadUnLoginSignList();
		}
	}

	/**
	 * Fills the strip for a logged-in user and caches the whole result for signNextTask.
	 */
	@SuppressLint("NewApi")
	public void loadSignList(String accessToken) {
		ExchangeApi.getSignList(accessToken).execute(
				new ResultCallback<SignListResult>() {

					@Override
					public void onResult(SignListResult result) {
						ToastUtils.showToast("请求失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccessResult(SignListResult result) {
						SignListResult.Data data = result.getData();
						CacheManager.getImageCache().put("day_signed_list_key",
								result);
						// sign == 1 switches the button to the unable drawable and clears canSign;
						// any other value, or missing data, gives the enable drawable and sets
						// canSign.
						if (data != null && data.getSign() == 1) {
							Drawable btnDrawable = context.getResources()
									.getDrawable(R.drawable.sign_btn_unable);
							// setBackground exists from API 16 (Jelly Bean); older devices use the
							// older setBackgroundDrawable. The same split appears in the other
							// branches.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								signButton.setBackground(btnDrawable);
							} else {
								signButton.setBackgroundDrawable(btnDrawable);
							}
							canSign = false;
						} else {
							Drawable btnDrawable = context.getResources()
									.getDrawable(R.drawable.sign_btn_enable);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								signButton.setBackground(btnDrawable);
							} else {
								signButton.setBackgroundDrawable(btnDrawable);
							}
							canSign = true;
						}
						if (data != null) {
							// Day views are filled only when the day-one entry is present; the
							// other six entries are read without their own null checks.
							if (data.getOne() != null) {
								firstDayText.setText(data.getOne()
										.getAwardname());
								secondDayText.setText(data.getTwo()
										.getAwardname());
								thirdDayText.setText(data.getThree()
										.getAwardname());
								fourthDayText.setText(data.getFour()
										.getAwardname());
								fifthDayText.setText(data.getFive()
										.getAwardname());
								sixthDayText.setText(data.getSix()
										.getAwardname());
								seventhDayText.setText(data.getSeven()
										.getAwardname());

								// Signed days are counted as a run from day one: each day's status
								// is checked only after the one before it is 1. Every day in the
								// run gets its signed background and flag. The first day that
								// breaks the run gets "signing" when canSign is true and "unsign"
								// otherwise, and every later day gets "unsign". Example: statuses
								// 1,1,0,… with canSign true gives days one and two signed_bg1/bg2
								// with signedDays[0..1] true, day three signing_bg3, and days four
								// to seven unsign.
								if (data.getOne().getTaskstatus() == 1) {
									firstDayLayout
											.setBackgroundResource(R.drawable.sign_signed_bg1);

									Drawable drawable = firstDayImage
											.getBackground();
									signedDays[0] = true;
									if (data.getTwo().getTaskstatus() == 1) {
										secondDayLayout
												.setBackgroundResource(R.drawable.sign_signed_bg2);
										signedDays[1] = true;
										drawable = secondDayImage
												.getBackground();
										if (data.getThree().getTaskstatus() == 1) {
											thirdDayLayout
													.setBackgroundResource(R.drawable.sign_signed_bg3);
											signedDays[2] = true;
											drawable = thirdDayImage
													.getBackground();
											if (data.getFour().getTaskstatus() == 1) {
												fourthDayLayout
														.setBackgroundResource(R.drawable.sign_signed_bg4);
												signedDays[3] = true;
												drawable = fourthDayImage
														.getBackground();
												if (data.getFive()
														.getTaskstatus() == 1) {
													fifthDayLayout
															.setBackgroundResource(R.drawable.sign_signed_bg5);
													signedDays[4] = true;
													drawable = fifthDayImage
															.getBackground();
													if (data.getSix()
															.getTaskstatus() == 1) {
														sixthDayLayout
																.setBackgroundResource(R.drawable.sign_signed_bg6);
														signedDays[5] = true;
														drawable = sixthDayImage
																.getBackground();
														if (data.getSeven()
																.getTaskstatus() == 1) {
															seventhDayLayout
																	.setBackgroundResource(R.drawable.sign_signed_bg7);
															signedDays[6] = true;
															drawable = seventhDayImage
																	.getBackground();
														} else {
															if (canSign) {
																seventhDayLayout
																		.setBackgroundResource(R.drawable.sign_signing_bg7);
															} else {
																seventhDayLayout
																		.setBackgroundResource(R.drawable.sign_unsign_bg7);
															}
														}
													} else {
														if (canSign) {
															sixthDayLayout
																	.setBackgroundResource(R.drawable.sign_signing_bg6);
														} else {
															sixthDayLayout
																	.setBackgroundResource(R.drawable.sign_unsign_bg6);
														}
														seventhDayLayout
																.setBackgroundResource(R.drawable.sign_unsign_bg7);
													}
												} else {
													if (canSign) {
														fifthDayLayout
																.setBackgroundResource(R.drawable.sign_signing_bg5);
													} else {
														fifthDayLayout
																.setBackgroundResource(R.drawable.sign_unsign_bg5);
													}
													sixthDayLayout
															.setBackgroundResource(R.drawable.sign_unsign_bg6);
													seventhDayLayout
															.setBackgroundResource(R.drawable.sign_unsign_bg7);
												}
											} else {
												if (canSign) {
													fourthDayLayout
															.setBackgroundResource(R.drawable.sign_signing_bg4);
												} else {
													fourthDayLayout
															.setBackgroundResource(R.drawable.sign_unsign_bg4);
												}
												fifthDayLayout
														.setBackgroundResource(R.drawable.sign_unsign_bg5);
												sixthDayLayout
														.setBackgroundResource(R.drawable.sign_unsign_bg6);
												seventhDayLayout
														.setBackgroundResource(R.drawable.sign_unsign_bg7);
											}
										} else {
											if (canSign) {
												thirdDayLayout
														.setBackgroundResource(R.drawable.sign_signing_bg3);
											} else {
												thirdDayLayout
														.setBackgroundResource(R.drawable.sign_unsign_bg3);
											}
											fourthDayLayout
													.setBackgroundResource(R.drawable.sign_unsign_bg4);
											fifthDayLayout
													.setBackgroundResource(R.drawable.sign_unsign_bg5);
											sixthDayLayout
													.setBackgroundResource(R.drawable.sign_unsign_bg6);
											seventhDayLayout
													.setBackgroundResource(R.drawable.sign_unsign_bg7);
										}
									} else {
										if (canSign) {
											secondDayLayout
													.setBackgroundResource(R.drawable.sign_signing_bg2);
										} else {
											secondDayLayout
													.setBackgroundResource(R.drawable.sign_unsign_bg2);
										}
										thirdDayLayout
												.setBackgroundResource(R.drawable.sign_unsign_bg3);
										fourthDayLayout
												.setBackgroundResource(R.drawable.sign_unsign_bg4);
										fifthDayLayout
												.setBackgroundResource(R.drawable.sign_unsign_bg5);
										sixthDayLayout
												.setBackgroundResource(R.drawable.sign_unsign_bg6);
										seventhDayLayout
												.setBackgroundResource(R.drawable.sign_unsign_bg7);
									}
								} else {
									// When day one is not signed it always gets signing_bg1,
									// whatever canSign holds.
									firstDayLayout
											.setBackgroundResource(R.drawable.sign_signing_bg1);
									secondDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg2);
									thirdDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg3);
									fourthDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg4);
									fifthDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg5);
									sixthDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg6);
									seventhDayLayout
											.setBackgroundResource(R.drawable.sign_unsign_bg7);
								}

								// Pictures are requested only after the flags are final, so each
								// signed day's picture comes out gray.
								loadImage(data.getOne().getLpicture(),
										firstDayImage, signedDays[0]);
								loadImage(data.getTwo().getLpicture(),
										secondDayImage, signedDays[1]);
								loadImage(data.getThree().getLpicture(),
										thirdDayImage, signedDays[2]);
								loadImage(data.getFour().getLpicture(),
										fourthDayImage, signedDays[3]);
								loadImage(data.getFive().getLpicture(),
										fifthDayImage, signedDays[4]);
								loadImage(data.getSix().getLpicture(),
										sixthDayImage, signedDays[5]);
								loadImage(data.getSeven().getLpicture(),
										seventhDayImage, signedDays[6]);
							}
						}
					}
				});
	}

	/**
	 * Fills names and pictures for a user who is not logged in, matching each task by its id 1 to
	 * 7; tasks with other ids are ignored. All pictures stay in colour. Day backgrounds,
	 * signedDays and canSign are left unchanged, and the button gets the enable drawable.
	 */
	@SuppressLint("NewApi")
	public void loadUnLoginSignList() {
		ExchangeApi.getUnLoginSignList().execute(new ResultCallback<UnLoginSignListResult>() {

			@Override
			public void onResult(UnLoginSignListResult result) {
				ToastUtils.showToast("请求失败", Toast.LENGTH_SHORT);

			}

			@Override
			public void onSuccessResult(UnLoginSignListResult result) {
				UnLoginSignListResult.Data data = result.getData();
				// Missing data leaves the strip and the button as they were.
				if (data == null) {
					return;
				}
				for (UnLoginSignListResult.Data.Task task : data.getTasks()) {
					if (task.getId() == 1) {
						firstDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), firstDayImage, false);
					} else if (task.getId() == 2) {
						secondDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), secondDayImage,
								false);
					} else if (task.getId() == 3) {
						thirdDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), thirdDayImage,
								false);
					} else if (task.getId() == 4) {
						fourthDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), fourthDayImage,
								false);
					} else if (task.getId() == 5) {
						fifthDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), fifthDayImage,
								false);
					} else if (task.getId() == 6) {
						sixthDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), sixthDayImage,
								false);
					} else if (task.getId() == 7) {
						seventhDayText.setText(task.getAward_name());
						loadImage(task.getTask_pic_light_url(), seventhDayImage,
								false);
					}
				}
				Drawable btnDrawable = context.getResources().getDrawable(
						R.drawable.sign_btn_enable);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					signButton.setBackground(btnDrawable);
				} else {
					signButton.setBackgroundDrawable(btnDrawable);
				}
			 
			}
		});
	}

	/**
	 * Refetches the list instead of trusting the cached copy, stores it, and only then picks a
	 * day, so signNextTask always works from the latest statuses.
	 */
	public void signIn() {
		ExchangeApi.getSignList((String) CacheManager.getImageCache().get(
				"AccessToken")).execute(
				new ResultCallback<SignListResult>() {

					@Override
					public void onResult(SignListResult result) {
						ToastUtils.showToast("请求失败", Toast.LENGTH_SHORT);
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccessResult(SignListResult result) {
						CacheManager.getImageCache().put("day_signed_list_key",
								result);
						signNextTask();
					}
				});
	}

	/**
	 * Submits the first day whose status is 0 when the day before it is 1, or day one when its own
	 * status is 0. Example: statuses 1,1,1,0,0,0,0 fail the first three tests, then day three = 1
	 * and day four = 0 match, so day "4" is sent. If all seven are 1, or nothing is cached, no
	 * branch matches and no request is made.
	 */
	public void signNextTask() {
		SignListResult result = (SignListResult) CacheManager.getImageCache()
				.get("day_signed_list_key");
		if (result != null && result.getData() != null) {
			if (result.getData().getOne().getTaskstatus() == 0) {
				// Each branch reads the token from the cache again instead of taking it as a
				// parameter.
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getOne()
						.getId(), "1");
			} else if (result.getData().getOne().getTaskstatus() == 1
					&& result.getData().getTwo().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getTwo()
						.getId(), "2");
			} else if (result.getData().getTwo().getTaskstatus() == 1
					&& result.getData().getThree().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getThree()
						.getId(), "3");
			} else if (result.getData().getThree().getTaskstatus() == 1
					&& result.getData().getFour().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getFour()
						.getId(), "4");
			} else if (result.getData().getFour().getTaskstatus() == 1
					&& result.getData().getFive().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getFive()
						.getId(), "5");
			} else if (result.getData().getFive().getTaskstatus() == 1
					&& result.getData().getSix().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getSix()
						.getId(), "6");
			} else if (result.getData().getSix().getTaskstatus() == 1
					&& result.getData().getSeven().getTaskstatus() == 0) {
				submitSign((String) CacheManager.getImageCache().get(
						"AccessToken"), result.getData().getSeven()
						.getId(), "7");
			}
		}
	}

	/**
	 * A tap on the sign image dismisses the dialog whether it opens login or starts signIn, so the
	 * sign-in results show up only as toasts and cache updates. canSign is not checked here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.signed:
			if (!LoginUtils.isLoggedIn()) {
				Intent intent = new Intent(getContext(), LoginActivity.class);
				// The extra marks that the login screen was opened from this sign dialog.
				intent.putExtra("EnTerLoginRegisterFromSign", true);
				context.startActivity(intent);
			} else {
				signIn();
			}
			dismiss();
			break;
		case R.id.id_btn_close:
			dismiss();
			break;
		}
	}

}
