/*
 * Shows a pull-to-refresh list that joins two voice lists, comment voices and good voices, fetched
 * through ExchangeApi and mirrored in CacheManager's image cache under the keys MicrolCommentVoice
 * and MicrolShowGoodVoice. initView shows a loading dialog and starts both first-page fetches.
 * Their callbacks fill commentVoices and goodVoices, hand both to the shared MicroVoiceAdapter,
 * and fall back to cached data or a no-record layout. Later good-voice pages come from pull-up
 * (loadMore, appendGoodVoices) or from scrolling near the end (loadNextPage, loadGoodVoicePage),
 * and both paths share pageIndex. Item clicks map list positions onto the two lists and start
 * IndividualPlayerActivity.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.MicroVoiceAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.model.MicroCommentVoiceListResult;
import com.lorrovio.lib.model.MicroGoodVoiceListResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.sdk.utils.SdkInit.NetworkState;

import java.util.List;

/**
 * 微秀
 */
public class MicroShowActivity extends BaseSlideClosableActivity implements
		OnClickListener, OnItemClickListener, DataChangeListener {
	private PullToRefreshListView listView;
	private View footView;
	/**
	 * Comment voices from loadComments or the cache; the adapter receives them first, and their
	 * size drives the position arithmetic in onItemClick.
	 */
	private List<MicroCommentVoiceListResult.CommentVoice> commentVoices;
	/**
	 * Good voices from fetchGoodVoices, appendGoodVoices or the cache; onItemClick indexes into
	 * this list after the comment rows.
	 */
	private List<MicroGoodVoiceListResult.GoodVoice> goodVoices;
	/**
	 * Page requested by loadNextPage; loadGoodVoicePage checks its own page parameter, not this
	 * field.
	 */
	int nextPage;
	private MicroVoiceAdapter adapter;
	int pageSize = 7;
	private LoadingDialog loadingDialog;
	/**
	 * Last good-voice page accepted. It starts at 1 because fetchGoodVoices loads page 1, and both
	 * paging paths read and advance it.
	 */
	private int pageIndex = 1;
	/**
	 * Gate for scroll-triggered loading: loadNextPage clears it and loadGoodVoicePage's callbacks
	 * set it again, so onScroll does not start another such request while one is pending.
	 */
	private boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_micro_show);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		// The activity is its own click listener; onClick reacts only to the back button.
		findViewById(R.id.back_btn).setOnClickListener(this);
		titleTextView.setText(getResources().getString(
				R.string.discover_phonograph));
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The dialog stays up until a callback of loadComments or fetchGoodVoices dismisses it.
		loadingDialog = LoadingDialog.create(MicroShowActivity.this);
		loadingDialog.show();
		listView = (PullToRefreshListView) findViewById(R.id.ll);
		// Only pull-up is offered in this mode; appendGoodVoices switches to DISABLED once a page
		// comes back empty.
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		// Both first-page requests start here, 5 comment voices and 50 good voices; their
		// callbacks use adapter, which is assigned just below.
		loadComments(1, 5);
		fetchGoodVoices(1, 50);
		adapter = new MicroVoiceAdapter(this);
		listView.setOnItemClickListener(this);

		// The footer is attached only by appendGoodVoices, after a load-more page comes back
		// empty.
		footView = View.inflate(MicroShowActivity.this,
				R.layout.layout_add_footview, null);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up paging advances pageIndex before requesting; appendGoodVoices rolls it
				// back on failure.
				loadMore(50);
			}

		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Fires once the first visible row reaches total - total/3
					// (integer division). With 30 rows that is row 20, and with 7 rows it is row
					// 5. A fling past that row still triggers a load. With an empty list,
					// 0 >= 0 also fires.
					if (firstVisibleItem >= (totalItemCount - totalItemCount/3)
							&& canLoadMore) {
						// Requests pageIndex + 1. loadNextPage clears canLoadMore first, so
						// further scroll events do not repeat the request.
						loadNextPage(50);
					}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state only breaks; loading is driven by onScroll alone.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}
		});
		// Results cached by an earlier visit, read under the same keys the fetch callbacks write.
		MicroGoodVoiceListResult goodDatas = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
		MicroCommentVoiceListResult commDatas = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
		// The cache is used only when both lists are non-empty. The fields are then set and the
		// adapter attached before the network answers, and the fetch callbacks later replace them.
		if(goodDatas != null && goodDatas.getDataList() != null
				&& goodDatas.getDataList().size() > 0&& commDatas != null && commDatas.getDataList()!=null&&commDatas.getDataList().size()>0){
			listView.setAdapter(adapter);
			goodVoices = goodDatas.getDataList();
			commentVoices = commDatas.getDataList();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		
		// Re-shows the dialog if the cache branch dismissed it, so it remains until a fetch
		// callback dismisses it.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void loadNextPage(int count) {
		// Blocks onScroll from firing again until a loadGoodVoicePage callback sets the flag back.
		canLoadMore = false;
		// pageIndex is not advanced here; loadGoodVoicePage moves it only when its page still
		// equals pageIndex + 1.
		nextPage = pageIndex + 1;
		loadGoodVoicePage(nextPage, count);
	}

	/**
	 * 加载评论（推荐）歌曲
	 */
	private void loadComments(int page, int size) {
		// handleResult shows a returned list or falls back to the cache. onResult, which sets the
		// retry and check-network messages, also falls back to the cache. Both dismiss the loading
		// dialog.
		ExchangeApi
				.getCommentVoiceList(page, size)
				.execute(new ResultCallback<MicroCommentVoiceListResult>() {

					@Override
					public void handleResult(MicroCommentVoiceListResult data) {
						// A non-null list counts as fresh data, even an empty one: it is cached,
						// made visible, and replaces commentVoices.
						if (data != null && data.getDataList()!=null) {
							// 24*60*60*1000 = 86,400,000, the number of milliseconds in a day;
							// every cache entry this activity writes uses this lifetime.
							CacheManager.getImageCache().put("MicrolCommentVoice", data, 24*60*60*1000);
							listView.setVisibility(View.VISIBLE);
							findViewById(R.id.no_record_layout).setVisibility(View.GONE);
							commentVoices = data.getDataList();
							// setVoices always receives both lists, so whichever first-page fetch
							// finishes second shows both; the other list may still be null here.
							adapter.setVoices(commentVoices, goodVoices);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							// With no usable data, a non-empty cached list is reused if there is
							// one.
							MicroCommentVoiceListResult result = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
							if (result != null&&result.getDataList().size()>0) {							
								commentVoices = result.getDataList();
								adapter.setVoices(commentVoices, goodVoices);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								MicroGoodVoiceListResult goodresult = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
								MicroCommentVoiceListResult commresult = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
								
								// The no-record layout replaces the list only when both caches are
								// empty; cached good voices keep the list visible.
								if((goodresult == null || goodresult.getDataList() == null|| goodresult.getDataList().size() <= 0)&&(commresult == null || commresult.getDataList() == null|| commresult.getDataList().size() <= 0)){
									listView.setVisibility(View.GONE);
									findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
								}	
							}
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onResult(MicroCommentVoiceListResult result) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// When offline, the pull-up spinner is stopped and the user is asked to
						// check the network.
						if (!NetworkState.isNetworkConnected()) {
							listView.onRefreshComplete();
							MicroGoodVoiceListResult goodresult = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
							MicroCommentVoiceListResult commresult = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
							if((goodresult == null || goodresult.getDataList() == null|| goodresult.getDataList().size() <= 0)&&(commresult == null || commresult.getDataList() == null|| commresult.getDataList().size() <= 0)){
								listView.setVisibility(View.GONE);
								findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
							}	
							((TextView) findViewById(R.id.no_data_detail_tv))
									.setText(getString(R.string.please_check_net));
						} else {
							// When online but without a result, cached comments are shown if any,
							// and the no-record layout is armed for a retry.
							MicroCommentVoiceListResult cachedResult = (MicroCommentVoiceListResult) CacheManager
									.getImageCache().get("MicrolCommentVoice");
							if (cachedResult != null&&cachedResult.getDataList().size()>0) {
								commentVoices = cachedResult.getDataList();
								adapter.setVoices(commentVoices, goodVoices);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								MicroGoodVoiceListResult goodresult = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
								MicroCommentVoiceListResult commresult = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
								if((goodresult == null || goodresult.getDataList() == null|| goodresult.getDataList().size() <= 0)&&(commresult == null || commresult.getDataList() == null|| commresult.getDataList().size() <= 0)){
									listView.setVisibility(View.GONE);
									findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
								}						
							}

							((TextView) findViewById(R.id.no_data_detail_tv))
									.setText(getString(R.string.click_load_again));
							// Tapping the no-record layout repeats the first-page request with the
							// same size of 5.
							findViewById(R.id.no_record_layout)
									.setOnClickListener(
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													loadComments(1, 5);
												}
											});
						}
					}
				});
	}

	/**
	 * Redraws the adapter and ends the pull-to-refresh animation.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	/**
	 * 加載更多
	 */
	private void loadMore(int count) {
		// Example: pageIndex 2 becomes 3 and page 3 is requested; on failure, with pageIndex still
		// 3, appendGoodVoices sets it back to 2.
		pageIndex++;
		appendGoodVoices(pageIndex, count);
	}

	/**
	 * 加载更多推荐歌曲
	 */
	private void loadGoodVoicePage(final int page, int size) {
		// Scroll-triggered paging keeps a result only if page still equals pageIndex + 1. With
		// pageIndex 1, a page-2 response sets pageIndex to 2, but if a pull-up already moved
		// pageIndex to 2 the response is dropped after canLoadMore is reset.
		ExchangeApi.getGoodVoiceList(page, size).execute(
				new ResultCallback<MicroGoodVoiceListResult>() {

					@Override
					public void handleResult(MicroGoodVoiceListResult result) {
						// Only a non-empty page is processed; other results leave canLoadMore as
						// loadNextPage set it.
						if (result != null && result.getDataList() != null
								&& result.getDataList().size() > 0) {
							canLoadMore = true;
							if (pageIndex + 1 == page) {
								pageIndex = page;
							} else {
								return;
							}
							// The page is appended to the cached good-voice result, or cached
							// as-is when nothing is stored, then re-put with a fresh lifetime;
							// notifyDataSetChanged redraws whatever lists the adapter already
							// holds.
							MicroGoodVoiceListResult goodVoiceListResult = (MicroGoodVoiceListResult) CacheManager
									.getImageCache().get("MicrolShowGoodVoice");
							if (goodVoiceListResult == null) {
								CacheManager.getImageCache().put(
										"MicrolShowGoodVoice", result,24*60*60*1000);
							} else {
								if (goodVoiceListResult != null) {
									List<MicroGoodVoiceListResult.GoodVoice> goodVoices = result.getDataList();
									goodVoiceListResult.getDataList().addAll(
											goodVoices);;
									CacheManager.getImageCache().put(
											"MicrolShowGoodVoice",
											goodVoiceListResult, 24*60*60*1000);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onResult(MicroGoodVoiceListResult result) {
						// Re-enables scroll-triggered loading.
						canLoadMore = true;
					}
				});
	}

	/**
	 * 拼接推荐歌曲
	 */
	private void appendGoodVoices(final int page, int size) {
		ExchangeApi
				.getGoodVoiceList(page, size)
				.execute(new ResultCallback<MicroGoodVoiceListResult>() {

					@Override
					public void handleResult(MicroGoodVoiceListResult data) {
						// A non-empty page is cached and shown if no good voices exist yet.
						// Otherwise it is appended to the cached result and the lists are handed
						// to the adapter again.
						if (data != null && data.getDataList() != null && data.getDataList().size() > 0) {
							if(goodVoices == null){
								CacheManager.getImageCache().put("MicrolShowGoodVoice", data, 24*60*60*1000);
								goodVoices = data.getDataList();
								adapter.setVoices(commentVoices, goodVoices);
								listView.setAdapter(adapter);
								
							}else {
								// Appends to the list inside the cached result, so that entry must
								// be present whenever goodVoices is non-null.
								MicroGoodVoiceListResult goodVoiceListResult = (MicroGoodVoiceListResult) CacheManager
										.getImageCache().get("MicrolShowGoodVoice");
								goodVoiceListResult.getDataList().addAll(data.getDataList());
								CacheManager.getImageCache().put("MicrolShowGoodVoice", goodVoiceListResult, 24*60*60*1000);
								adapter.setVoices(commentVoices, goodVoices);
								
							}							

						} else if(data != null && data.getDataList() != null && data.getDataList().size() == 0){
							// An empty page marks the end: pull-up is turned off, the footer is
							// added, and the list moves to its last row.
							listView.setMode(Mode.DISABLED);
							listView.getRefreshableView().addFooterView(footView);				
							// ListView wraps its adapter with header and footer views when
							// setAdapter is called, so the adapter is set again after adding the
							// footer.
							listView.setAdapter(adapter);
							// Position adapter.getCount() lies past the data rows, so selecting it
							// scrolls the list to its end.
							listView.getRefreshableView().setSelection(adapter.getCount());
						}
						// Runs for every handled response, so the pull-up spinner stops even when
						// data is null.
						refreshList();
					}

					@Override
					public void onResult(MicroGoodVoiceListResult result) {
						// Shows a toast saying that loading more data failed.
						ToastUtils.showToast("加载更多数据失败", Toast.LENGTH_SHORT);
						// Undoes loadMore's increment only if pageIndex still equals this
						// request's page; if another load has moved it on, the counter is left
						// alone.
						if (pageIndex == page) {
							pageIndex--;
						}
						listView.onRefreshComplete();
					}
				});
	}

	
	/**
	 * 加载推荐（热门）歌曲
	 */
	private void fetchGoodVoices(int page, int size) {
		// The first good-voice page follows the loadComments pattern: a fresh non-null list is
		// cached and shown, otherwise cached data is used, and the no-record layout appears only
		// when both caches are empty.
		ExchangeApi
				.getGoodVoiceList(page, size)
				.execute(new ResultCallback<MicroGoodVoiceListResult>() {

					@Override
					public void handleResult(MicroGoodVoiceListResult data) {
						if (data != null && data.getDataList() != null) {
							CacheManager.getImageCache().put("MicrolShowGoodVoice", data,24*60*60*1000);							
							goodVoices = data.getDataList();
							listView.setVisibility(View.VISIBLE);
							findViewById(R.id.no_record_layout).setVisibility(View.GONE);
							adapter.setVoices(commentVoices, goodVoices);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							MicroGoodVoiceListResult result = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
							if (result != null&&result.getDataList().size()>0) {							
								goodVoices = result.getDataList();
								adapter.setVoices(commentVoices, goodVoices);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								MicroGoodVoiceListResult goodresult = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
								MicroCommentVoiceListResult commresult = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
								
								if((goodresult == null || goodresult.getDataList() == null|| goodresult.getDataList().size() <= 0)&&(commresult == null || commresult.getDataList() == null|| commresult.getDataList().size() <= 0)){
									listView.setVisibility(View.GONE);
									findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
								}	
							}
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onResult(MicroGoodVoiceListResult result) {
						// This onResult sets no retry or network message; it only dismisses the
						// dialog and falls back to the cache.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						MicroGoodVoiceListResult goodVoiceListResult = (MicroGoodVoiceListResult) CacheManager
								.getImageCache().get("MicrolShowGoodVoice");
						if (goodVoiceListResult != null
								&& goodVoiceListResult.getDataList().size() > 0) {
							goodVoices = goodVoiceListResult.getDataList();
							adapter.setVoices(commentVoices, goodVoices);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							MicroGoodVoiceListResult goodresult = (MicroGoodVoiceListResult) CacheManager.getImageCache().get("MicrolShowGoodVoice");
							MicroCommentVoiceListResult commresult = (MicroCommentVoiceListResult) CacheManager.getImageCache().get("MicrolCommentVoice");
							if((goodresult == null || goodresult.getDataList() == null|| goodresult.getDataList().size() <= 0)&&(commresult == null || commresult.getDataList() == null|| commresult.getDataList().size() <= 0)){
								listView.setVisibility(View.GONE);
								findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 打开播放器
	 */
	public void openPlayer(MicroCommentVoiceListResult.CommentVoice commentVoice,
			MicroGoodVoiceListResult.GoodVoice goodVoice) {
		// Callers pass exactly one voice and null for the other. With both set, neither branch
		// below runs and an empty IndividualPlayResult is sent with the isshow flag.
		Intent intent = new Intent(MicroShowActivity.this,
				IndividualPlayerActivity.class);
		intent.putExtra("isshow", true);
		IndividualPlayResult playVoice = new IndividualPlayResult();
		if(commentVoice == null){		
			playVoice.set_id(goodVoice.getmId());
			// Good-voice counts are parsed as given; Integer.parseInt throws NumberFormatException
			// on null or non-numeric strings.
			playVoice.setAuthorId(Integer.parseInt(goodVoice.getAuthorId()));
			playVoice.setCommentCnt(Integer.parseInt(goodVoice.getExtData().getCommentCnt()));
			playVoice.setFlowerCnt(Integer.parseInt(goodVoice.getExtData().getFlowerCnt()));
			playVoice.setRedirectCnt(Integer.parseInt(goodVoice.getExtData().getRedirectCnt()));
			playVoice.setPlayCnt(Integer.parseInt(goodVoice.getExtData().getPlayCnt()));
			playVoice.setImgUrl(goodVoice.getMimgUrl());
			playVoice.setTitle(goodVoice.getMtitle());
			playVoice.setThirdPartyId(goodVoice.getMthirdPartyId());
			playVoice.setNickName(goodVoice.getUser()!=null?goodVoice.getUser().getNickName():"");		
		}else if(goodVoice == null){
			playVoice.set_id(commentVoice.getmId());
			playVoice.setAuthorId(Integer.parseInt(commentVoice.getMauthorId()));
			// For a comment voice, a null count is read as "0" before parsing.
			playVoice.setCommentCnt(Integer.parseInt(commentVoice.getExtdata().getCommentCnt()!=null?commentVoice.getExtdata().getCommentCnt():"0"));
			playVoice.setFlowerCnt(Integer.parseInt(commentVoice.getExtdata().getFlowerCnt()!=null?commentVoice.getExtdata().getFlowerCnt():"0"));
			playVoice.setRedirectCnt(Integer.parseInt(commentVoice.getExtdata().getRedirectCnt()!=null?commentVoice.getExtdata().getRedirectCnt():"0"));
			 playVoice.setPlayCnt(Integer.parseInt(commentVoice.getExtdata().getPlayCnt()!=null?commentVoice.getExtdata().getPlayCnt():"0"));
			playVoice.setImgUrl(commentVoice.getImgUrl());
			playVoice.setTitle(commentVoice.getMtitle());
			playVoice.setThirdPartyId(commentVoice.getThirdPartyId());
			playVoice.setNickName(commentVoice.getUser()!=null?commentVoice.getUser().getNickName():"");
		}		

		intent.putExtra("individualPlay", playVoice);
		startActivity(intent);
		overridePendingTransition(R.anim.tran_next_enter,
				R.anim.tran_next_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With 5 comments, positions 0 and 6 open nothing, positions 1 to 5 open comments 0 to 4,
		// and position 7 opens good voice 0 (7 - 5 - 2).
		if (commentVoices != null && commentVoices.size() > 0) {
			if (position ==0 || position == commentVoices.size()+1){
				
			} else if (position <= commentVoices.size()) {
					openPlayer(commentVoices.get(position - 1), null);
			} else
			{
				// Positions past the good-voice list make get throw IndexOutOfBoundsException,
				// which is caught and printed, so such taps do nothing.
				try 
				{
					if (goodVoices != null&& commentVoices != null) 
					{
							openPlayer(null, goodVoices.get(position-commentVoices.size()-2));
					}
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}

		} else {
			// With no comments, position 0 opens nothing and position n opens good voice n - 1.
			if (position == 0){
				
			}
				
			else if (goodVoices != null && goodVoices.size() > 0) {
				
				openPlayer(null, goodVoices.get(position - 1));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		}
	}

	/**
	 * Events from DataChangeListener have no effect here.
	 */
	@Override
	public void onDataChanged(EventType eventType, Object object) {
			
	}
}
