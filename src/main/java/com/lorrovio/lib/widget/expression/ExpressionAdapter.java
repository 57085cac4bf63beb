package com.lorrovio.lib.widget.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lorrovio.lib.util.EmoticonUtils;
import com.lorrovio.lib.widget.BaseListAdapter;

/**
 * One page of the expression grid: 27 cells for expressions, then the delete key at position 27.
 * A last page with fewer expressions leaves the cells between empty.
 */
public class ExpressionAdapter extends BaseListAdapter
{
	private static final int PAGE_CELLS = 28;
	private static final int DELETE_POSITION = 27;

	private Context context;
	private int start;
	private int count;
	private int cellSize;

	/**
	 * start is the global index of the page's first expression, count how many the page has.
	 */
	public ExpressionAdapter(Context context, int start, int count)
	{
		this.context = context;
		this.start = start;
		this.count = count;
		this.cellSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount()
	{
		return PAGE_CELLS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView cell = (ImageView) convertView;
		if (cell == null)
		{
			cell = new ImageView(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int padding = cellSize / 6;
			cell.setPadding(padding, padding, padding, padding);
		}

		if (position == DELETE_POSITION)
		{
			cell.setImageResource(android.R.drawable.ic_input_delete);
		}
		else if (position < count)
		{
			cell.setImageResource(EmoticonUtils.getEmoticon(context, start + position));
		}
		else
		{
			cell.setImageDrawable(null);
		}
		return cell;
	}
}
