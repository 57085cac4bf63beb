/*
 * Shows the discover tab with a title, three preview images loaded from a remote address, and two
 * entries that open MicroShowActivity and MountMallActivity. onCreate inflates the layout, sets
 * the title, then wires the clicks and starts the image loads.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.lib.util.ImageUtils;

/**
 * Description 发现页面
 * 
 */
public class DiscoverActivity extends BaseActivity implements OnClickListener {

	private ImageView showImageOne;
	private ImageView showImageTwo;
	private ImageView showImageThree;

	private void initViews() {
		findViewById(R.id.id_phonograph_layout).setOnClickListener(this);
		findViewById(R.id.id_divcove_car_mall_layout).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// The back button gets the shared click listener but is hidden straight away, so the back
		// case in onClick runs only while the button is visible.
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		showImageOne = (ImageView) findViewById(R.id.show_img_one);
		showImageTwo = (ImageView) findViewById(R.id.show_img_two);
		showImageThree = (ImageView) findViewById(R.id.show_img_three);

		// All three preview views load the same address.
		ImageUtils.loadImage(showImageOne, "http://img.showsite.example/19/3/55851155_1_200150_1430821683271.jpg?v=640_480_1430821683281", 0, 0, R.drawable.img_show_bg);
		ImageUtils.loadImage(showImageTwo, "http://img.showsite.example/19/3/55851155_1_200150_1430821683271.jpg?v=640_480_1430821683281", 0, 0, R.drawable.img_show_bg);
		ImageUtils.loadImage(showImageThree, "http://img.showsite.example/19/3/55851155_1_200150_1430821683271.jpg?v=640_480_1430821683281", 0, 0, R.drawable.img_show_bg);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_tv)).setText(getResources().getString(R.string.bottom_menu_discover));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_phonograph_layout:// 微秀
			// Each entry starts a new activity without finishing this one, so going back returns
			// here.
			startActivity(new Intent(DiscoverActivity.this, MicroShowActivity.class));
			break;
		case R.id.id_divcove_car_mall_layout:// 座驾商城展示
			startActivity(new Intent(DiscoverActivity.this, MountMallActivity.class));
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_discover);
		// Both init steps look up views, so they run after setContentView.
		initTitle();
		initViews();
	}

}
