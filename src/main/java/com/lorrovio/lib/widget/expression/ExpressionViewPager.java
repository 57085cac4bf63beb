/*
 * Splits the expressions string array into pages of 27 and gives each page an ExpressionGridView,
 * shown through a ListPagerAdapter. Each grid gets the full list as deletion codes and only its
 * own slice as texts, with idx * 27 as its start index.
 */
package com.lorrovio.lib.widget.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionViewPager extends NestedViewPager
{
	private List<ExpressionGridView> grids;

	public ExpressionViewPager(Context context)
	{
		super(context);
		initGrids();
	}

	public ExpressionViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGrids();
	}

	private void initGrids()
	{
		String[] array = getResources().getStringArray(AppResources.ArrayIds.expressions);

		List<String> expressionTexts = Arrays.asList(array);
		
		// For example, 60 expressions give ceil(60 / 27) = 3 pages holding items 0-26, 27-53 and
		// 54-59; an empty array gives no pages.
		int pageCount = (int) Math.ceil(expressionTexts.size() / 27.0);
		grids = new ArrayList<ExpressionGridView>(pageCount);

		for (int idx = 0; idx < pageCount; idx++)
		{
			ExpressionGridView view = new ExpressionGridView(getContext());
			view.setExpressions(expressionTexts, expressionTexts.subList(idx * 27, Math
			        .min(idx * 27 + 27, expressionTexts.size())), idx * 27);
			grids.add(view);
		}
		
		setAdapter(new ListPagerAdapter<ExpressionGridView>(grids));
	}

	public void setMaxLength(int max)
	{
		// Settings fan out to every page, so taps behave the same on whichever page is shown.
		for (ExpressionGridView grid : grids)
		{
			grid.setMaxLength(max);
		}
	}

	public void bindEditText(EditText editText, boolean trackSelection)
	{
		for (ExpressionGridView grid : grids)
		{
			grid.bindEditText(editText, trackSelection);
		}
	}
}
