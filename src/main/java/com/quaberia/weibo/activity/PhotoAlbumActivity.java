/*
 * Lists picture folders for choosing a photo: an optional leading row for the latest pictures,
 * built from extras, followed by the folders found in the media store. The top-bar button and a
 * tap on any row both start PhotoWallActivity and close this screen, with code 200 for the latest
 * pictures and code 100 plus a folder path otherwise.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.PhotoAlbumAdapter;
import com.lorrovio.lib.model.PhotoAlbumLVItem;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's picture folders. The first row is the latest pictures ("latest_count" and
 * "latest_first_img" extras from the photo wall); a tap opens the photo wall on that row.
 */
public class PhotoAlbumActivity extends BaseActivity {

	/**
	 * Folders that hold pictures, in the media store's order, each with its count and first
	 * picture.
	 */
	private ArrayList<PhotoAlbumLVItem> loadAlbums() {
		// An int[1] serves as a mutable counter, so each picture increments it in place; the
		// linked maps keep folders in the order they were first seen.
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		Map<String, String> firstImages = new LinkedHashMap<String, String>();
		// Because the query sorts newest first, the first path seen in a folder is its most
		// recently modified picture, and folders come out ordered by their newest picture.
		// Example: /a/1.jpg, /b/2.jpg, /a/3.jpg give a (2 pictures, first 1.jpg) and then b (1
		// picture, first 2.jpg).
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both maps empty, so only the latest row, if there is one, is shown.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null || !FileUtils.isImageFile(path)) {
					continue;
				}
				String folder = new File(path).getParent();
				if (!counts.containsKey(folder)) {
					counts.put(folder, new int[1]);
					firstImages.put(folder, path);
				}
				counts.get(folder)[0]++;
			}
			cursor.close();
		}
		ArrayList<PhotoAlbumLVItem> albums = new ArrayList<PhotoAlbumLVItem>();
		for (Map.Entry<String, int[]> entry : counts.entrySet()) {
			albums.add(new PhotoAlbumLVItem(entry.getKey(), entry.getValue()[0], firstImages.get(entry.getKey())));
		}
		return albums;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);

		((TextView) findViewById(R.id.topbar_title_tv)).setText(R.string.photo_album);
		Button leftButton = (Button) findViewById(R.id.topbar_left_btn);
		leftButton.setText(R.string.latest_image);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoWall(200, null);
			}
		});

		final ArrayList<PhotoAlbumLVItem> albums = new ArrayList<PhotoAlbumLVItem>();
		int latestCount = getIntent().getIntExtra("latest_count", 0);
		String latestFirstImage = getIntent().getStringExtra("latest_first_img");
		if (latestCount > 0 && latestFirstImage != null) {
			albums.add(new PhotoAlbumLVItem(getString(R.string.latest_image), latestCount, latestFirstImage));
		}
		// folderStart is 1 when the latest row was added and 0 otherwise; positions below it are
		// that row, and the rest index straight into albums.
		final int folderStart = albums.size();
		albums.addAll(loadAlbums());

		ListView listView = (ListView) findViewById(R.id.select_img_listView);
		listView.setAdapter(new PhotoAlbumAdapter(this, albums));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < folderStart) {
					openPhotoWall(200, null);
				} else {
					openPhotoWall(100, albums.get(position).getPathName());
				}
			}
		});
	}

	/**
	 * Code 200 shows the latest pictures; any other code the pictures of folderPath.
	 */
	private void openPhotoWall(int code, String folderPath) {
		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("code", code);
		if (folderPath != null) {
			intent.putExtra("folderPath", folderPath);
		}
		startActivity(intent);
		// Finishing here means that returning from the photo wall skips this list.
		finish();
	}
}
