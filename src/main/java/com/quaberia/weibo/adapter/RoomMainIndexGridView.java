/*
 * Wraps a grid of rooms. setData creates the adapter from the first non-empty result, or later
 * swaps its list and redraws. It also registers a click listener that opens the tapped room in
 * LiveActivity. setGridHeight sets a height given in dp as pixels. onFinishInflate must have run
 * before either call.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;

public class RoomMainIndexGridView extends LinearLayout {

	private Context context;
	public GridView gridView;
	private RoomListAdapter adapter;

	/*
	 * 初始化布局
	 */
	public RoomMainIndexGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 布局初始化完毕
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gridView = (GridView) findViewById(R.id.gridview);
	}

	/**
	 * 设置Grid布局高度
	 * 
	 * @param height
	 */
	public void setGridHeight(float height) {
		LayoutParams params = (LayoutParams) gridView.getLayoutParams();
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding half up: 200 dp at density 1.5 gives 300.5, which
		// truncates to 300.
		params.height = (int) (height * scale + 0.5f);
		gridView.setLayoutParams(params);
	}

	/**
	 * 设置GirdView数据
	 * 
	 * @param data
	 */
	public void setData(final RoomListResult data) {
		if (data != null && data.getDataList() != null
				&& data.getDataList().size() > 0) {
			// The first non-empty result creates the adapter. Later ones reuse it, and a null or
			// empty result leaves the shown rows as they are.
			if (adapter == null) {
				adapter = new RoomListAdapter(context, data);
				gridView.setAdapter(adapter);
			} else {
				adapter.setRoomList(data);
				adapter.setFirstPage(true);
				adapter.notifyDataSetChanged();
			}
		}

		// 点击列表，跳转到直播间
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The listener is replaced on every setData call, even for a null or empty result, and
			// reads by position the data passed in that call.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当前直播间的点击事件
				RoomListResult.Data dataItem = data.getDataList().get(position);
				
				StarRoomInfo room = null;

				// A room with no finance record is passed zero as its bean total.
				room = new StarRoomInfo(dataItem.getIsLive(),
						dataItem.getId(), dataItem.getId(), dataItem.getPicUrl(),
						dataItem.getCoverUrl(), dataItem.getNickName(), 0, 0,
						"", dataItem.getVisitorCount(), dataItem.getLevel(), dataItem.getFollowers(), dataItem.getFinance() == null ? 0 : dataItem.getFinance()
								.getBeanCountTotal(), dataItem.getLevelWeight());

				// The context is cast to Activity so the scale and alpha transition can be
				// applied.
				ActivityRouter.navigate(context, room,
						LiveActivity.class);
				((Activity) context).overridePendingTransition(
						R.anim.my_scale_action, R.anim.my_alpha_action);
			}

		});
	}
}
