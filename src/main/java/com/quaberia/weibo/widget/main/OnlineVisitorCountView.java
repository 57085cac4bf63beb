/*
 * Lays out a text view and a refresh icon side by side; tapping the icon asks the server for the
 * online visitor count. The spinning icon marks a request in flight: onRefresh starts a request
 * only when no animation is attached, and both result paths clear it. A successful count goes
 * through inflateCount and the result is cached under "OnlineVisitorCount".
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.model.OnlineVisitorCountResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.sdk.request.BaseResult;

public class OnlineVisitorCountView extends LinearLayout implements RefreshListener {
	
	private TextView countView;
	private ImageView refreshButton;
	private RefreshListener listener;

	public OnlineVisitorCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		countView = new TextView(getContext());
		countView.setTextColor(0xffdddddd);
		countView.setTextSize(12);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Index -1 appends the view; addViewInLayout adds it without requesting a new layout pass.
		addViewInLayout(countView, -1, lp);
		
		refreshButton = new ImageView(getContext());
		refreshButton.setImageResource(R.drawable.icon_refresh_normal);
		int padding = ScreenUtils.dpToPx(6);
		refreshButton.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addViewInLayout(refreshButton, -1, lp2);		
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation check runs before onRefresh starts a fetch, so the listener is
				// told only about taps that begin a new request.
				if (listener != null && refreshButton.getAnimation() == null) {
					listener.onRefresh();
				}
				onRefresh();
			}
		});
		
	}	
	
	private void fetchVisitorCount() {	    
        UploadRequest.getOnlineVisitorCount().execute(new ResultCallback() {

			@Override
			public void onSuccessResult(BaseResult result) {
				handleResult((OnlineVisitorCountResult) result);
			}

			@Override
			public void onResult(BaseResult result) {		
				onResult((OnlineVisitorCountResult) result);
			}

			public void onResult(OnlineVisitorCountResult result) {
				// Both result paths clear the animation, which lets the next tap fetch again.
				refreshButton.clearAnimation();
			}
			
			public void handleResult(OnlineVisitorCountResult result) {
				OnlineVisitorCountResult.Data data = result.getData();
				// The count is cast to int, passed through inflateCount and written back into the
				// result before it is cached.
				data.setOnlineVisitorCount(RoomVisitorUtils.inflateCount((int) data.getOnlineVisitorCount()));
				CacheManager.getImageCache().put("OnlineVisitorCount", result);
				refreshButton.clearAnimation();
			}
		});		
        
    }

	@Override
	public void onRefresh() {
		// An icon that is still spinning means a request is pending, so a tap made then sends
		// nothing.
		if (refreshButton.getAnimation() == null) {
			fetchVisitorCount();
			refreshButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.unlimited_rotate));
		}
	}
}
