/*
 * A wrap-content popup window whose content is the popup_items layout, holding a LinearPopupItems
 * that renders rows into its container. The panel gets no dialog and this window, so selection
 * callbacks receive the window. Callers fill in the rows through getItemsPanel(), and
 * setOutsideTouchable lets touches outside the content reach the window.
 */
package com.lorrovio.lib.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.widget.BasePopupWindow;

public class ItemsPopupWindow<T> extends BasePopupWindow
{
	private LinearPopupItems<T> itemsPanel;

	public ItemsPopupWindow(Context context, ItemSelectListener<T> listener)
	{
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = layoutInflater.inflate(AppResources.LayoutIds.popup_items, null);
		setContentView(contentView);
		setBackgroundDrawable(context.getResources().getDrawable(AppResources.DrawableIds.popup_background));
		itemsPanel = new LinearPopupItems<T>((LinearLayout) contentView.findViewById(AppResources.ViewIds.container), null, this);
		itemsPanel.setListener(listener);
		itemsPanel.setDividerColor(context.getResources().getColor(AppResources.ColorIds.divider));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	public LinearPopupItems<T> getItemsPanel()
	{
		return itemsPanel;
	}
}
