/*
 * List adapter that draws each row from the arrays held by a ListPopupItems, reading them afresh
 * on every call so rows follow that object's current data.
 */
package com.lorrovio.lib.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.widget.BaseListAdapter;

public class PopupItemAdapter extends BaseListAdapter
{
	private ListPopupItems source;

	public PopupItemAdapter(ListPopupItems source)
	{
		this.source = source;
	}

	@Override
	public int getCount()
	{
		int[] textIds = source.getTextIds();
		String[] texts = source.getTexts();

		// Labels drive the count, with texts taking precedence over textIds: 3 texts and 5 textIds
		// give 3 rows, and with both null the list is empty.
		return texts != null ? texts.length : textIds != null ? textIds.length : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] textIds = source.getTextIds();
		String[] texts = source.getTexts();
		int[] icons = source.getIcons();

		ListView listView = source.getListView();

		View itemView = convertView;

		// A new row uses the single-choice layout only when the list is in single-choice mode at
		// that moment; recycled rows keep whichever layout they were inflated with.
		if (itemView == null)
		{
			LayoutInflater layoutInflater;

			layoutInflater = (LayoutInflater) listView.getContext().getSystemService(
			        Context.LAYOUT_INFLATER_SERVICE);
			itemView = layoutInflater.inflate(
			        listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE ? AppResources.LayoutIds.popup_item_single_choice
			                : AppResources.LayoutIds.popup_item, null);
		}

		if (source.getItemBackground() != 0)
			itemView.setBackgroundResource(source.getItemBackground());

		if (texts != null)
		{
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setText(texts[position]);
		}
		else if (textIds != null)
		{
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setText(textIds[position]);
		}

		if (this.source.getTextSize() != 0)
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setTextSize(this.source
			        .getTextSize());
		if (this.source.getTextColor() != 0)
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setTextColor(this.source
			        .getTextColor());
		// The colour list is applied after the plain colour, so it wins when both are set.
		if (this.source.getTextColorList() != null)
			((TextView) itemView.findViewById(AppResources.ViewIds.text)).setTextColor(this.source
			        .getTextColorList());
		       
		// Icons are shown only outside single-choice mode and use the same position as the labels.
		if (icons != null && listView.getChoiceMode() != ListView.CHOICE_MODE_SINGLE)
		{
			ImageView icon = ((ImageView) itemView.findViewById(AppResources.ViewIds.icon));
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(icons[position]);
		}

		return itemView;
	}
}
