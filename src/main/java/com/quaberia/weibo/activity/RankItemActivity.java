/*
 * Shows one rank list in a slide-closable screen: the layout resource and title come from the
 * "rank" and "ranktitle" extras, falling back to the hot layout and title. The layout is inflated
 * into a container, and each Refreshable view found in it is told to load. The back button
 * finishes the screen.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

public class RankItemActivity extends BaseSlideClosableActivity implements View.OnClickListener {

	private ImageView backButton;
	private LinearLayout itemContainer;
	private LayoutInflater inflater;
	private TextView titleView;
	
	private int layoutRes, titleRes;
	
	private void initViews(){
		itemContainer = (LinearLayout) findViewById(R.id.id_rank_item_contain);
		itemContainer.removeAllViews();
		// With a null root, the inflated layout's own layout_ attributes are not applied, so the
		// container's default layout params are used.
		View view = inflater.inflate(layoutRes, null);
		itemContainer.addView(view);
		refreshLists(view);
		
		//设置标题栏
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(titleRes);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
	}

	/**
	 * Starts loading the rank lists of the inflated layout; nothing else asks them for data.
	 */
	private void refreshLists(View view) {
		// The walk is depth-first and stops at a Refreshable without descending into it.
		if (view instanceof Refreshable) {
			((Refreshable) view).refresh();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				refreshLists(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read and the inflater set before initViews, which uses both.
		layoutRes = getIntent().getExtras().getInt("rank", R.layout.layout_rank_activity_hot);
		titleRes = getIntent().getExtras().getInt("ranktitle", R.string.hot_rank);
		setContentView(R.layout.layout_rank_item);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initViews();
	}
}
