package com.quaberia.weibo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

/**
 * Shows a head picture full size: the image bytes in the "bitmap" extra and the owner's name in
 * "starName". A tap on the picture closes it.
 */
public class ImageShowerActivity extends BaseSlideClosableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_shower);
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back_btn).setOnClickListener(closeListener);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("starName"));
		ImageView imageView = (ImageView) findViewById(R.id.id_image_shower_img);
		imageView.setOnClickListener(closeListener);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		if (bytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			imageView.setImageBitmap(bitmap);
		}
	}
}
