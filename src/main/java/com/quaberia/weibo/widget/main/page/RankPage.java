package com.quaberia.weibo.widget.main.page;

/**
 * The rank pages of the main screen.
 */
public class RankPage {

	/**
	 * Told which rank page, by index, is now shown.
	 */
	public interface PageSelectListener {
		void onSelected(int position);
	}
}
