/*
 * Base list adapter that sizes itself from a BaseListResult and also asks its ListView to refresh
 * on every data change. Subclasses supply getView and read the result field directly, since
 * getItem always returns null and getItemId always returns 0.
 */
package com.quaberia.weibo.adapter;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorrovio.lib.model.BaseListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.widget.abc_pull_to_refresh.LoadListView;

public abstract class ListResultAdapter extends BaseAdapter {
	protected BaseListResult result;
	protected ListView listView;

	public ListResultAdapter(ListView listView) {
		this.listView = listView;
	}

	public void setResult(BaseListResult result) {
		this.result = result;
	}

	public BaseListResult getResult() {
		return result;
	}

	@Override
	public int getCount() {
		// A null result counts as an empty list.
		return result == null ? 0 : result.getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// A LoadListView is told through onDataChanged; any other ListView goes through
		// ActivityRouter.refreshListView.
		if (listView instanceof LoadListView) {
			((LoadListView) listView).onDataChanged();
		} else {
			ActivityRouter.refreshListView(listView);
		}
	}

}
