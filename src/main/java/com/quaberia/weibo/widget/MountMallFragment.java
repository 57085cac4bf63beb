/*
 * Shows the mount catalogue in a grid, reading the list cached under the MountMall key in Storage.
 * On start it fills the grid from that cache. When nothing is cached, it instead starts
 * UserInfoSync.sync() and leaves the grid to be filled when onMountMallChanged fires.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.MountMallAdapter;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.ui.OnMountMallChangedListener;
import com.lorrovio.lib.util.Storage;
import com.lorrovio.lib.util.UserInfoSync;

@SuppressLint("NewApi")
public class MountMallFragment extends Fragment implements OnMountMallChangedListener {
	private GridView mountList;
	private MountMallAdapter adapter;
	private MountListResult mMountListResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mount_mall, null);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		mountList = (GridView) getView().findViewById(R.id.id_mount_mall_list);
		// no cached mount list yet: request it, the change callback refreshes the grid
		if (Storage.getInstance().get("MountMall") == null)
			UserInfoSync.sync();
		else
			update();
	}

	@Override
	public void onMountMallChanged() {
		update();
	}

	/**
	 * Builds a fresh adapter from whatever is cached at the time of each call, and relies on
	 * mountList having been looked up in onStart.
	 */
	private void update() {
		mMountListResult = (MountListResult) Storage.getInstance().get("MountMall");
		adapter = new MountMallAdapter(
				mMountListResult, getActivity());
		mountList.setAdapter(adapter);
	}
}
