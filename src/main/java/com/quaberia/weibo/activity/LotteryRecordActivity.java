/*
 * Lists the user's lottery records in a pull-to-refresh list. onCreate shows a loading dialog and
 * requests page 1 with 20 rows for a window from 30 days ago to one day ahead. requestRecords
 * replaces the list, or shows the no-record layout when the result is empty or the request fails.
 * Pulling down reloads page 1 with as many rows as are currently loaded. Pulling up increments
 * pageIndex and appends the next page through requestMoreRecords, stepping pageIndex back if that
 * request fails.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.LotteryRecordAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.model.LotteryRecordInfo;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

public class LotteryRecordActivity extends BaseSlideClosableActivity {

    private PullToRefreshListView listView;
    private List<LotteryRecordInfo.Data> records;
    private LotteryRecordAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Pull-down does not reset this value. reloadRecords asks page 1 for records.size() rows, so
     * with 20-row pages: after 40 rows (pageIndex 2), a reload covers rows 1–40 and the next
     * pull-up asks for page 3, rows 41–60.
     */
    private int pageIndex = 1;
    /**
     * Only pull-up reads this value, and it stays 1 here, so load-more uses the same 30-day window
     * as the first request.
     */
    private int monthsBack = 1;
    private LinearLayout footerView;

    /**
     * Notifies the adapter and scrolls to the last position so appended rows come into view. The
     * refresh indicator is ended even when nothing was added.
     */
    private void refreshList() {
        if (null != records && records.size() > 0) {
            adapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(adapter.getCount());
        }
        listView.onRefreshComplete();
    }

    private void loadMoreRecords(int monthsBack) {
        pageIndex += 1;
        // The start is 1 × 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms (30 days) before now, and
        // the end is 86,400,000 ms (one day) after now. The l suffixes keep the product in long;
        // as an int it would pass 2,147,483,647 and overflow.
        requestMoreRecords(UserInfoHelper.getAccessToken(), pageIndex, 20, System.currentTimeMillis() - monthsBack * 30l * 24l * 60l * 60l * 1000l, System.currentTimeMillis() + 24l * 60l * 60l * 1000l);
    }

    private void requestMoreRecords(String accessToken, int pageIndex, int pageSize, long startDate, long endDate) {
        ExchangeApi.getLotteryRecords(accessToken, pageIndex, pageSize, startDate, endDate).enqueue(new TaskCallback() {

            @Override
            public void onSuccess(BaseResult result) {
                handleRecords((LotteryRecordInfo) result);
            }

            public void handleRecords(LotteryRecordInfo result) {
                if (null != result && null != result.getDataList() && result.getDataList().size() > 0) {
                    // New rows are appended to the existing list, and the same list is handed back
                    // to the adapter.
                    records.addAll(result.getDataList());
                    adapter.setItems(records);
                }
                // An empty page switches the list to pull-down only, which stops further pull-ups,
                // and adds the footer view below the list.
                if (0 == result.getDataList().size()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    listView.getRefreshableView().addFooterView(footerView);
                }
                refreshList();
            }

            @Override
            public void handleResult(BaseResult result) {
                handleError((LotteryRecordInfo) result);
            }

            public void handleError(LotteryRecordInfo error) {
                // Stepping back undoes the increment from loadMoreRecords, so the next pull-up
                // asks for the same page again.
                LotteryRecordActivity.this.pageIndex -= 1;
                listView.onRefreshComplete();
            }
        });
    }

    private void finishRefresh() {
        listView.onRefreshComplete();
        if (null != records && records.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always requests page 1 with the same 30-day window, so only the row count changes between
     * reloads.
     */
    private void reloadRecords(int rowCount) {
        requestRecords(UserInfoHelper.getAccessToken(), 1, rowCount, System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l, System.currentTimeMillis() + 24l * 60l * 60l * 1000l);
    }

    private void requestRecords(String accessToken, int pageIndex, int pageSize, long startDate, long endDate) {
        ExchangeApi.getLotteryRecords(accessToken, pageIndex, pageSize, startDate, endDate).enqueue(new TaskCallback() {

            @Override
            public void onSuccess(BaseResult result) {
                handleRecords((LotteryRecordInfo) result);
            }

            public void handleRecords(LotteryRecordInfo result) {
                // getCount() decides between showing the list and the no-record layout. On
                // success, records is replaced by the returned list, so later pull-ups append to
                // that list.
                if (null != result && result.getCount() > 0) {
                    records = result.getDataList();
                    adapter.setItems(records);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_record_layout).setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
                }
                finishRefresh();
                // The loading dialog from onCreate is dismissed in both the success path and the
                // error path.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void handleResult(BaseResult result) {
                handleError((LotteryRecordInfo) result);
            }

            public void handleError(LotteryRecordInfo error) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // With no network, the no-record layout shows the check-network text. Otherwise it
                // shows a reload hint and becomes tappable, and a tap requests page 1 again with
                // 20 rows.
                if (!SdkInit.NetworkState.isNetworkConnected()) {
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.no_data_detail_tv)).setText(getString(R.string.please_check_net));
                } else {
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.no_data_detail_tv)).setText(getString(R.string.click_load_again));
                    findViewById(R.id.no_record_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestRecords(UserInfoHelper.getAccessToken(), 1, 20, System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l, System.currentTimeMillis() + 24l * 60l * 60l * 1000l);
                        }
                    });
                }

            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lottery_record);

        // The dialog is shown before the first request and stays up until one of requestRecords'
        // callbacks dismisses it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // The footer is inflated once without a parent and is only attached when a load-more page
        // comes back empty.
        footerView = (LinearLayout) View.inflate(this, R.layout.layout_add_footview, null);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv))
                .setText(getString(R.string.lottery_record));

        listView = (PullToRefreshListView) findViewById(R.id.id_lottery_list);
        records = new ArrayList<LotteryRecordInfo.Data>();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Falls back to 20 rows when records is null; otherwise it reloads as many rows as
                // are currently shown.
                if (records == null) {
                    reloadRecords(20);
                } else {
                    reloadRecords(records.size());
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMoreRecords(monthsBack);
            }
        });

        adapter = new LotteryRecordAdapter(this);
        requestRecords(UserInfoHelper.getAccessToken(), 1, 20, System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l, System.currentTimeMillis() + 24l * 60l * 60l * 1000l);
    }
}
