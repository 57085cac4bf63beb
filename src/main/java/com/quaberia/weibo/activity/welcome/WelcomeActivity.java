/*
 * Shows a swipeable guide of four full-screen images, with a row of dot indicators that tracks the
 * current page. The start button is shown only on the last page. Tapping it stores the "First"
 * flag as false in the config preferences, opens the main screen and finishes this one. Back sends
 * the user to the home screen instead of closing the guide.
 */
package com.quaberia.weibo.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MainActivity;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 欢迎页
 * 
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/** 上下文 */
	private Context context;
	/** 滑动切换view */
	private ViewPager viewPager;
	/** PagerAdapter适配器 */
	private PagerAdapter pagerAdapter;
	/** 装点点的ImageView数组 */
	private ImageView[] indicators = null;
	/** 图片资源id */
	private int[] pageImageIds;
	/** layout控件 */
	private LinearLayout indicatorLayout;
	/** 装ImageView数组 */
	private ArrayList<View> pageViews;
	/** 按钮 */
	private Button startButton;
	/** 进度条 */
	private ProgressBar progressBar;

	/** 初始化控件 */
	private void initViews() {
		// 实例化控件
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		// The button is handled in onClick; onPageSelected controls its visibility.
		startButton = (Button) findViewById(R.id.start_Button);
		startButton.setOnClickListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

		pageViews = new ArrayList<View>();
		// One dot per page image, so pageImageIds must already be set; onCreate assigns it before
		// calling initViews.
		indicators = new ImageView[pageImageIds.length];

		for (int i = 0; i < pageImageIds.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(pageImageIds[i]);
			pageViews.add(imageView);

			indicators[i] = new ImageView(context);
			indicators[i].setBackgroundResource(R.drawable.indicators_default);
			// The pager opens on page 0, so the first dot starts highlighted.
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.indicators_now);
			}
			// The dot is added before getLayoutParams is read, because addView gives it default
			// LinearLayout params; read earlier, they would be null.
			indicatorLayout.addView(indicators[i]);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicators[i]
					.getLayoutParams();
			// Each dot is 14 dp square with a 10 dp gap on its left.
			params.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);// left,top,right,
																// bottom
			params.height = ScreenUtils.dpToPx(14);
			params.width = ScreenUtils.dpToPx(14);
			indicators[i].setLayoutParams(params);
		}

		pagerAdapter = new GuidePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onBackPressed() {
		// Launching the home screen leaves this activity in place, so the guide is still there
		// when the app is reopened.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.start_Button:
			progressBar.setVisibility(View.VISIBLE);
			ConfigPreferences preferencesFactory = new ConfigPreferences(this);
			SharedPreferences preferences = preferencesFactory.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			// commit writes the flag synchronously before the next screen starts.
			editor.putBoolean("First", false);
			editor.commit();
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// Finishing removes the guide from the back stack, so Back from the main screen does
			// not return to it.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = WelcomeActivity.this;
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		pageImageIds = new int[] { R.drawable.welcome_01,
				R.drawable.welcome_02, R.drawable.welcome_03,
				R.drawable.welcome_04 };

		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With four pages the button shows only at position 3.
		if (position == indicators.length - 1)
			startButton.setVisibility(View.VISIBLE);
		else
			startButton.setVisibility(View.INVISIBLE);

		// The selected dot is highlighted and every other dot is reset to the default image.
		for (int i = 0; i < indicators.length; i++) {
			indicators[position].setBackgroundResource(R.drawable.indicators_now);
			if (position != i) {
				indicators[i]
						.setBackgroundResource(R.drawable.indicators_default);
			}
		}
	}
}
