/*
 * Shows a grid of photo paths with a checkbox for each photo, backed by a selection array held in
 * a static field. Constructing an adapter or calling initSelectedStates replaces that array with
 * one false entry per path, so every instance and every other reader sees the latest one. getView
 * rebuilds the array if it has become empty, then sets each row's checkbox from it and starts
 * loading the image.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;

public class PhotoWallAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;

	private ArrayList<String> paths = null;
	/**
	 * Static, so it belongs to the class: creating a second adapter replaces the array the first
	 * one reads.
	 */
	public static SparseBooleanArray selectedStates;

	public PhotoWallAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		this.imageLoader = new ImageLoader(width, height);
		initSelectedStates();
	}

	public void initSelectedStates() {
		selectedStates = new SparseBooleanArray();
		// With null paths the loop does nothing and the array stays empty.
		for (int i = 0; paths != null && i < paths.size(); i++) {
			selectedStates.put(i, false);
		}
	}

	public SparseBooleanArray getSelectedStates() {
		return selectedStates;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String filePath = (String) getItem(position);
		PhotoWallViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new PhotoWallViewHolder();
			holder.photoImage = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (PhotoWallViewHolder) convertView.getTag();
		}

		// An empty array is rebuilt from paths before it is read. When paths is empty it stays
		// empty, and this rebuild runs on every bind.
		if (selectedStates.size() == 0) {
			initSelectedStates();
		}
		
		holder.checkBox.setFocusable(false);
		holder.checkBox.requestFocus();
		// The position and the row's image view are attached to the checkbox under two tag keys,
		// so code handling the checkbox can tell which photo and which view it belongs to.
		holder.checkBox.setTag(R.id.tag_first, position);
		holder.checkBox.setTag(R.id.tag_second, holder.photoImage);
		// SparseBooleanArray.get returns false for a missing key, so positions without an entry
		// show unchecked.
		holder.checkBox.setChecked(selectedStates.get(position));
		holder.photoImage.setTag(filePath);
		imageLoader.loadImage(0x04, filePath, holder.photoImage);
		return convertView;
	}

	private class PhotoWallViewHolder {
		ImageView photoImage;
		CheckBox checkBox;
	}
}
