/*
 * Shows the expression pager centred inside a CenteredViewPager, with a row of page indicator dots
 * along the bottom. The dots are built once from the pager adapter's count, so the pager must
 * exist and be populated before addIndicators runs. onPageSelected then marks the dot of the
 * current page, while setMaxLength and bindEditText only forward to the pager.
 */
package com.lorrovio.lib.widget.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.CenteredViewPager;

import java.util.ArrayList;

public class ExpressionPanel extends RelativeLayout implements ViewPager.OnPageChangeListener
{
	private ExpressionViewPager viewPager;

	/**
	 * Dots in page order; index i belongs to page i.
	 */
	private ArrayList<ImageView> indicators = new ArrayList<ImageView>();

	public ExpressionPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public ExpressionPanel(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		// The InLayout variants add children without requesting a new layout, which suits building
		// the tree from the constructor.
		removeAllViewsInLayout();

		viewPager = new ExpressionViewPager(getContext());

		viewPager.setOnPageChangeListener(this);
		CenteredViewPager centeredViewPager = new CenteredViewPager(getContext());
		centeredViewPager.setCenterView(viewPager);
		addViewInLayout(centeredViewPager, -1,
		        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout indicatorsContainer = new LinearLayout(getContext());
		indicatorsContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorsContainer.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams indicatorsParams = new LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorsParams.addRule(ALIGN_PARENT_BOTTOM);
		indicatorsParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(12));
		addViewInLayout(indicatorsContainer, -1, indicatorsParams);

		addIndicators(indicatorsContainer);
	}

	private void addIndicators(LinearLayout container)
	{
		// One dot is made per page, and the first starts selected to match the pager's initial
		// page.
		for (int idx = 0; idx < viewPager.getAdapter().getCount(); idx++)
		{
			ImageView image = new ImageView(getContext());
			if (idx == 0)
			{
				image.setBackgroundResource(AppResources.DrawableIds.indicator_selected);
			}
			else
			{
				image.setBackgroundResource(AppResources.DrawableIds.indicator_normal);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			                ViewGroup.LayoutParams.WRAP_CONTENT));
			// Size and margins here are raw pixels, not dp, unlike the 12 dp bottom margin of the
			// row.
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 10;
			params.height = 10;
			container.addView(image, params);
			indicators.add(image);
		}
	}

	private void selectIndicator(int index)
	{
		// Each call resets every dot, so an index outside the range leaves all dots unselected.
		for (int idx = 0; idx < indicators.size(); idx++)
		{
			if (index == idx)
			{
				indicators.get(idx).setBackgroundResource(AppResources.DrawableIds.indicator_selected);
			}
			else
			{
				indicators.get(idx).setBackgroundResource(AppResources.DrawableIds.indicator_normal);
			}
		}
	}

	/**
	 * 设置编辑文本框的最大长度
	 * 
	 * @param max
	 *            默认不限制长度
	 */
	public void setMaxLength(int max)
	{
		viewPager.setMaxLength(max);
	}

	/**
	 * Every grid binds the same field, and trackSelection is passed through unchanged.
	 */
	public void bindEditText(EditText editText, boolean trackSelection)
	{
		viewPager.bindEditText(editText, trackSelection);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
	        int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		selectIndicator(position);
	}
}
