/*
 * Holds the data and styling shared by popup item renderers. The arrays are parallel and indexed
 * by item position, with texts taking precedence over textIds for labels, and zero ints and null
 * arrays mean unset. Subclasses read the fields directly, and either dialog or popupWindow may be
 * null.
 */
package com.lorrovio.lib.widget.popup;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.widget.PopupWindow;

/**
 * 可用于在弹出窗口中显示选择项。
 */
public class PopupItems<T>
{
	protected int[] icons;

	protected int[] textIds;

	protected String[] texts;
	
	protected String[] subtitles;
	
	protected long[] ids;
	
	/**
	 * Per-item values passed back to the listener; when set, they must cover every labelled
	 * position.
	 */
	protected T[] values;
	
	protected int itemBackground;

	protected int textColor;

	protected int textSize;

	protected int gravity;

	protected int dividerHeight;

	protected int dividerBackground;

	protected int dividerColor;

	protected ColorStateList textColorList;

	protected ItemSelectListener<T> listener;

	/**
	 * Both dialog and popupWindow are handed to the listener with each selection, and either may
	 * be null.
	 */
	protected Dialog dialog;

	protected PopupWindow popupWindow;

	public PopupItems(Dialog dialog, PopupWindow popupWindow)
	{
		this.dialog = dialog;
		this.popupWindow = popupWindow;
	}

	public void setItemBackground(int itemBackground)
	{
		this.itemBackground = itemBackground;
	}

	public void setListener(ItemSelectListener<T> listener)
	{
		this.listener = listener;
	}

	public void setTexts(String[] texts)
	{
		this.texts = texts;
	}

	public int[] getIcons()
	{
		return icons;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public int[] getTextIds()
	{
		return textIds;
	}

	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}

	public String[] getTexts()
	{
		return texts;
	}

	public int getItemBackground()
	{
		return itemBackground;
	}

	public void setDividerColor(int dividerColor)
	{
		this.dividerColor = dividerColor;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public ColorStateList getTextColorList()
	{
		return textColorList;
	}

	public int getTextSize()
	{
		return textSize;
	}

}
