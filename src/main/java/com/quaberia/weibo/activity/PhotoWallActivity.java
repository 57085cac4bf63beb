/*
 * Lets the user pick one picture from a grid, either the newest images on the device or the image
 * files of one folder, chosen by the "code" and "folderPath" extras. onCreate loads the path list,
 * hands it to PhotoWallAdapter and wires the buttons. A grid tap marks one position in the
 * adapter's selection states, and confirm reads them back through getSelectedPaths to send the
 * first chosen path on. Back and the album button both go to PhotoAlbumActivity through openAlbum
 * and close this screen, and onPause clears the selection states.
 */
package com.quaberia.weibo.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.PhotoWallAdapter;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {
	
	private GridView gridView;
	private TextView titleView;
	private PhotoWallAdapter adapter;
	/**
	 * Paths shown in the grid, in the same index order as the adapter positions that
	 * getSelectedPaths reads; null when nothing was found.
	 */
	private ArrayList<String> imagePaths;

	/**
	 * Returns up to max paths of jpg, jpeg or png images, newest first, or null when the query
	 * returns no cursor or no rows.
	 */
	private ArrayList<String> loadLatestImages(int max) {
		ArrayList<String> photoPathTotal = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();
		// 只查询jpg 和png的图片
		Cursor cursor = mContentResolver.query(mImageUri, 
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);
		// 从最新修改的图片开始倒序读取
		if (cursor != null) {
			// The query sorts by DATE_MODIFIED ascending, so walking from the last row backwards
			// yields the newest first; with max 100 and 250 matches the loop stops after the 100
			// newest.
			if (cursor.moveToLast()) {
				photoPathTotal = new ArrayList<String>();
				do {
					String picPath = cursor.getString(0);
					photoPathTotal.add(picPath);
					if (photoPathTotal.size() >= max) {
						break;
					}
				} while (cursor.moveToPrevious());
			}

			cursor.close();
			cursor = null;
		}
		return photoPathTotal;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openAlbum();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		
		titleView = (TextView) findViewById(R.id.topbar_title_tv);
		titleView.setText(R.string.latest_image);

		final Button leftButton = (Button) findViewById(R.id.topbar_left_btn);
		final Button rightButton = (Button) findViewById(R.id.topbar_right_btn);
		leftButton.setText(R.string.photo_album);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.main_confirm);
		// Stays hidden until the first grid tap.
		rightButton.setVisibility(View.INVISIBLE);

		gridView = (GridView) findViewById(R.id.photo_wall_grid);
		Intent intent = getIntent();
		String intentPath = intent.getStringExtra("folderPath");
		int intentCode = intent.getIntExtra("code", 200);
		// Code 200, also the default when the extra is absent, loads the newest 100 images; any
		// other code reads the folder named by folderPath.
		if (intentCode == 200) {
			imagePaths = loadLatestImages(100);
			titleView.setText(R.string.latest_image);
		} else {
			// The title is the last path segment, so a folder path ending in "/Camera" shows
			// "Camera".
			int index = intentPath.lastIndexOf(File.separator);
			titleView.setText(intentPath.substring(index + 1));
			imagePaths = loadFolderImages(intentPath);
		}
		
		adapter = new PhotoWallAdapter(this, imagePaths);
		gridView.setAdapter(adapter);
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> paths = getSelectedPaths();
				if (paths == null || paths.isEmpty()) {
					return;
				}
				Intent intent = new Intent(PhotoWallActivity.this, RedactUserInfoActivity.class);
				// Only the first selected path is sent; the tap handler keeps at most one position
				// selected.
				intent.putExtra("paths", paths.get(0));
				startActivity(intent);
				finish();
			}
		});
		
		//相册
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keeps a single selection: the tapped position becomes true and every other
				// stored position false.
				for(int i=0;i<PhotoWallAdapter.selectedStates.size();i++){
					if(i == position){
						PhotoWallAdapter.selectedStates.put(i, true);
					}else{
						PhotoWallAdapter.selectedStates.put(i, false);
					}
					rightButton.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Walks File.list in reverse order, keeping names FileUtils.isImageFile accepts; returns null
	 * for an empty or unreadable folder, but an empty list when files exist and none are images.
	 */
	private ArrayList<String> loadFolderImages(String path) {
		File file = new File(path);
		String[] paths = file.list();
		ArrayList<String> photoPaths = null;
		if (paths != null && paths.length != 0) {
			photoPaths = new ArrayList<String>();
			for (int i = paths.length - 1; i >= 0; i--) {
				if (FileUtils.isImageFile(paths[i])) {
					photoPaths.add(path + File.separator + paths[i]);
				}
			}
		} else {
			return null;
		}
		return photoPaths;
	}

	private void openAlbum() {
		Intent intent = new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class);
		// Passes the number of loaded paths and the first one, which is the newest in
		// latest-images mode, to the album screen.
		intent.putExtra("latest_count", imagePaths == null ? 0 : imagePaths.size());
		if (imagePaths != null && !imagePaths.isEmpty()) {
			intent.putExtra("latest_first_img", imagePaths.get(0));
		}
		startActivity(intent);
		finish();
	}
	
	private ArrayList<String> getSelectedPaths(){
		SparseBooleanArray  sba = adapter.getSelectedStates();
		// Empty states mean no tap since the last clear, reported as null rather than as an empty
		// list.
		if(sba.size() == 0){
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<imagePaths.size();i++){
			if(sba.get(i)){
				list.add(imagePaths.get(i));
			}
		}
		return list;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing here means a selection does not survive leaving this screen.
		adapter.getSelectedStates().clear();
	}
}
