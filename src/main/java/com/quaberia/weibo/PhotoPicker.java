package com.quaberia.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.quaberia.weibo.activity.ClipPictureActivity;
import com.quaberia.weibo.activity.PhotoWallActivity;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.BitmapDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Gets a head picture: from the camera or the in-app album (PhotoWallActivity), then clipped in
 * ClipPictureActivity (request code 2) and handed to the listener as JPEG data.
 */
public class PhotoPicker {

	public interface OnPhotoPickedListener {
		void onPhotoPicked(InputStream is);
	}

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CLIP = 2;
	/** Longest side of the picture handed on. */
	private static final int MAX_SIZE = 640;

	protected final Activity activity;
	private final OnPhotoPickedListener listener;
	private final String photoName;
	private Uri photoUri;

	public PhotoPicker(Activity activity, OnPhotoPickedListener listener, String photoName) {
		this.activity = activity;
		this.listener = listener;
		this.photoName = photoName;
	}

	/**
	 * Asks whether to take a picture or choose one from the album.
	 */
	public void openPicker() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				}).show();
	}

	/**
	 * The album hands the chosen picture to RedactUserInfoActivity ("paths" extra), which clips it
	 * and comes back through setPhotoUri and handleActivityResult.
	 */
	public void pickPhoto() {
		activity.startActivity(new Intent(activity, PhotoWallActivity.class));
	}

	private void takePhoto() {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		photoUri = Uri.fromFile(new File(dir, photoName + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (RuntimeException e) {
			ToastUtils.showToast("无法打开相机", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The picture that ClipPictureActivity was (or will be) started on.
	 */
	public void setPhotoUri(Uri photoUri) {
		if (photoUri != null) {
			this.photoUri = photoUri;
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || photoUri == null) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			EventCenter.getInstance().post(EventType.GOTO_CLIPPICTUREACTIVITY);
			Intent intent = new Intent(activity, ClipPictureActivity.class);
			intent.putExtra("photo_uri", photoUri);
			activity.startActivityForResult(intent, REQUEST_CLIP);
		} else if (requestCode == REQUEST_CLIP) {
			onPhotoClipped();
		}
	}

	protected void onPhotoClipped() {
		deliver();
	}

	/**
	 * Reads the clipped picture, scaled down to MAX_SIZE, and hands it on as JPEG.
	 */
	protected void deliver() {
		Bitmap bitmap = BitmapDecoder.decodeSampledFile(photoUri.getPath(), MAX_SIZE, MAX_SIZE);
		if (bitmap == null) {
			ToastUtils.showToast("图片读取失败", Toast.LENGTH_SHORT);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		listener.onPhotoPicked(new ByteArrayInputStream(out.toByteArray()));
	}
}
