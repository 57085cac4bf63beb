/*
 * Builds a ranking screen of five panels, each showing the top three head images from its own
 * remote rank request, and opens a detail activity when a panel is tapped. onCreateView inflates
 * the views and then starts all five requests, so rootView exists before any callback looks up
 * image views in it. Each request's callback either stores its fresh result in CacheManager under
 * a per-panel key or reads that key back, and then hands the data to a local fillHeads that draws
 * three images or schedules a retry. The paused and needRefresh flags are shared between those
 * callbacks and the lifecycle: onPause stops new retries from being scheduled, and onResume
 * reloads every panel once any callback has taken the cached path.
 */
package com.quaberia.weibo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.RankItemActivity;
import com.quaberia.weibo.widget.main.page.RankScrollView;
import com.lorrovio.lib.api.RequestFactory;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DisplayUtils;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.RankWealthResult;

/**
 * Receives clicks for the five panel layouts and scroll events from the RankScrollView.
 */
public class RankFragment extends Fragment implements View.OnClickListener,
		RankScrollView.ScrollListener {
	private View rootView;
	RankScrollView scrollView;
	private int itemHeight;
	private int loadCount = 0;
	private LinearLayout contentLayout;
	LinearLayout hotLayout, richLayout, charmLayout, superstarLayout,
			weekstarLayout;
	LinearLayout.LayoutParams bigParams, smallParams;

	private final int spanCount = 2;
	private int retryCount = 0;
	private int errorCount = 0;
	private boolean loading = false;
	private boolean visible = true;
	private int scrollY = 0;

	@Override
	public void onTouchActive() {

	}

	@Override
	public void onScrollYChanged(int scrollY) {
	}

	@Override
	public void onScrollAt(int ly, int ry) {

	}

	@Override
	public void onTouchReleased(boolean released) {

	}

	@Override
	public void onScrollChanged(int x, int y) {
	}

	/**
	 * Issues the five requests back to back without waiting; each callback fills only its own
	 * panel, so they may finish in any order.
	 */
	private void loadAllRanks() {
		loadHotRank();
		loadRichRank();
		loadCharmRank();
		loadSuperStarRank();
		loadWeekStarRank();
	}

	/**
	 * Set by onPause and cleared by onResume; while true, a failed fillHeads returns without
	 * scheduling another attempt.
	 */
	private boolean paused = false;
	/**
	 * Set whenever a callback draws from CacheManager in onResult, so that onResume requests all
	 * panels again.
	 */
	private boolean needRefresh = false;
	/**
	 * Period argument shared by the hot, rich and charm requests; the superstar and week star
	 * requests take only a count.
	 */
	final String dayPeriod = "day";

	/**
	 * Requests the top three of the star rank; its cache key is "rankStar".
	 */
	private void loadHotRank() {
		RequestFactory.getStarRank(dayPeriod, 3).execute(new ResultCallback<RankStarResult>() {
			@Override
			public void onResult(RankStarResult result) {
				// The received result is not used here; the panel is drawn from the last value
				// handleResult cached, which may be null if none was stored yet.
				RankStarResult cached = (RankStarResult) CacheManager.getInstance().get("rankStar");
				fillHeads(cached);
				System.out.println("rank缓存使用1");
				needRefresh = true;
			}

			@Override
			public void handleResult(RankStarResult res) {
				// The cache is written before drawing, so a later onResult can fall back to this
				// value.
				CacheManager.getInstance().put("rankStar", res);
				fillHeads(res);
				System.out.println("rank缓存添加1");
			}

			private void fillHeads(RankStarResult result) {
				// Both a missing result and one with fewer than three entries count as failure,
				// since the loop below reads indexes 0 to 2 unconditionally; for example two
				// entries would otherwise throw at i = 2.
				if (result == null || result.getData().size() < 3) {
					if (!paused) {
						// Retries by sleeping five seconds on a new thread and then issuing the
						// whole request again, which repeats every five seconds for as long as the
						// data stays short and the fragment is not paused.
						new Thread (new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								loadHotRank();
							}
						}).start();
					}
					return;
				}
				// The order of these ids matches rank order, so entry 0 goes to the first head
				// image.
				int[] ids = new int[] { R.id.id_img_hot_head_first,
						R.id.id_img_hot_head_sencond,
						R.id.id_img_hot_head_third };
				for (int i = 0; i < 3; i++) {
					RankStarResult.Data item = result
							.getData().get(i);
					ImageView image = (ImageView) rootView.findViewById(ids[i]);
					ImageUtils.loadImage(image, item.getPicUrl(),
							ApiConfig.getImageWidth(), ApiConfig.getImageHeight(),R.drawable.icon_logo);
				}

			}
		});
	}

	/**
	 * Same flow as the hot panel, for the wealth rank under cache key "rankUser", whose entries
	 * come from getDataList.
	 */
	private void loadRichRank() {
		RequestFactory.getWealthRank(dayPeriod, 3).execute(new ResultCallback<RankWealthResult>() {
			@Override
			public void onResult(RankWealthResult result) {
				RankWealthResult cached = (RankWealthResult) CacheManager.getInstance().get("rankUser");
				fillHeads(cached);
				System.out.println("rank缓存使用2");
				needRefresh = true;
			}

			private void fillHeads(RankWealthResult result) {
				// Requires three entries for the same reason as the hot panel: the loop reads
				// indexes 0 to 2.
				if (result == null || result.getDataList().size() < 3) {
					if (!paused) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								loadRichRank();
							}
						}).start();
					}
					return;
				}

				int[] ids = new int[] { R.id.id_img_rich_head_first,
						R.id.id_img_rich_head_sencond,
						R.id.id_img_rich_head_third };

				for (int i = 0; i < 3; i++) {
					RankWealthResult.Data item = result
							.getDataList().get(i);
					ImageView image = (ImageView) rootView.findViewById(ids[i]);
					ImageUtils.loadImage(image, item.getPicUrl(),
							ApiConfig.getImageWidth(), ApiConfig.getImageHeight(),R.drawable.icon_logo);
				}

			}

			@Override
			public void handleResult(RankWealthResult res) {
				CacheManager.getInstance().put("rankUser", res);
				fillHeads(res);
				System.out.println("rank缓存添加2");
			}
		});
	}

	private void loadCharmRank() {
		// Same flow as the hot panel, for the charm rank under cache key "rankFeather".
		RequestFactory.getCharmRank(dayPeriod, 3).execute(new ResultCallback<RankStarResult>() {

			@Override
			public void onResult(RankStarResult result) {
				RankStarResult cached = (RankStarResult) CacheManager.getInstance().get("rankFeather");
				fillHeads(cached);
				System.out.println("rank缓存使用3");
				needRefresh = true;
			}

			@Override
			public void handleResult(RankStarResult res) {
				CacheManager.getInstance().put("rankFeather", res);
				fillHeads(res);
				System.out.println("rank缓存添加3");
			}

			private void fillHeads(RankStarResult result) {
				if (result == null || result.getData().size() < 3) {

					if (!paused) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								loadCharmRank();
							}
						}).start();
					}
					return;
				}
				int[] ids = new int[] { R.id.id_img_charm_head_first,
						R.id.id_img_charm_head_sencond,
						R.id.id_img_charm_head_third };
				for (int i = 0; i < 3; i++) {
					RankStarResult.Data item = result
							.getData().get(i);
					ImageView image = (ImageView) rootView.findViewById(ids[i]);
					ImageUtils.loadImage(image, item.getPicUrl(),
							ApiConfig.getImageWidth(), ApiConfig.getImageHeight(),R.drawable.icon_logo);
				}
			}
		});
	}

	private void loadSuperStarRank() {
		// Requests the superstar rank under cache key "rankSuper"; its result nests a rank list
		// inside each outer entry.
		RequestFactory.getSuperStarRank(3)
				.execute(new ResultCallback<RankGiftStarResult>() {

					@Override
					public void onResult(RankGiftStarResult result) {
						RankGiftStarResult cached = (RankGiftStarResult) CacheManager.getInstance().get("rankSuper");
						fillHeads(cached);
						System.out.println("rank缓存使用4");
						needRefresh = true;
					}

					@Override
					public void handleResult(RankGiftStarResult res) {
						CacheManager.getInstance().put("rankSuper", res);
						fillHeads(res);
						System.out.println("rank缓存添加4");
					}

					private void fillHeads(RankGiftStarResult result) {
						// The outer list must hold at least one entry, and only its first entry
						// is read. That entry's rank list supplies the three head images.
						if (result == null || result.getData().isEmpty()) {

							if (!paused) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(5000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										loadSuperStarRank();
									}
								}).start();
							}
							return;
						}
						int[] ids = new int[] {
								R.id.id_img_superstar_head_first,
								R.id.id_img_superstar_head_sencond,
								R.id.id_img_superstar_head_third };
						if (!result.getData().isEmpty()) {
							RankGiftStarResult.Data currentGiftData = result
									.getData().get(0);

							ImageView image;
							for (int i = 0; i < 3; i++) {
								image = (ImageView) rootView
										.findViewById(ids[i]);
								// The check runs at i = 0 before any image is loaded, so a rank
								// list of, say, two entries leaves all three heads unchanged and
								// schedules no retry.
								if (currentGiftData.getRankList().size() < 3) {// 防止小于３时会挂
									return;
								}
								RankGiftStarResult.Rank item = currentGiftData
										.getRankList().get(i);
								ImageUtils.loadImage(image, item.getStarPicUrl(),
										ApiConfig.getImageWidth(), ApiConfig
												.getImageHeight(),R.drawable.icon_logo);
							}

						}

					}
				});
	}

	/**
	 * Same nested flow as the superstar panel, under cache key "rankWeek".
	 */
	private void loadWeekStarRank() {
		RequestFactory.getWeekStarRank(3)
				.execute(new ResultCallback<RankGiftStarResult>() {

					@Override
					public void onResult(RankGiftStarResult result) {
						RankGiftStarResult cached = (RankGiftStarResult) CacheManager.getInstance().get("rankWeek");
						fillHeads(cached);
						System.out.println("rank缓存使用5");
						needRefresh = true;
					}

					private void fillHeads(RankGiftStarResult result) {
						// Same rule as the superstar panel: one outer entry is required, and
						// only the first entry's rank list is drawn.
						if (result == null || result.getData().isEmpty()) {
							if (!paused) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(5000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										loadWeekStarRank();
									}
								}).start();
							}

							return;
						}
						int[] ids = new int[] {
								R.id.id_img_weekstar_head_first,
								R.id.id_img_weekstar_head_sencond,
								R.id.id_img_weekstar_head_third };
						if (!result.getData().isEmpty()) {
							RankGiftStarResult.Data currentGiftData = result
									.getData().get(0);

							ImageView image;
							for (int i = 0; i < 3; i++) {
								image = (ImageView) rootView
										.findViewById(ids[i]);
								// As in the superstar panel, a short rank list returns at i = 0,
								// so no head is drawn and no retry is scheduled.
								if (currentGiftData.getRankList().size() < 3) {
									return;
								}
								RankGiftStarResult.Rank item = currentGiftData
										.getRankList().get(i);
								ImageUtils.loadImage(image, item.getStarPicUrl(),
										ApiConfig.getImageWidth(), ApiConfig
												.getImageHeight(),R.drawable.icon_logo);
							}

						}

					}

					@Override
					public void handleResult(RankGiftStarResult res) {
						CacheManager.getInstance().put("rankWeek", res);
						fillHeads(res);
						System.out.println("rank缓存添加5");
					}
				});
	}

	/**
	 * Inflates the layout, wires listeners and then starts loading; the load must come last
	 * because the callbacks look up image views in rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_rank, container, false);
		// itemHeight is the pixel value DisplayUtils returns for 100; bigParams is twice that
		// height and smallParams equals it.
		itemHeight = DisplayUtils.dpToPx(100);
		scrollView = (RankScrollView) rootView
				.findViewById(R.id.id_scroll_contain);
		// Registers this fragment so that RankScrollView calls the listener methods above.
		scrollView.setScrollListener(this);
		hotLayout = (LinearLayout) rootView.findViewById(R.id.id_rank_hot);
		richLayout = (LinearLayout) rootView.findViewById(R.id.id_rank_rich);
		charmLayout = (LinearLayout) rootView.findViewById(R.id.id_rank_charm);
		superstarLayout = (LinearLayout) rootView
				.findViewById(R.id.id_rank_superstar);
		weekstarLayout = (LinearLayout) rootView
				.findViewById(R.id.id_rank_weekstar);
		hotLayout.setOnClickListener(this);
		richLayout.setOnClickListener(this);
		charmLayout.setOnClickListener(this);
		superstarLayout.setOnClickListener(this);
		weekstarLayout.setOnClickListener(this);
		bigParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * 2);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.child1);
		smallParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		// Loading starts each time the view is created, so re-creating the view issues all five
		// requests again.
		loadAllRanks();
		return rootView;
	}

	/**
	 * Maps each panel id to the detail layout id and title string id that RankItemActivity
	 * receives as the "rank" and "ranktitle" extras.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.id_rank_hot:
			intent = new Intent(getActivity(), RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_hot);
			intent.putExtra("ranktitle", R.string.hot_rank);
			break;
		case R.id.id_rank_rich:
			intent = new Intent(getActivity(), RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_rich);
			intent.putExtra("ranktitle", R.string.rich_rank);
			break;
		case R.id.id_rank_charm:
			intent = new Intent(getActivity(), RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_charm);
			intent.putExtra("ranktitle", R.string.charm_rank);
			break;
		case R.id.id_rank_superstar:
			intent = new Intent(getActivity(), RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_superstar);
			intent.putExtra("ranktitle", R.string.superstar_rank);
			break;
		case R.id.id_rank_weekstar:
			intent = new Intent(getActivity(), RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_weekstar);
			intent.putExtra("ranktitle", R.string.weekstar_rank);
			break;
		}
		// The transition override is applied right after starting the activity so the next screen
		// uses the slide animations.
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.tran_next_enter,
				R.anim.tran_next_exit);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops failing callbacks from scheduling retries; a retry thread already sleeping still
		// runs its request.
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Reloads every panel, not only the ones that used the cache, once any callback has set
		// the flag.
		if (needRefresh) {
			loadAllRanks();
		}
	}
}
