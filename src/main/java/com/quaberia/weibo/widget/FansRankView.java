/*
 * Shows a fans spending ranking in a list. Once the layout is inflated, it sets up the list and
 * its RankSpendAdapter. bind stores the rank type and user id and starts a RoomRequests query, and
 * a successful result replaces the adapter data. A failed query leaves the list as it was.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RankSpendAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.sdk.request.BaseResult;

public class FansRankView extends FrameLayout implements OnItemClickListener {
	private ListView listView;
	private RankSpendAdapter adapter;
	private RankType rankType;
	private long userId;

	public FansRankView(Context context) {
		super(context);
		initViews();
	}

	public FansRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs the child with id fans_rank_listview to exist already, which is why onFinishInflate
	 * calls it; the adapter is given the list it fills.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.fans_rank_listview);
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.xml_pressed_bg);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		adapter = new RankSpendAdapter(getContext(), listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Uses the rankType and userId last stored by bind. Each call issues a new request, and a
	 * success casts the result to RankSpendResult before handing it to the adapter.
	 */
	public void loadRank() {
		RoomRequests.queryRankSpend(rankType, userId, 10).enqueue(new ResultCallback() {

			public void onRankLoaded(RankSpendResult result) {
				adapter.setRankSpendResult(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(BaseResult result) {
				onRankLoaded((RankSpendResult) result);
			}

			public void onRankFailed(RankSpendResult result) {
			}

			@Override
			public void onFailure(BaseResult result) {
				onRankFailed((RankSpendResult) result);
			}
		});
	}

	public void bind(RankType rankType, long userId) {
		// Both fields are set before loading, because loadRank reads them rather than taking
		// parameters.
		this.rankType = rankType;
		this.userId = userId;
		loadRank();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
