/*
 * Shows five rank rows (hot, rich, charm, superstar, week star) in a RankScrollView that works
 * like an accordion: each itemHeight of scroll moves focus one row down, and the focused row grows
 * to double height while the row below shrinks back. RankScrollView reports through
 * ScrollListener: onScrollYChanged derives currentTab and the row pair from the position,
 * onScrollAt and onScrolledUp resize that pair by offset, onTouchActive hides every row's head
 * images and onTouchReleased snaps to the focused row and shows its images. A row tap opens
 * RankItemActivity, and loadRankHeads fills each row's three top avatars from RankApi.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.main.page.RankScrollView;
import com.lorrovio.lib.api.RankApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.RankWealthResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.sdk.request.BaseResult;

public class RankActivity extends Activity implements View.OnClickListener, RankScrollView.ScrollListener{

	private LinearLayout firstChildLayout;
	/**
	 * The pair being resized: the focused row and the one below it, chosen by selectRankPair.
	 */
	LinearLayout currentLayout, nextLayout;
	/**
	 * childHeight and contentTop are measured in onWindowFocusChanged; scrollOffset holds the last
	 * offset or scroll position reported.
	 */
	private int childHeight, contentTop, scrollOffset;
	LinearLayout.LayoutParams currentParams, nextParams, defaultParams;
	
	RankScrollView rankScrollView;
	LinearLayout hotLayout, richLayout, charmLayout, superstarLayout, weekstarLayout;
	
	/**
	 * currentTab is the focused row index, 0 to 4; itemHeight is the single row height, 100 dp in
	 * pixels.
	 */
	private int currentTab = 0, itemHeight;
	private final int rankCount = 2;
	 /**
	  * peakScroll is the scroll position where row 4 was first reached; peakReached stops it being
	  * overwritten until the user scrolls back to or above it.
	  */
	 private int scrollY = 0, peakScroll = 0;
	 /**
	  * canAdjust is false after onScrollAt and true after onScrolledUp; onScrollYChanged only
	  * clears peakReached while it is false.
	  */
	 private boolean peakReached = false, canAdjust = true;
	 private int pendingScroll = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_rank);
		
		itemHeight = ScreenUtils.dpToPx(100);

		rankScrollView = (RankScrollView) findViewById(R.id.id_scroll_contain);
		rankScrollView.setScrollListener(this);

		hotLayout = (LinearLayout) findViewById(R.id.id_rank_hot);
		richLayout = (LinearLayout) findViewById(R.id.id_rank_rich);
		charmLayout = (LinearLayout) findViewById(R.id.id_rank_charm);
		superstarLayout = (LinearLayout) findViewById(R.id.id_rank_superstar);
		weekstarLayout = (LinearLayout) findViewById(R.id.id_rank_weekstar);

		hotLayout.setOnClickListener(this);
		richLayout.setOnClickListener(this);
		charmLayout.setOnClickListener(this);
		superstarLayout.setOnClickListener(this);
		weekstarLayout.setOnClickListener(this);

		// The first row starts at double height, matching the layout for tab 0 before any scroll
		// event arrives.
		nextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * 2);
		hotLayout.setLayoutParams(nextParams);

		firstChildLayout = (LinearLayout) findViewById(R.id.child1);
		// One shared single-height params object, applied to all five rows by resetItemParams.
		defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		loadRankHeads();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// View heights are zero until layout has run, so they are read once the window has focus.
		if (hasFocus) {
			childHeight = firstChildLayout.getHeight();
			contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
					.getTop();
		}
	}

	@Override
	public void onScrolledUp(int height, int offset) {
		scrollOffset = offset;
		restoreLayouts(height, offset);
	}

	@Override
	public void onScrollAt(int height, int offset) {
		scrollOffset = offset;
		applyScrollLayout(height, offset);
	}

	/**
	 * Tab 4 has no case, so the previous pair stays; arriving from tab 3 that is superstar and
	 * week star.
	 */
	private void selectRankPair(int tab) {
		 switch (tab) {
	        case 0:
	            currentLayout = hotLayout;
	            nextLayout = richLayout;
	            break;
	        case 1:
	            currentLayout = richLayout;
	            nextLayout = charmLayout;
	            break;
	        case 2:
	            currentLayout = charmLayout;
	            nextLayout = superstarLayout;
	            break;
	        case 3:
	            currentLayout = superstarLayout;
	            nextLayout = weekstarLayout;
	            break;
	    }
	}
	
	@Override
	public void onScrollYChanged(int yOffset) {
		logHeights();
		scrollY = yOffset;
		scrollOffset = scrollY;
		// With itemHeight 300 px, scrollY 450 gives tab 1 and anything from 1200 up gives tab 4.
		if(scrollY < itemHeight){
			currentTab = 0;
	    } else if(itemHeight <= scrollY && scrollY < itemHeight * 2){
	    	currentTab = 1;
	    } else if(itemHeight * 2 <= scrollY && scrollY < itemHeight * 3){
	    	currentTab = 2;
	    } else if(itemHeight * 3 <= scrollY && scrollY < itemHeight * 4){
	    	currentTab = 3;
	    } 
	    
	    if(itemHeight * 4 <= scrollY){
	        currentTab = 4;
	        // Only the first arrival at row 4 records peakScroll; positions further down leave it
	        // unchanged.
	        if (!peakReached) {
	            peakReached = true;
	            peakScroll = scrollY;
	        }
	    }
	    
	    // Scrolling back to or above the peak during an onScrollAt sequence re-arms the peak, so
	    // the next arrival at row 4 records a new peakScroll.
	    if (!canAdjust && (peakScroll > 0) && scrollY <= peakScroll) {
	        peakReached = false;
	    }
	    selectRankPair(currentTab);
	    Log.i("", "Double_Item_Height_index" + currentTab + peakReached);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTouchReleased(boolean moving) {
		// Snaps so the focused row sits at the top; then only that row's head images are made
		// visible again.
		rankScrollView.scrollTo((int)rankScrollView.getX(), itemHeight * currentTab);
		logHeights();
		
		 if(currentTab == 0){
			 findViewById(R.id.id_rank_hot_imgs).setVisibility(View.VISIBLE);
		 }else if(currentTab == 1){
			 findViewById(R.id.id_rank_rich_imgs).setVisibility(View.VISIBLE);
		 }else if(currentTab == 2){
			 findViewById(R.id.id_rank_charm_imgs).setVisibility(View.VISIBLE);;
		 }else if(currentTab == 3){
			 findViewById(R.id.id_rank_superstar_imgs).setVisibility(View.VISIBLE);;
		 }else if(currentTab == 4){
			 findViewById(R.id.id_rank_weekstar_imgs).setVisibility(View.VISIBLE);;
		 }
	}

	@Override
	public void onTouchActive() {
		// Every row's head images are hidden while a finger is down, so they appear only on the
		// settled row.
		findViewById(R.id.id_rank_hot_imgs).setVisibility(View.INVISIBLE);
		findViewById(R.id.id_rank_rich_imgs).setVisibility(View.INVISIBLE);
		findViewById(R.id.id_rank_charm_imgs).setVisibility(View.INVISIBLE);
		findViewById(R.id.id_rank_superstar_imgs).setVisibility(View.INVISIBLE);
		findViewById(R.id.id_rank_weekstar_imgs).setVisibility(View.INVISIBLE);
	}

	/**
	 * The pair's heights always add up to three itemHeights and the other rows are single, so the
	 * total content height stays the same while the pair trades height.
	 */
	private void applyScrollLayout(int height, int offset) {

		// Marks a forward-scroll sequence for the peak check in onScrollYChanged.
		canAdjust = false;
		resetItemParams();
		
		//设置显示其全部内容
		int pairTab = Math.min(currentTab, 3);
		// pairTab caps the index at 3 so at tab 4 the last pair keeps following the offset; with
		// itemHeight 300, pairTab 1 and offset 450, current is 600 - 450 + 300 = 450 and next is
		// 300 + 450 - 300 = 450, halfway through the hand-over.
		currentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * 2 - offset + itemHeight * pairTab);
		currentLayout.setLayoutParams(currentParams);
		// At offset equal to pairTab × itemHeight, current is double height and next is single.
		nextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight + offset - itemHeight * pairTab);
		nextLayout.setLayoutParams(nextParams);
		
	}

	private void logHeights() {
		Log.i("",
				"____rank1 height" + hotLayout.getHeight() + ":scroll__"
						+ scrollY);
		Log.i("",
				"____rank2 height" + richLayout.getHeight() + ":scroll__"
						+ scrollY);
		Log.i("",
				"____rank3 height" + charmLayout.getHeight() + ":scroll__"
						+ scrollY);
		Log.i("",
				"____rank4 height" + superstarLayout.getHeight() + ":scroll__"
						+ scrollY);
		Log.i("",
				"____rank5 height" + weekstarLayout.getHeight() + ":scroll__"
						+ scrollY);

	}

	/**
	 * Every row returns to single height before a pair is resized, so a row from the previous pair
	 * does not stay enlarged.
	 */
	private void resetItemParams() {
		hotLayout.setLayoutParams(defaultParams);
		richLayout.setLayoutParams(defaultParams);
		charmLayout.setLayoutParams(defaultParams);
		superstarLayout.setLayoutParams(defaultParams);
		weekstarLayout.setLayoutParams(defaultParams);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each row opens RankItemActivity with its content layout in the "rank" extra; no
		// "ranktitle" extra is put, so the item screen uses its default title.
		switch (v.getId()) {
		case R.id.id_rank_hot:
			intent = new Intent(this, RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_hot);
			break;
		case R.id.id_rank_rich:
			intent = new Intent(this, RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_rich);
			break;
		case R.id.id_rank_charm:
			intent = new Intent(this, RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_charm);
			break;
		case R.id.id_rank_superstar:
			intent = new Intent(this, RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_superstar);
			break;
		case R.id.id_rank_weekstar:
			intent = new Intent(this, RankItemActivity.class);
			intent.putExtra("rank", R.layout.layout_rank_activity_weekstar);
			break;
		}
		startActivity(intent);
	}

	private void restoreLayouts(int height, int offset) {

		canAdjust = true;
		// Once the position is at least one itemHeight past the recorded peak, no row is resized.
		if((scrollY >= peakScroll + itemHeight) && peakScroll > 0){
			return;
	    }
		// Below row 4 the pair is resized with currentTab directly, using the same sums as
		// applyScrollLayout.
		if (scrollY < itemHeight * 4) {
			resetItemParams();
			nextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight + offset - itemHeight * currentTab);
			nextLayout.setLayoutParams(nextParams);
			currentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight * 2 - offset + itemHeight * currentTab);
			currentLayout.setLayoutParams(currentParams);
		}
	}
	
	/**
	 * Sends five requests, each asking for three entries; a success fills that row's three head
	 * views at 48 by 48 with default_head as placeholder, but only when at least three entries
	 * come back, and failure handlers change nothing.
	 */
	private void loadRankHeads() {
		RankApi.getStarRank("day", 3).execute(new ResultCallback() {

			public void handleSuccess(RankStarResult result) {
				if (result.getData().size() >= 3) {
					int[] resId = {R.id.id_img_hot_head_first,
							R.id.id_img_hot_head_sencond,
							R.id.id_img_hot_head_third };
					for (int i = 0; i < 3; i++) {
						RankStarResult.Data data = result.getData().get(i);
						ImageView imageView = (ImageView) findViewById(resId[i]);
						ImageUtils.loadImage(imageView, data.getPicUrl(), 48,
								48, R.drawable.default_head);
					}
				}
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				// The generic result is cast to the type this request returns; the star and charm
				// requests both use RankStarResult.
				handleSuccess((RankStarResult) result);
			}

			public void handleFailure(RankStarResult result) {
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				handleFailure((RankStarResult) result);
			}
		});
		RankApi.getWealthRank("day", 3).execute(new ResultCallback() {

			public void handleSuccess(RankWealthResult result) {
				if (result.getDataList().size() >= 3) {
					int[] resId = {R.id.id_img_rich_head_first,
							R.id.id_img_rich_head_sencond,
							R.id.id_img_rich_head_third };
					for (int i = 0; i < 3; i++) {
						RankWealthResult.Data data = result.getDataList()
								.get(i);
						ImageView imageView = (ImageView) findViewById(resId[i]);
						ImageUtils.loadImage(imageView, data.getPicUrl(), 48,
								48, R.drawable.default_head);
					}
				}
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				handleSuccess((RankWealthResult) result);
			}

			public void handleFailure(RankWealthResult result) {
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				handleFailure((RankWealthResult) result);
			}
		});
		RankApi.getCharmRank("day", 3).execute(new ResultCallback() {

			public void handleSuccess(RankStarResult result) {
				if (result.getData().size() >= 3) {
					int[] resId = {R.id.id_img_charm_head_first,
							R.id.id_img_charm_head_sencond,
							R.id.id_img_charm_head_third };
					for (int i = 0; i < 3; i++) {
						RankStarResult.Data data = result.getData().get(i);
						ImageView imageView = (ImageView) findViewById(resId[i]);
						ImageUtils.loadImage(imageView, data.getPicUrl(), 48,
								48, R.drawable.default_head);
					}
				}
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				handleSuccess((RankStarResult) result);
			}

			public void handleFailure(RankStarResult result) {
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				handleFailure((RankStarResult) result);
			}
		});
		// The superstar and week star rows load each entry's getGiftPicUrl rather than getPicUrl.
		RankApi.getGiftStarRank(3).execute(new ResultCallback() {

			public void handleSuccess(RankGiftStarResult result) {
				if (result.getData().size() >= 3) {
					int[] resId = {R.id.id_img_superstar_head_first,
							R.id.id_img_superstar_head_sencond,
							R.id.id_img_superstar_head_third };
					for (int i = 0; i < 3; i++) {
						RankGiftStarResult.Data data = result.getData().get(i);
						ImageView imageView = (ImageView) findViewById(resId[i]);
						ImageUtils.loadImage(imageView, data.getGiftPicUrl(),
								48, 48, R.drawable.default_head);
					}
				}
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				handleSuccess((RankGiftStarResult) result);
			}

			public void handleFailure(RankGiftStarResult result) {
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				handleFailure((RankGiftStarResult) result);
			}
		});
		RankApi.getWeekStarRank(3).execute(new ResultCallback() {

			public void handleSuccess(RankGiftStarResult result) {
				if (result.getData().size() >= 3) {
					int[] resId = {R.id.id_img_weekstar_head_first,
							R.id.id_img_weekstar_head_sencond,
							R.id.id_img_weekstar_head_third };
					for (int i = 0; i < 3; i++) {
						RankGiftStarResult.Data data = result.getData().get(i);
						ImageView imageView = (ImageView) findViewById(resId[i]);
						ImageUtils.loadImage(imageView, data.getGiftPicUrl(),
								48, 48, R.drawable.default_head);
					}
				}
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				handleSuccess((RankGiftStarResult) result);
			}

			public void handleFailure(RankGiftStarResult result) {
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				handleFailure((RankGiftStarResult) result);
			}
		});
	}

}
