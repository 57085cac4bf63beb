/*
 * Looks up the views of one room tile once, by id, from the given root and hands them out through
 * getters. Callers can then bind a room without repeated findViewById calls. It holds only view
 * references; StarPairHolder builds one for each half of a paired row.
 */
package com.quaberia.weibo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;

public class RoomItemViewHolder {

	private View root;
	private ImageView coverImage;
	private TextView nameText;
	private ImageView playingIcon;
	private TextView userCountText;
	private ImageView focusIcon;
	private TextView fansCountText;
	private ImageView weekStarIcon;
	private ImageView newStarIcon;
	private ImageView wonderStarIcon;

	/**
	 * The root must contain all nine ids; a missing id leaves that getter returning null rather
	 * than failing here.
	 */
	public RoomItemViewHolder(View root) {
		this.root = root;
		coverImage = (ImageView) root.findViewById(R.id.id_image);
		nameText = (TextView) root.findViewById(R.id.id_star_name);
		playingIcon = (ImageView) root.findViewById(R.id.id_playing);
		userCountText = (TextView) root.findViewById(R.id.id_user_count);
		focusIcon = (ImageView) root.findViewById(R.id.is_focus);
		fansCountText = (TextView) root.findViewById(R.id.fans_count);
		weekStarIcon = (ImageView) root.findViewById(R.id.id_week_start);
		newStarIcon = (ImageView) root.findViewById(R.id.id_new_star);
		wonderStarIcon = (ImageView) root.findViewById(R.id.id_wonder_star);
	}

	/**
	 * The tile itself, which callers hide or show as a whole.
	 */
	public View getRoot() {
		return root;
	}

	public ImageView getCoverImage() {
		return coverImage;
	}

	public TextView getNameText() {
		return nameText;
	}

	public ImageView getPlayingIcon() {
		return playingIcon;
	}

	public TextView getUserCountText() {
		return userCountText;
	}

	public ImageView getFocusIcon() {
		return focusIcon;
	}

	public TextView getFansCountText() {
		return fansCountText;
	}

	public ImageView getWeekStarIcon() {
		return weekStarIcon;
	}

	public ImageView getNewStarIcon() {
		return newStarIcon;
	}

	public ImageView getWonderStarIcon() {
		return wonderStarIcon;
	}

}
