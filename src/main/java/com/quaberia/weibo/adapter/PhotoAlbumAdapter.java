/*
 * Lists photo albums, each row showing the album's first image as a cover and a title made of the
 * folder name and the file count. The list passed in is changed in place: when an album has no
 * first image, getView removes it and asks for a refresh. Covers load through an ImageLoader sized
 * to the screen width and height.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.PhotoAlbumLVItem;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.lib.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's own list, so removals made in getView change it for the caller as well.
	 */
	private ArrayList<PhotoAlbumLVItem> albums = null;
	private ImageLoader imageLoader;

	public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbumLVItem> albums) {
		this.context = context;
		this.albums = albums;
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		this.imageLoader = new ImageLoader(width, height);
	}

	/**
	 * Takes the text after the last separator and appends the count in parentheses, so a path
	 * ending in "/DCIM/Camera" with 12 files gives "Camera(12)". A path with no separator gives
	 * the whole path, since lastIndexOf returns -1 and the substring starts at 0.
	 */
	private String buildAlbumTitle(PhotoAlbumLVItem album) {
		String path = album.getPathName();
		String title = path.substring(path.lastIndexOf(File.separator) + 1);
		return title + "(" + album.getFileCount() + ")";
	}

	@Override
	public int getCount() {
        return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns no item and an id of 0, so anything that needs an album must read
		// albums directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_album_lv_item, null);
			holder = new AlbumViewHolder();
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.select_img_gridView_img);
			holder.pathText = (TextView) convertView
					.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		
		String path = albums.get(position).getFirstImagePath();
		if (path != null) {
			// The cover view is tagged with its image path before the load call is made.
			holder.coverImage.setTag(path);
			imageLoader.loadImage(0x04, path, holder.coverImage);
			holder.pathText.setText(buildAlbumTitle(albums.get(position)));
		} else {
			// Albums without an image are dropped from the list
			albums.remove(position);
			this.notifyDataSetChanged();
		}
		return convertView;
	}

	private class AlbumViewHolder {
		ImageView coverImage;
		TextView pathText;
	}

}
