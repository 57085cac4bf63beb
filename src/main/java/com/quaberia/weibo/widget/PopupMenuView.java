package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;

import java.util.List;

/**
 * A row of menu items. Tapping one marks it selected and posts the menu's event with the item's
 * index; the first item starts selected.
 */
public class PopupMenuView extends LinearLayout implements View.OnClickListener {
	private int itemGravity;
	private EventType eventType;

	public PopupMenuView(Context context) {
		this(context, null);
	}

	public PopupMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * A resource id of 0 leaves the background empty.
	 */
	public void setMenuBackground(int resId) {
		if (resId != 0) {
			setBackgroundResource(resId);
		}
	}

	public void setItemGravity(int gravity) {
		itemGravity = gravity;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setGravity(gravity);
		}
	}

	/**
	 * Replaces the items; a tap on item i posts eventType with i.
	 */
	public void setItems(List<String> items, EventType eventType) {
		this.eventType = eventType;
		removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			TextView item = new TextView(getContext());
			item.setText(items.get(i));
			item.setGravity(itemGravity);
			item.setPadding(padding, padding, padding, padding);
			item.setTextColor(Color.WHITE);
			item.setOnClickListener(this);
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(0);
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		if (index < 0 || v.isSelected()) {
			return;
		}
		select(index);
		if (eventType != null) {
			EventCenter.getInstance().post(eventType, index);
		}
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == index);
			((TextView) child).setTextColor(i == index ? Color.YELLOW : Color.WHITE);
		}
	}
}
