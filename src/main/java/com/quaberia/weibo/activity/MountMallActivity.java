/*
 * Shows, in a grid, the mount items whose marketshow flag is set, taken from the MountListResult
 * cached under "MountMall". When nothing is cached, onCreate asks DataRequestHelper to load the
 * list and relies on callbacks. A MOUNTMALL_FAILED event swaps the grid for the no-record layout,
 * and onReload rebuilds the grid from the cache.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.MountAdapter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.MountListResult.MountItem;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.DataReloadListener;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐骑商城
 */
public class MountMallActivity extends BaseSlideClosableActivity implements DataChangeListener, DataReloadListener {
	private GridView gridView;
	private MountAdapter adapter;
	private List<MountItem> mountItems = new ArrayList<MountListResult.MountItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mount_mall);
		// Registered before loadMountList is called, so a failure from that request reaches
		// onDataChanged.
		EventCenter.getInstance().addListener(EventType.MOUNTMALL_FAILED, this);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.mount_mall_activity_item));
		gridView = (GridView) findViewById(R.id.id_mount_mall_list);
		if (CacheManager.getImageCache().get("MountMall") == null) {
			DataRequestHelper.loadMountList();
		} else {
			refreshMountList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requires a non-null "MountMall" cache entry, since result.getDataList() is used unchecked.
	 * mountItems is cleared and refilled in place, and a new adapter wraps it on each call.
	 */
	private void refreshMountList() {
		mountItems.clear();
		MountListResult result = (MountListResult) CacheManager.getImageCache().get("MountMall");
		for (MountItem mountItem : result.getDataList()) {
			if (mountItem.isMarketshow()) {
				mountItems.add(mountItem);
			}
		}
		adapter = new MountAdapter(mountItems, this);
		gridView.setAdapter(adapter);
		gridView.setVisibility(View.VISIBLE);
		findViewById(R.id.no_record_layout).setVisibility(View.GONE);
	}

	@Override
	public void onDataChanged(EventType eventType, Object obj) {
		// Only the failure event is handled; other event types leave the view unchanged.
		if (EventType.MOUNTMALL_FAILED.equals(eventType)) {
			gridView.setVisibility(View.GONE);
			findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReload() {
		// Reads the cache again, so the "MountMall" entry must exist by the time this runs.
		refreshMountList();
	}
}
