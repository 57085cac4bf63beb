/*
 * Builds popup rows as child views of a LinearLayout, with a divider view between neighbours. Rows
 * are rebuilt only from setTexts, which stores the labels and then calls populate, so background,
 * text size, colour, gravity and icons must be set beforehand to appear. Each row's click handler
 * reads the label, subtitle, id and value arrays at click time and passes them to the listener
 * without dismissing anything.
 */
package com.lorrovio.lib.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;

/**
 *  使用LinearLayout实现的菜单区
 */
public class LinearPopupItems<T> extends PopupItems<T>
{
	private LinearLayout container;

	public LinearPopupItems(LinearLayout container, Dialog dialog, PopupWindow popupWindow)
	{
		super(dialog, popupWindow);
		this.container = container;
	}

	private void populate(int size)
	{
		// Clearing first keeps repeated setTexts calls from stacking rows; n items yield n - 1
		// dividers.
		container.removeAllViews();
		for (int idx = 0; idx < size; idx++)
		{
			if (idx != 0)
				addDivider();
			addItemView(idx);
		}
	}

	private void addItemView(final int idx)
	{
		LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);

		View itemView = layoutInflater.inflate(AppResources.LayoutIds.popup_item, null);

		if (itemBackground != 0)
			itemView.setBackgroundResource(itemBackground);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// These arrays are the inherited fields, not the locals declared below. A label
				// falls back from texts to textIds resolved as strings, then to an empty string.
				if (listener != null)
				{
					listener.onItemSelected(
					        dialog,
					        popupWindow,
					        idx,
					        texts == null ? (textIds == null ? "" : container.getContext()
					                .getString(textIds[idx])) : texts[idx],
					        subtitles == null ? "" : subtitles[idx],
					        ids == null ? 0 : ids[idx],
					        values == null ? null : values[idx]);
				}				
			}
		});

		int[] textIds = getTextIds();
		String[] texts = getTexts();
		int[] icons = getIcons();
		if (texts != null)
		{
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setText(texts[idx]);
		}
		else if (textIds != null)
		{
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setText(textIds[idx]);
		}
		// Zero in any style field means unset, which leaves the layout's own value.
		if (this.textSize != 0)
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setTextSize(this.textSize);
		if (this.textColor != 0)
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setTextColor(this.textColor);
		if (this.gravity != 0)
				((TextView) itemView.findViewById(AppResources.ViewIds.text)).setGravity(this.gravity);
		if (icons != null)
		{
			ImageView icon = ((ImageView) itemView.findViewById(AppResources.ViewIds.icon));
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(icons[idx]);
		}

		container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 增加分割线
	 */
	private void addDivider()
	{
		View divider = new View(container.getContext());		
		// Later settings override earlier ones: first the built-in colour, then dividerBackground,
		// then dividerColor, which wins if both are set.
		divider.setBackgroundColor(0xFF332838);
		if (dividerBackground != 0)
			divider.setBackgroundResource(dividerBackground);
		if (dividerColor != 0)
			divider.setBackgroundColor(dividerColor);
		           
		// Height defaults to 1 pixel when dividerHeight is zero.
		int height = dividerHeight != 0 ? dividerHeight : (int)(1.0);
		container.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	@Override
	public void setTexts(String[] texts)
	{
		super.setTexts(texts);
		populate(texts.length);
	}
	
}
