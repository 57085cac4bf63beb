/*
 * Shows a two-tab mall screen in which a ViewPager holds a mount page at index 0 and a VIP page at
 * index 1. The user switches pages either by swiping or by tapping one of two text buttons. Taps
 * go through the shared click listener to setCurrentItem. Scroll callbacks repaint the tab strip
 * background and swap the two button text colours so that the current tab reads white. The order
 * of the fragment list built in onCreate fixes the indices that both the listener and the scroll
 * handler use.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.MountMallFragment;
import com.quaberia.weibo.widget.VipFragment;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseSlideClosableActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * The order here is the page order: index 0 must stay the mount page and index 1 the VIP page,
	 * to match the click listener and onPageScrolled.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private ViewPager mMallSelectPage;
	private MountMallFragment mMountMallFragment;
	private VipFragment mVipFragment;
	private TextView mSelectMountMallBtn;
	private TextView mSelectVIPMallBtn;
	private LinearLayout mSelectMallLayout;

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_mall);
		ActivityManager.getInstance().add(this);
		// The layout supplies its own back button and title, so the action bar is hidden.
		getSupportActionBar().hide();

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(getString(R.string.mall));

		mMallSelectPage = (ViewPager) findViewById(R.id.id_mall_select_page);
		mSelectMountMallBtn = (TextView) findViewById(R.id.id_select_mount_mall);
		mSelectVIPMallBtn = (TextView) findViewById(R.id.id_select_vip_mall);
		mSelectMallLayout = (LinearLayout) findViewById(R.id.id_select_mall_layout);
		mSelectMountMallBtn.setOnClickListener(listener);
		mSelectVIPMallBtn.setOnClickListener(listener);
		mMallSelectPage.setOnPageChangeListener(this);

		mMountMallFragment = new MountMallFragment();
		mVipFragment = new VipFragment();
		list.add(mMountMallFragment);
		list.add(mVipFragment);
		// The adapter keeps this same list, so the pager shows the two instances created above
		// rather than building new fragments per position.
		MallPagerAdapter adapter = new MallPagerAdapter(
				this.getSupportFragmentManager(), list);
		mMallSelectPage.setAdapter(adapter);
	}

	/**
	 * Serves fragments from a fixed list, so the count is the list size, which is 2 here.
	 */
	class MallPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MallPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_select_mount_mall:
				mMallSelectPage.setCurrentItem(0);
				break;
			case R.id.id_select_vip_mall:
				mMallSelectPage.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * arg0 is the index of the leftmost visible page, so while swiping from page 0 to page 1 it
	 * stays 0 until page 1 fully covers the screen. Only then does the strip flip to the second
	 * background and swap the colours. Positions other than 0 and 1 change nothing.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		switch (arg0) {
		case 0:
			mSelectMallLayout.setBackgroundResource(R.drawable.select_mall_bg1);
			mSelectVIPMallBtn.setTextColor(getResources().getColor(
					R.color.mall_select_color));
			mSelectMountMallBtn.setTextColor(getResources().getColor(
					R.color.white));
			break;

		case 1:
			mSelectMallLayout.setBackgroundResource(R.drawable.select_mall_bg2);
			mSelectVIPMallBtn.setTextColor(getResources().getColor(
					R.color.white));
			mSelectMountMallBtn.setTextColor(getResources().getColor(
					R.color.mall_select_color));
			break;
		}

	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
