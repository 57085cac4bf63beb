package com.quaberia.weibo;

import android.app.Activity;
import android.content.Intent;

import java.io.InputStream;

/**
 * PhotoPicker for a screen that shows a progress dialog with the picture: the picture is handed
 * on once the screen is resumed after the clipping screen.
 */
public class PhotoAttacher extends PhotoPicker {

	public interface PhotoListener {
		void onSuccess(InputStream inputStream);
	}

	private boolean clipped;

	public PhotoAttacher(Activity activity, final PhotoListener listener, String photoName) {
		super(activity, new OnPhotoPickedListener() {
			@Override
			public void onPhotoPicked(InputStream is) {
				listener.onSuccess(is);
			}
		}, photoName);
	}

	public void showPhotoChooser() {
		openPicker();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPhotoClipped() {
		clipped = true;
	}

	public void onResume() {
		if (clipped) {
			clipped = false;
			deliver();
		}
	}
}
