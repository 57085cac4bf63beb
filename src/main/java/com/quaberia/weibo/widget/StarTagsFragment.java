/*
 * Hosts a StarTagsLayout that fills the fragment and hands it the star id.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import com.quaberia.weibo.R;

@SuppressLint("NewApi")
public class StarTagsFragment extends Fragment {
	
	private long userId;
	private StarTagsLayout tagsLayout;
	
	/**
	 * Must be called after onStart, which assigns tagsLayout.
	 */
	public void setUserId(long userId) {
		
		this.userId = userId;
		tagsLayout.setStarId(userId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_star_tags_info,null);
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		
		super.onStart();
		// Each start stretches the layout to match its parent in both directions and makes it
		// clickable.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tagsLayout = (StarTagsLayout)getView().findViewById(R.id.id_star_tags_layout);
		tagsLayout.setLayoutParams(params);
		tagsLayout.setClickable(true);
	}

	public void loadData(long starId) {
		setUserId(starId);
	}
}
