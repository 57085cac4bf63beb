/*
 * Shows the user's favourite-star list in a pull-to-refresh list and keeps it in step with
 * asynchronous load results. onCreate sets up the title bar and calls initRefreshList, which shows
 * a loading dialog, issues the first list request and makes pull-down repeat that request. Results
 * arrive through the event center as success or failure events handled in onDataChanged. That
 * method dismisses the dialog, ends the refresh animation and toasts the outcome, then chooses
 * between the list and the empty-state layout based on the cached list.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.FavStarListAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.sdk.utils.SdkInit;

/**
 * 我喜欢的明星
 */
public class MyFavStarActivity extends BaseSlideClosableActivity implements DataChangeListener {
    private PullToRefreshListView refreshListView;
    private LoadingDialog loadingDialog;
    private FavStarListAdapter adapter;
    private boolean firstLoad = true;
    private LinearLayout errorLayout;

    private void initRefreshList() {
        // The dialog shown here is dismissed only in onDataChanged, by either the success or the
        // failure event.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        DataRequestHelper.loadFavStarList(this);
        
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                DataRequestHelper.loadFavStarList(MyFavStarActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Without a connection the list is hidden up front and the empty-state layout shows a
        // check-network message; the request above has still been issued.
        if (!SdkInit.NetworkState.isNetworkConnected()) {
            refreshListView.setVisibility(View.GONE);
            findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.no_data_detail_tv)).setText(getString(R.string.please_check_net));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_refresh_layout);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error_page);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_load_layout1);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.my_fav_star));

        initRefreshList();

        EventCenter.getInstance().registerListener(EventType.REQUEST_FAV_STAR_SUCCESS, this);
        EventCenter.getInstance().registerListener(EventType.REQUEST_FAV_STAR_FAILED, this);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.REQUEST_FAV_STAR_SUCCESS.equals(eventType)) {
            loadingDialog.dismiss();
            //显示在listview中
            adapter = new FavStarListAdapter(this);
            // A new adapter is built on every success event, replacing the previous one instead of
            // updating it.
            refreshListView.setAdapter(adapter);
            refreshListView.onRefreshComplete();
            ToastUtils.showToast(R.string.refresh_complete, Toast.LENGTH_SHORT);

        } else if(EventType.REQUEST_FAV_STAR_FAILED.equals(eventType)) {
            loadingDialog.dismiss();
            refreshListView.onRefreshComplete();
            ToastUtils.showToast(R.string.refresh_failed, Toast.LENGTH_SHORT);
        }

        // This runs after either event, so a failed refresh still shows whatever is cached under
        // "FavStarList". A missing entry or zero rooms hides the list and shows the empty-state
        // layout.
        FavStarListResult result = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
        if( result == null || result.getData().getRoomList().size() ==0){
            refreshListView.setVisibility(View.GONE);
            findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_record_layout).setVisibility(View.GONE);
        }

    }
}
