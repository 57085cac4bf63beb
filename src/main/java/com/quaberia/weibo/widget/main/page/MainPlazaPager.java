/*
 * Shows a pull-to-refresh scroll view holding a banner, a tab row and a five-page ViewPager: page
 * 0 is an index list and pages 1–4 are room grids. onFinishInflate wires the views and starts the
 * first load. loadCurrentPage then sends each load to loadIndexPage or loadGridPage, based on the
 * pager's current item. Their completion callbacks clear the loading flags, set the refresh mode
 * from the status code and resize the pager to the page's content. onScrollChanged starts
 * load-more as the scroll nears the end of the content, and it keeps the tab header pinned. The
 * flags loading, gridRequested, pullRefresh and loadMoreDisabled are shared by these paths and
 * decide which loads may start.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView.OnScrollChangedListener;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.OnItemSelectListener;
import com.quaberia.weibo.adapter.RoomListWeigtView;
import com.quaberia.weibo.adapter.RoomMainCenterIndexListView;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.quaberia.weibo.widget.ScrollableTabGroups;
import com.quaberia.weibo.widget.main.BannerView;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPlazaPager extends LinearLayout implements OnPageChangeListener, OnScrollChangedListener, DataChangeListener {

	private ViewPager viewPager;
	private List<View> pages;
	private ScrollableTabGroups tabGroups;
	private Context context;
	private PullToRefreshScrollView refreshLayout;
	private ScrollView scrollView;
	private BannerView bannerView;
	private View gridPageOne, indexPage, gridPageTwo, gridPageThree, gridPageFour;
	private RoomListWeigtView currentGrid;
	/**
	 * Index of the page the scroll logic treats as active; onScrollChanged picks the grid or index
	 * branch from it.
	 */
	private int currentIndex = 0;
	/**
	 * True when the current page has no content yet and needs a full load; it is set from
	 * isEmpty() or tryStartLoading().
	 */
	private boolean hasData = true;
	/**
	 * The 50dp tab height in pixels, set in onFinishInflate; at density 2.0 it is (int)(100 + 0.5)
	 * = 100.
	 */
	public int tabHeight = 0;
	/**
	 * Set when a load starts and cleared by the load callback or a page switch; while true,
	 * scrolling cannot start another load.
	 */
	private boolean loading = false;
	private LoadingDialog loadingDialog;
	/**
	 * Becomes true after scrolling past the banner calls refreshGrid(true); until then
	 * onScrollChanged takes its first branch and not load-more.
	 */
	private boolean gridRequested = false;
	/**
	 * Distance in pixels before the end of the content at which load-more fires; the constructor
	 * sets it to the screen height.
	 */
	private int triggerOffset = 100;
	/**
	 * Set when a load reports status 3; cleared by a pull refresh that succeeds on a grid page and
	 * by any page switch.
	 */
	private boolean loadMoreDisabled = false;
	/**
	 * Content height of the index list; while it is 0, load-more on the index page cannot fire.
	 */
	private int indexScrollHeight = 0;
	private RoomMainCenterIndexListView indexList;
	/**
	 * Whether the running load is a forced refresh; the callbacks use it to choose the toast and
	 * whether to turn load-more back on.
	 */
	private boolean pullRefresh = false;
	private int gridScrollHeight = 0;
	private LinearLayout topLayout;
	private LinearLayout groupLayout;
	/**
	 * Last offset given to onScrollChanged; the global layout listener replays it so the header
	 * position is recomputed after layout changes.
	 */
	int scrollY = 0;
	/**
	 * Written as a side effect of selectRoomType and read by the setup calls and by getCacheTime.
	 */
	private RoomCategory roomType;
	
	public MainPlazaPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Sets the trigger distance to one screen, so load-more starts about one screen before the
		// end of the content.
		triggerOffset = ScreenUtil.getScreenHeight(this.context);
		EventCenter.getInstance().register(EventType.REFRASH_XUANFU, this, DataCenter.plazaScope());
	}
	
	/**
	 * Maps a tab index to the numeric type passed to grid setup, and stores the matching category
	 * in roomType; for example, index 3 returns 5 and sets MAIN_DANCE. Index 0 and any
	 * out-of-range index return 1, and an out-of-range index leaves roomType unchanged.
	 */
	private int selectRoomType(int index){
		int result = 1;
		switch (index) {
		case 0:
			roomType = RoomCategory.INDEX_HOTSTART;
			break;
		case 1:
			result = 2;
			roomType = RoomCategory.MAIN_TALK_SHOW;
			break;
		case 2:
			result = 1;
			roomType = RoomCategory.MAIN_SOUND;
			break;
		case 3:
			result = 5;
			roomType = RoomCategory.MAIN_DANCE;
			break;
		case 4:
			result = 4;
			roomType = RoomCategory.MAIN_MC;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Reads the pager's current item, so the page must be selected before this is called; the
	 * flags are reset before the call is routed to the index or grid loader.
	 */
	private void loadCurrentPage(boolean forcedRefresh, boolean clearView) {
		loading = true;
		pullRefresh = forcedRefresh;
		hasData = true;
		currentIndex = viewPager.getCurrentItem();
		if (pages == null || pages.size() <= currentIndex)
			return;
		if (currentIndex != 0) {
			loadGridPage(forcedRefresh, clearView);
		} else {
			loadIndexPage(forcedRefresh, clearView);
		}
	}

	/**
	 * 设置下拉更新的显示文字
	 */
	private void initRefreshLabels() {
		// The first proxy labels the pull-down header and the second the pull-up footer.
		ILoadingLayout labels = refreshLayout
				.getLoadingLayoutProxy(true, false);
		labels.setPullLabel("正在努力刷新...");
		labels.setRefreshingLabel("刷新中...");
		labels.setReleaseLabel("松开进行刷新...");

		labels = refreshLayout.getLoadingLayoutProxy(false, true);
		labels.setPullLabel("正在加载更多...");
		labels.setRefreshingLabel("正在加载...");
		labels.setReleaseLabel("松开进行加载更多...");
	}
	
	

	/**
	 * 根据当前页的不同调整viewpager的高度
	 */
	private void adjustPagerHeight(int index) {
		// Measures the page with UNSPECIFIED in both directions so it reports its full content
		// height, then gives the pager that height. The outer ScrollView then scrolls all of the
		// content instead of the pager cutting it off.
		if (pages != null && pages.size() > index) {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			pages.get(index).measure(w, h);
			int height = pages.get(index).getMeasuredHeight();
			viewPager.getLayoutParams().height = height;
		}
		viewPager.requestLayout();
	}

	/**
	 * Three cases: an empty grid with clearView shows a dialog and loads; a filled grid with
	 * clearView only resizes; without clearView it always reloads with no dialog.
	 */
	private void loadGridPage(boolean forcedRefresh, final boolean clearView) {
		currentGrid = (RoomListWeigtView) pages.get(currentIndex).findViewById(R.id.main_gridview);
		hasData = currentGrid.isEmpty();
		currentGrid.setErrorVisible(false);
		if (hasData && clearView) {
			loadingDialog = LoadingDialog.create(context);
			loadingDialog.show();
		}
		if (!hasData && clearView) {
			// 已有内容，只调整高度
			adjustPagerHeight(currentIndex);
		} else {
			// 重新加载数据
			currentGrid.setup(forcedRefresh, selectRoomType(currentIndex), roomType,
					new OnItemSelectListener() {
						@Override
						public void onItemSelected(int status) {
							// Status 1 means success, 2 means failure, 3 means no more data; every
							// status clears the flags, closes the dialog, ends the refresh
							// animation and resizes the pager.
							gridRequested = false;
							loading = false;
							if (currentGrid != null) {
								// The new total height becomes the load-more threshold used in
								// onScrollChanged.
								gridScrollHeight = currentGrid.getTotalHeight();
							}
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							if (status == 1) {
								// 1：加载成功
								refreshLayout.setMode(Mode.BOTH);
								if (pullRefresh) {
									loadMoreDisabled = false;
								}
							} else if (status == 2) {
								// 2：加载失败
								if (pullRefresh){
									ToastUtils.showToast("刷新失败！", Toast.LENGTH_SHORT);
								}
								else {
									refreshLayout.setMode(Mode.BOTH);
									ToastUtils.showToast("加载更多失败！", Toast.LENGTH_SHORT);
								}
							} else if (status == 3) {
								// 3：没有更多了
								refreshLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
								loadMoreDisabled = true;
							}
							if (refreshLayout != null) {
								refreshLayout.onRefreshComplete();
							}
							adjustPagerHeight(currentIndex);

						}
					});
		}
	}

	/**
	 * tryStartLoading's result decides the path: when it is false and the load is not forced, only
	 * loadNextPage is called, with no setup and no callback.
	 */
	private void loadIndexPage(boolean forcedRefresh, final boolean clearView) {
		hasData = indexList.tryStartLoading();
		if (forcedRefresh || hasData) {
			if (!hasData && clearView) {
				// 已有内容，只调整高度
				adjustPagerHeight(0);
			} else {
				if (hasData && clearView) {
					loadingDialog = LoadingDialog.create(context);
					loadingDialog.show();
				}
				indexList.setup(new OnItemSelectListener() {
					@Override
					public void onItemSelected(int status) {
						loading = false;
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (status == 1) {
							// 1：刷新成功
							indexScrollHeight = indexList.getListHeight();
							if (pullRefresh) {
								refreshLayout.setMode(Mode.BOTH);
								loadMoreDisabled = false;
							}
						} else if (status == 2) {
							// 2：刷新失败
							if (pullRefresh) {
								ToastUtils.showToast("刷新失败！", Toast.LENGTH_SHORT);
							}
							else {
								refreshLayout.setMode(Mode.BOTH);
								ToastUtils.showToast("加载更多失败！", Toast.LENGTH_SHORT);
							}
						} else if (status == 3) {
							// 3：没有更多了
							loadMoreDisabled = true;
							refreshLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
						}
						if (refreshLayout != null) {
							refreshLayout.onRefreshComplete();
						}
						adjustPagerHeight(currentIndex);
					}
				}, roomType);
			}
		} else {
			indexList.loadNextPage();
		}
	}

	/**
	 * Reloads only when no refresh or load is running and the cached data for the current page's
	 * category is older than two minutes.
	 */
	public void refreshIfStale() {
		if (refreshLayout != null && !refreshLayout.isRefreshing()
				&& !loading) {
			int pageIndex = viewPager.getCurrentItem();
			// 选择对应的直播间类型
			selectRoomType(pageIndex);
			long cacheTime = RoomVisitorUtils.getCacheTime(roomType);
			// 2 minutes = 120000 ms; with cacheTime 1000000 the page reloads once the clock passes
			// 1120000.
			long cacheThreshold = 1000 * 60 * 2;
			if (cacheTime + cacheThreshold < System.currentTimeMillis()) {
				loadCurrentPage(true, false);
			}
		}
	}

	/**
	 * Sets gridRequested to the argument, so the call from scrolling (true) moves onScrollChanged
	 * to its load-more branch, while the page-switch call (false) does not. If the page has no
	 * view with the grid id, nothing else happens.
	 */
	public void refreshGrid(boolean forcedRefresh) {
		currentIndex = viewPager.getCurrentItem();
		currentGrid = (RoomListWeigtView) pages.get(currentIndex).findViewById(R.id.main_gridview);
		if (currentGrid != null) {
			gridRequested = forcedRefresh;
			currentGrid.updateAdapter(forcedRefresh);
			adjustPagerHeight(currentIndex);
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.REFRASH_XUANFU.equals(eventType)) {
		
		}
	}

	/**
	 * The order matters: views are found before listeners are set, pages are built before the
	 * adapter, and the first load runs last because it reads the pager and the pages list.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		tabHeight = (int) (metrics.density * 50.0f + 0.5f);
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		viewPager = (ViewPager) findViewById(R.id.id_main_page_pager);
		bannerView = (BannerView) findViewById(R.id.id_main_banner_view);
		topLayout=(LinearLayout)findViewById(R.id.topLayout);
		groupLayout=(LinearLayout)findViewById(R.id.layout_group);
		bannerView.loadBanners();
		// Replays the last scroll offset on every layout pass, so the pinned header follows
		// changes such as a pager resize.
		globalLayoutListener=new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scrollY);
			}
		};
		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		initRefreshLabels();
		refreshLayout.setOnScrollListener(this);
		refreshLayout.setMode(Mode.BOTH);
		refreshLayout.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// scrollView is set later in onFinishInflate, before any refresh gesture can
				// arrive. At offset 0 the gesture was a pull-down, so a forced reload runs and the
				// time label is stamped; otherwise it came from the bottom and loads more.
				int currentScrollY = scrollView.getScrollY();
				bannerView.loadBanners();
				bannerView.setVisibility(View.VISIBLE);
				if(currentScrollY==0){
					loadCurrentPage(true, false);
					String label = DateUtils.formatDateTime(context,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// 更新显示的label
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				}else{
					loadCurrentPage(false, false);
				}
			}

		});
		// Parallel arrays with one entry per page, in the same order as the pages list.
		int logos[] = new int[] { R.drawable.main_index,
				R.drawable.main_talke_show, R.drawable.main_sound,
				R.drawable.main_dance,R.drawable.main_mc};
		String[] names = new String[] {
				context.getResources().getString(R.string.main_index),
				context.getResources().getString(R.string.main_talke_show),
				context.getResources().getString(R.string.main_sound),
				context.getResources().getString(R.string.main_dance),
				context.getResources().getString(R.string.main_mc)};

		tabGroups = (ScrollableTabGroups) findViewById(R.id.id_index_scrollable1);
		tabGroups.addTabs(logos, names, viewPager);
		pages = new ArrayList<View>();
		gridPageOne = View.inflate(this.context, R.layout.room_grid_view, null);
		gridPageTwo = View.inflate(this.context, R.layout.room_grid_view, null);
		gridPageThree = View.inflate(this.context, R.layout.room_grid_view, null);
		gridPageFour = View.inflate(this.context, R.layout.room_grid_view, null);
		
		indexPage = View.inflate(this.context,
				R.layout.room_main_listview, null);
		indexList = (RoomMainCenterIndexListView) indexPage
				.findViewById(R.id.room_main_ListView);
		
		// The index page must be first, to match tab 0 and the index-0 branches in
		// loadCurrentPage, onPageSelected and onScrollChanged.
		pages.add(indexPage);
		pages.add(gridPageOne);
		pages.add(gridPageTwo);
		pages.add(gridPageThree);
		pages.add(gridPageFour);

		scrollView = refreshLayout.getRefreshableView();
		viewPager.setAdapter(new ListPagerAdapter<View>(pages));
		viewPager.setOnPageChangeListener(this);
		// Selects item 0 before the first load, because loadCurrentPage reads the pager's current
		// item.
		viewPager.setCurrentItem(0);
		loadCurrentPage(true, true);
		tabGroups.selectTab(0);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Stops any refresh animation left from the previous page. A visible footer on the new page
	 * turns pull-up off. The page then loads in full if it is empty, or else is only refreshed and
	 * resized.
	 */
	@Override
	public void onPageSelected(int index) {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.onRefreshComplete();
		}
		boolean clearView;
		if (index != 0) {
			currentGrid = (RoomListWeigtView) pages.get(index).findViewById(R.id.main_gridview);
			clearView = currentGrid.isEmpty();
			if (currentGrid.footView != null
					&& currentGrid.footView.getVisibility() == View.VISIBLE) {
				refreshLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshLayout.setMode(Mode.BOTH);
			}

		} else {
			clearView = indexList.tryStartLoading();
			if (indexList.footView != null
					&& indexList.footView.getVisibility() == View.VISIBLE) {
				refreshLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshLayout.setMode(Mode.BOTH);
			}
		}
		// Clears flags from the previous page so its running load cannot block scroll triggers on
		// the new one.
		gridRequested = false;
		loading = false;
		if (clearView) {
			loadCurrentPage(true, true);
		} else {
			this.refreshGrid(false);
			adjustPagerHeight(index);
		}
		if (tabGroups != null) {
			tabGroups.selectTab(index);
		}
		loadMoreDisabled = false;
		Log.v("tags","mm:"+bannerView.getBottom()+"scrollYCrruent:"+scrollY);
		// If the user had scrolled to within 10 px of the banner's bottom, keeps the tabs at the
		// top; with banner bottom 400 and scrollY 395, 395 > 390, so it scrolls to 400.
		if(scrollY>bannerView.getBottom()-10){
			scrollView.scrollTo(0, bannerView.getBottom());
		}
		currentIndex = index;
	}

	private OnGlobalLayoutListener globalLayoutListener;
	
	/**
	 * Grid pages work in two stages: the first scroll past the banner calls refreshGrid(true);
	 * after that, load-more fires once scrollY exceeds gridScrollHeight - triggerOffset. With 3000
	 * and 1920, it fires past 1080. If the content is not taller than triggerOffset, it never
	 * fires.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		int bannerBottom = bannerView.getBottom();
		this.scrollY=scrollY;
		// 滚动到接近列表底部时加载更多
		if ((currentIndex != 0) && (currentGrid != null)) {
			if ((scrollY > bannerBottom)
					&& (!gridRequested)) {
				this.refreshGrid(true);
				gridScrollHeight = currentGrid
						.getTotalHeight();
			} else if (!loading
					&& !refreshLayout
							.isRefreshing()
					&& (gridScrollHeight > 0)
					&& (gridScrollHeight
							- triggerOffset > 0)
					&& (!this.loadMoreDisabled)
					&& (gridRequested)
					&& scrollY > (gridScrollHeight - triggerOffset)) {
				loadCurrentPage(false, false);
				gridScrollHeight = currentGrid
						.getTotalHeight();
			}
		} else if (currentIndex == 0 && indexList != null
				&& indexScrollHeight > 0
				&& (indexScrollHeight - triggerOffset > 0)
				&& (!this.loadMoreDisabled) && (!loading)
				&& scrollY > (indexScrollHeight - triggerOffset)) {
			loadCurrentPage(false, false);
			// After a load-more on the index page, the threshold is reset from the list view's
			// height.
			indexScrollHeight = indexList.getHeight();
		}
		// The header stays at its layout position until the scroll passes it, then moves down with
		// the scroll; with groupLayout top 300, scroll 100 gives 300 and scroll 500 gives 500.
		topLayout.setTranslationY(Math.max(groupLayout.getTop(), this.scrollY));
	}
}
