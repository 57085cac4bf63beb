/*
 * Holds the two room tiles of one paired row, each a RoomItemViewHolder built from the left or
 * right child of the row's root view.
 */
package com.quaberia.weibo.adapter;

import android.view.View;

import com.quaberia.weibo.R;

public class StarPairHolder  {
	
	private RoomItemViewHolder leftItem;
	private RoomItemViewHolder rightItem;

	public StarPairHolder(View root) {
		leftItem = new RoomItemViewHolder(root.findViewById(R.id.id_image_left));
		rightItem = new RoomItemViewHolder(root.findViewById(R.id.id_image_right));
	}

	public RoomItemViewHolder getLeft() {
		return leftItem;
	}

	public RoomItemViewHolder getRight() {
		return rightItem;
	}

}
