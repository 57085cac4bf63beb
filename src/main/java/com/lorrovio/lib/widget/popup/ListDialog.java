/*
 * A dialog built from the list_dialog layout, with a title and a list whose rows come from
 * ListPopupItems. The list gets this dialog and no popup window, so a row click reports to the
 * listener and then dismisses the dialog.
 */
package com.lorrovio.lib.widget.popup;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class ListDialog<T> extends BaseDialog
{
	private ListPopupItems<T> list;
	private TextView title;
	
	public ListDialog(Context context, ItemSelectListener<T> listener)
	{		
		super(context, AppResources.LayoutIds.list_dialog);
		
		title = (TextView)findViewById(AppResources.ViewIds.title);
		
		list = new ListPopupItems<T>(
	                (ListView) findViewById(AppResources.ViewIds.list), this, null);
		list.setListener(listener);
		setCanceledOnTouchOutside(true);
	}

	public ListPopupItems<T> getList()
	{
		return list;
	}	

	public void setTitleText(int textId)
	{
		title.setText(textId);
	}

	public void setTitleVisibility(int visible)
	{
		title.setVisibility(visible);		
	}

	/**
	 * Same as setTitleText.
	 */
	public void setDialogTitle(int textId)
	{
		setTitleText(textId);
	}
}
