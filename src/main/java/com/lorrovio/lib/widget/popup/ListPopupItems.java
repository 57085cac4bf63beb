/*
 * Backs a ListView with a PopupItemAdapter that reads this object's arrays on each getView, so the
 * setters that change shown data call notifyDataSetChanged. A row click maps the list position to
 * an item index, reports the item to the listener and dismisses whichever of the dialog and popup
 * window is set.
 */
package com.lorrovio.lib.widget.popup;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupItems<T> extends PopupItems<T> implements
        android.widget.AdapterView.OnItemClickListener
{
	private ListView listView;
	private PopupItemAdapter adapter;

	public ListPopupItems(ListView listView, Dialog dialog, PopupWindow popupWindow)
	{
		super(dialog, popupWindow);

		this.listView = listView;
		this.adapter = new PopupItemAdapter(this);

		this.listView.setAdapter(this.adapter);

		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void setTexts(String[] texts)
	{
		super.setTexts(texts);
		
		// 更新数据
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setDividerColor(int dividerColor)
	{
	 	super.setDividerColor(dividerColor);
	
		if (dividerColor != 0)
		{
			ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
			// ListView.setDivider resets the divider height from the drawable, so the current
			// height is saved and restored.
			int dividerHeight = this.listView.getDividerHeight();
			this.listView.setDivider(colorDrawable);
			this.listView.setDividerHeight(dividerHeight);
		}
	}

	public ListView getListView()
	{
		return listView;
	}
	
	/**
	 * 设置列表为单选模式
	 */
	public void setSingleChoice()
	{
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (listener != null)
		{
			// Header rows shift positions, so with one header a click at 3 is item 2. Header or
			// footer rows fall outside 0 to count - 1 and return without dismissing.
			position -= listView.getHeaderViewsCount();
			if (position < 0 || position >= adapter.getCount())
			{
				return;
			}
			
			listener.onItemSelected(
			        dialog,
			        popupWindow,
			        position,
			        texts == null ? (textIds == null ? "" : listView.getContext().getString(
			                textIds[position])) : texts[position],
			        subtitles == null ? "" : subtitles[position],
			        ids == null ? 0 : ids[position],
			        this.values == null ? null : values[position]);
		}
		if (dialog != null)
			dialog.dismiss();
		if (popupWindow != null)
		{
			popupWindow.dismiss();
		}
	}

	public void setItems(String[] items)
	{
		setTexts(items);
	}

	public void setTextColor(int textColor)
	{
		super.setTextColor(textColor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empties the list before new items are set.
	 */
	public void reset()
	{
		// Only the data arrays are cleared; the listener and styling stay, and getCount drops to
		// 0.
		icons = null;
		textIds = null;
		texts = null;
		subtitles = null;
		ids = null;
		values = null;
		adapter.notifyDataSetChanged();
	}

	public void clear()
	{
		reset();
	}
}
