/*
 * Full-screen player for a single video, coordinated mostly through EventCenter events. onCreate
 * reads an IndividualPlayResult from the intent and broadcasts it as COMMENT_DATA. It then
 * requests the author's other videos and broadcasts them as INDIVIDUAL_PLAY, with the current
 * video first. Each onResume publishes thirdPartyId as VIDEO_URL and fetches play details, which
 * are broadcast as PLAYINDIVIDUAL_DETAIL; an INDIVIDAUL_PLAYDETAIL event replaces playResult and
 * thirdPartyId for later resumes. Touches on the video layout feed a gesture detector (flings
 * seek, taps toggle the title and info panel), and a Handler message re-runs that toggle 3000 ms
 * later.
 */
package com.quaberia.weibo.activity;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.guide.GuideCallbacks;
import com.quaberia.weibo.widget.dialog.GuideShareDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.quaberia.weibo.widget.live.bottom.IndividualBottomArea;
import com.quaberia.weibo.widget.live.center.IndividualCenterArea;
import com.quaberia.weibo.widget.live.title.IndividualTitleView;
import com.quaberia.weibo.widget.live.top.IndividualVideoArea;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.DeviceUtils;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.model.IndividualPlayDetail;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.lib.widget.expression.ExpressionPanel;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.VideoView;

public class IndividualPlayerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GuideCallbacks.GuideShownCallback, DataChangeListener {

	private ExpressionPanel expressionPanel;
	private IndividualTitleView mTitleSupport;
	private IndividualCenterArea centerArea;
	private IndividualVideoArea videoArea;
	private IndividualBottomArea bottomArea;
	private IndividualPlayResult playResult;
	private GestureDetector gestureDetector;
	private String thirdPartyId;
	/**
	 * Set when the comment input gains focus and cleared by taps that close the expression panel
	 * or reset the controls. On the devices singled out in handleTap, a tap that only hides the
	 * keyboard leaves the controls alone while this is true.
	 */
	private boolean commentPanelOpen = false;
	/**
	 * A compile-time constant, which is what lets it serve as a case label in the handler's
	 * switch.
	 */
	private final int hideMessage =2;
	/**
	 * Created during activity construction, so it posts to that thread's looper; delayed
	 * hideMessage posts land here and call resetControls.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case hideMessage:
				resetControls();
				break;
			default:
				break;
			}
			
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registrations below, and those of the views the layout inflates, pass
		// DataCenter.currentObserverGroup(), and onDestroy drops them through removeObserverGroup().
		mObserverGroup = DataCenter.newObserverGroup();
		setContentView(R.layout.layout_individualplay);
		
		// Sent before this instance registers for the same event further down, so it reaches only
		// listeners already registered; for another instance of this activity, that means stopping
		// its video.
		EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_INDIVIDUAL_PLAY);
		videoArea = (IndividualVideoArea) findViewById(R.id.video_area);
		videoArea.registerNetworkReceiver(this);
		centerArea = (IndividualCenterArea) findViewById(R.id.individual_center_area);

		
		// All three extras lead to the same steps: read individualPlay and request page 1 of up to
		// 50 of the author's videos with order type 0.
		if (getIntent().getBooleanExtra("isfromIndividualwork", false)) {
			playResult = (IndividualPlayResult) getIntent().getSerializableExtra("individualPlay");
			thirdPartyId = playResult.getThirdPartyId();
			loadPlayList(playResult.getAuthorId(), 0, 1, 50);
		} else if (getIntent().getBooleanExtra("isshow", false)) {
			playResult = (IndividualPlayResult) getIntent().getSerializableExtra("individualPlay");
			thirdPartyId = playResult.getThirdPartyId();
			loadPlayList(playResult.getAuthorId(), 0, 1, 50);
		} else if (getIntent().getBooleanExtra("isfromStarRoom", false)) {
			playResult = (IndividualPlayResult) getIntent().getSerializableExtra("individualPlay");
			thirdPartyId = playResult.getThirdPartyId();
			loadPlayList(playResult.getAuthorId(), 0, 1, 50);
		}
		EventCenter.getInstance().notifyDataChanged(EventType.COMMENT_DATA, playResult);
		findViewById(R.id.id_video_layout).setOnClickListener(this);
		findViewById(R.id.id_video_layout).setOnTouchListener(this);
		bottomArea = (IndividualBottomArea) findViewById(R.id.live_bottom_area);
		mTitleSupport = (IndividualTitleView) findViewById(R.id.id_live_title);
		expressionPanel = (ExpressionPanel) findViewById(R.id.id_expression_layout);
        mTitleSupport.setListener(this);
        gestureDetector = new GestureDetector(this, new GestureListener());
        EventCenter.getInstance().registerDataChangedListener(EventType.INDIVIDUAL_CLOSE_FINISH, this, DataCenter.currentObserverGroup());
        EventCenter.getInstance().registerDataChangedListener(EventType.CLOSE_INDIVIDUAL_PLAY, this, DataCenter.currentObserverGroup());
        EventCenter.getInstance().registerDataChangedListener(EventType.INDIVIDAUL_PLAYDETAIL, this, DataCenter.currentObserverGroup());
        // Initial control state: the title gets its negative margin, the info panel is shown, stop
        // state is on, and a reset is queued for 3000 ms later.
        mTitleSupport.applyNegativeMargin();
        videoArea.setInfoPanelVisible(true);
        videoArea.setStopState(true);
        handler.sendEmptyMessageDelayed(hideMessage, 3000);

    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		gestureDetector.onTouchEvent(event);
		// Consumes every touch so the detector receives the full gesture sequence it needs to
		// recognise flings and confirmed single taps.
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoArea.unregisterNetworkReceiver(this);
		// Drops any queued hideMessage so resetControls cannot run against views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		centerArea.setDialogSuppressed(true);
		// Releases every registration made under mObserverGroup, including the three in onCreate.
		removeObserverGroup();
    }

	@Override
	public void onBackPressed() {
		// Back closes the bottom area's expression panel first, then the standalone panel, and
		// only then stops playback and leaves.
		if (bottomArea.isExpressionPanelVisible()) {
			bottomArea.closeExpressionPanel();
		} else {
			if (expressionPanel.getVisibility()== View.VISIBLE){
				expressionPanel.setVisibility(View.GONE);
			}else {
				videoArea.stopVideo();
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no expression panel open, the back key is consumed here: playback stops and the
		// activity finishes with the custom transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && !bottomArea.isExpressionPanelVisible()
				&& expressionPanel.getVisibility() != View.VISIBLE) {
			videoArea.stopVideo();
			finish();
			overridePendingTransition(R.anim.tran_pre_enter, R.anim.tran_pre_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onPause() {
	    super.onPause();
	    videoArea.pauseTanmu();
	    // Registers the CLOSE_INDIVIDUAL_PLAY listener again under the current observer group on
	    // every pause.
	    EventCenter.getInstance().registerDataChangedListener(EventType.CLOSE_INDIVIDUAL_PLAY, this, DataCenter.currentObserverGroup());
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Publishes the current thirdPartyId, which an INDIVIDAUL_PLAYDETAIL event may have
	    // replaced since the last resume, and then reloads details for playResult's id.
	    EventCenter.getInstance().notifyDataChanged(EventType.VIDEO_URL, thirdPartyId);
	    videoArea.resumeTanmu();
	    bottomArea.refreshInputHint();
	    centerArea.refreshFollowStatus();
	    loadDetail(playResult.get_id());
	}

	@Override
	public void onShown() {
		videoArea.stopVideo();
        finish();
        overridePendingTransition(R.anim.tran_pre_enter, R.anim.tran_pre_exit);
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		// INDIVIDUAL_CLOSE_FINISH closes the player, CLOSE_INDIVIDUAL_PLAY only stops a video that
		// is playing, and INDIVIDAUL_PLAYDETAIL swaps in new video data.
		if (EventType.INDIVIDUAL_CLOSE_FINISH.equals(eventType)) {
        	videoArea.stopVideo();
            finish();
            overridePendingTransition(R.anim.tran_pre_enter, R.anim.tran_pre_exit);
        }else if (EventType.CLOSE_INDIVIDUAL_PLAY.equals(eventType)) {
			if (videoArea!=null && videoArea.isPlaying()){
				videoArea.stopVideo();
			}
		}else if (EventType.INDIVIDAUL_PLAYDETAIL.equals(eventType)) {
			// The cast expects the event payload to be an IndividualPlayResult.
			playResult = (IndividualPlayResult) data;
			thirdPartyId = playResult.getThirdPartyId();
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			float x1=e1.getRawX();
			float x2=e2.getRawX();

            VideoView videoView=videoArea.getVideoView();

            long currentPosition =videoView.getCurrentPosition();
            long videoDuration =videoView.getDuration();

			// a horizontal fling seeks by five times the distance, clamped to the video bounds
			if (x2-x1>100){
				// For example, at position 10000 a 200 px rightward fling seeks to 11000, or to
				// the duration if that is smaller.
				videoView.seekTo(currentPosition + 5*(long)(x2-x1) < videoDuration ?  currentPosition + 5*(long)(x2-x1) : videoDuration);
			}else if (x1-x2>100){
				videoView.seekTo(currentPosition - 5*(long)(x1-x2) < 0 ? 0 : currentPosition - 5*(long)(x1-x2));
			}
			return true;

		}

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

			// The superclass call returns false, so the tap is handled only through handleTap.
			handleTap();
            return super.onSingleTapConfirmed(e);
        }
    }

	/**
	 * Only raises the flag on gaining focus; losing focus leaves it set until a tap clears it.
	 */
	private IndividualBottomArea.InputFocusListener bottomAreaListener = new IndividualBottomArea.InputFocusListener() {

		@Override
		public void onInputFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				commentPanelOpen = true;
			}
		}

	};


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	        // The share guide appears only while GuideStateManager reports it as pending, and
	        // clearShare is called right after the dialog is shown.
	        if (GuideStateManager.getInstance(this).shouldShowShare()) {
	            LinearLayout shareLayout = (LinearLayout) findViewById(R.id.id_layout_share_strong);
	            int[] location = new int[2];
	            shareLayout.getLocationOnScreen(location);
	            int startX = shareLayout.getLeft();
	            int startY = shareLayout.getTop();
	            // endX and endY are the right and bottom edges in parent coordinates.
	            int endX = shareLayout.getRight();
	            int endY = shareLayout.getBottom();
	            GuideShareDialog dialog = new GuideShareDialog(this);
	            // The dialog receives parent-relative bounds, the on-screen location and the
	            // status bar height, enough to map the layout into window coordinates.
	            dialog.layoutImages(startX, startY, endX, endY, getStatusBarHeight(), location);
	            dialog.show();
	            GuideStateManager.getInstance(this).clearShare();
	        }
	    }
	}

	private int getStatusBarHeight() {
		// The top of the visible display frame is the space the status bar takes above the
		// window's content.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}


	/**
	 * A top margin of 0 turns off the video's stop state and cancels the pending reset. Any other
	 * margin turns the stop state on and reschedules the reset 3000 ms out, replacing any earlier
	 * pending one.
	 */
	private void setControlsVisible(int topMargin) {
		if (topMargin == 0) {
			videoArea.setStopState(false);
			handler.removeMessages(hideMessage);
		} else {
			handler.removeMessages(hideMessage);
			handler.sendEmptyMessageDelayed(hideMessage, 3000);
			videoArea.setStopState(true);
		}
		
	}

	private void resetControls() {
		// Applies the margin first, so the topMargin read afterwards reflects the new layout
		// parameters.
		mTitleSupport.applyNegativeMargin();
		videoArea.resetInfoPanel();
		ViewGroup.MarginLayoutParams mlp =(ViewGroup.MarginLayoutParams) mTitleSupport.getLayoutParams();
        setControlsVisible(mlp.topMargin);
	}

	/**
	 * With the keyboard open, a tap hides it and resets the controls only on the special devices,
	 * and only when no comment is being typed. Otherwise it closes an open expression panel or
	 * toggles the controls; both of those paths clear commentPanelOpen.
	 */
	private void handleTap() {
		if (KeyboardUtils.isSoftInputShown()) {
			KeyboardUtils.hideSoftInput(findViewById(R.id.input_box));
			new Build();
	    	boolean isGivingFirMz = android.os.Build.DEVICE.equals("hwmt1-u06") && Build.PRODUCT.equals("MT1-U06");
	    	if (DeviceUtils.isSpecialDevice() || isGivingFirMz) {
	    		if (commentPanelOpen){
	    			return;
	    		}
	    		mTitleSupport.applyNegativeMargin();
				videoArea.resetInfoPanel();
		        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTitleSupport.getLayoutParams();
		        setControlsVisible(mlp.topMargin);
	    	}
	    } else if (bottomArea.isExpressionPanelVisible()) {
	    	bottomArea.closeExpressionPanel();
	    	commentPanelOpen = false;
	    } else {
	    	mTitleSupport.applyNegativeMargin();
			videoArea.resetInfoPanel();
	        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTitleSupport.getLayoutParams();
	        setControlsVisible(mlp.topMargin);
	        commentPanelOpen = false;
	    }
	}

	/**加载主播其他视频*/
	private void loadPlayList(long authorId, int orderType, int page, int pageSize) {
		ExchangeApi.getIndividualList(authorId, orderType, page, pageSize).execute(new ResultCallback<IndividualListResult>() {

			@Override
			public void onResult(IndividualListResult result) {

			}

			@Override
			public void onSuccessResult(IndividualListResult result) {
				// Skips the entry whose id equals the current video's and converts the string
				// counts, using 0 when a count is null. Long.parseLong and Integer.parseInt throw
				// on non-numeric text.
				if (result != null && result.getDataList() != null) {
					List<IndividualPlayResult> playList=new ArrayList<IndividualPlayResult>();
					for(IndividualListResult.IndividualItem resultItem : result.getDataList()){
						if (resultItem.getmId()!=playResult.get_id()) {
							IndividualPlayResult playResult_item = new IndividualPlayResult(); 
							playResult_item.set_id(resultItem.getmId());
							playResult_item.setAuthorId(Long.parseLong(resultItem.getMauthorId()));
							playResult_item.setCommentCnt(resultItem.getMextData().getMcommentCnt() != null ? Integer.parseInt(resultItem.getMextData().getMcommentCnt()) : 0);
							playResult_item.setFlowerCnt(resultItem.getMextData().getMflowerCnt() != null ? Integer.parseInt(resultItem.getMextData().getMflowerCnt()) : 0);
							playResult_item.setRedirectCnt(resultItem.getMextData().getMredirectCnt() !=null ? Integer.parseInt(resultItem.getMextData().getMredirectCnt()) : 0);
							playResult_item.setPlayCnt(resultItem.getMextData().getMplayCnt() != null ? Integer.parseInt(resultItem.getMextData().getMplayCnt()) : 0);
							playResult_item.setImgUrl(resultItem.getMimgUrl());
							playResult_item.setTitle(resultItem.getMtitle());
							playResult_item.setThirdPartyId(resultItem.getMthirdPartyId());
							playList.add(playResult_item);
						}
					}
					// The current video goes in front: results with ids 7, 3 and 9 while playing 3
					// become 3, 7, 9.
					playList.add(0, playResult);
					EventCenter.getInstance().notifyDataChanged(EventType.INDIVIDUAL_PLAY, playList);
				}
			}

		});
	}

	private void loadDetail(long vid) {
		// Logged-in users request details with their access token; both paths broadcast only when
		// exeStatus and its currentMessage are present.
		if (LoginUtils.isLoggedIn()) {
			ExchangeApi.getPlayDetail(UserInfoHelper.getAccessToken(), vid).execute(new ResultCallback<IndividualPlayDetail>() {

				@Override
				public void onResult(IndividualPlayDetail result) {

				}

				@Override
				public void onSuccessResult(IndividualPlayDetail result) {
					if (result.getExeStatus()!=null && result.getExeStatus().getCurrentMessage()!=null) {
						EventCenter.getInstance().notifyDataChanged(EventType.PLAYINDIVIDUAL_DETAIL, result);
					}
				}

			});
		}else {
			ExchangeApi.getPlayDetail(vid).execute(new ResultCallback<IndividualPlayDetail>() {

				@Override
				public void onResult(IndividualPlayDetail result) {

				}

				@Override
				public void onSuccessResult(IndividualPlayDetail result) {
					if (result.getExeStatus()!=null && result.getExeStatus().getCurrentMessage()!=null) {
						EventCenter.getInstance().notifyDataChanged(EventType.PLAYINDIVIDUAL_DETAIL, result);
					}
				}

			});
		}
		
	}
}
