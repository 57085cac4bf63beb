/*
 * Shows the user's spend records for the last 30 days in a pull-to-refresh list, fetching 20 rows
 * per page. Every load goes through loadRecords, whose callback edits the records list given to
 * the adapter and then updates pageIndex, the list's refresh state and the empty view. The loading
 * dialog is shown only for the first load but is dismissed after any reply.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.SpendRecordAdapter;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.model.SpendRecordInfo;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费明细列表: the last 30 days, 20 rows a page. Pull down reloads, pull up adds the next page.
 */
public class SpendRecordActivity extends BaseSlideClosableActivity {

    /**
     * One day in milliseconds, 86,400,000; because it is a long, 30 * DAY (2,592,000,000) does not
     * overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private PullToRefreshListView listView;
    private List<SpendRecordInfo.Data> records = new ArrayList<SpendRecordInfo.Data>();
    private SpendRecordAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * The last page that loaded successfully; a pull-up asks for the page after it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spend_record);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.spend_record));

        listView = (PullToRefreshListView) findViewById(R.id.id_spend_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SpendRecordAdapter(this);
        adapter.setData(records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(pageIndex + 1);
            }
        });

        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadRecords(1);
    }

    /**
     * Page 1 replaces the rows; a later page is appended.
     */
    private void loadRecords(final int page) {
        long now = System.currentTimeMillis();
        // The window runs from 30 days before now to one day after now; page 1 is requested on
        // first open, on pull-down and on a tap of the empty view.
        ExchangeApi.getSpendRecords(UserInfoHelper.getAccessToken(), page, 20, now - 30 * DAY, now + DAY)
                .enqueue(new TaskCallback<SpendRecordInfo>() {

                    @Override
                    public void onSuccess(SpendRecordInfo result) {
                        dismissLoading();
                        // Rows are cleared only once page 1's reply arrives, so the old rows stay
                        // visible while it loads.
                        if (page == 1) {
                            records.clear();
                        }
                        if (result.getDataList() != null) {
                            records.addAll(result.getDataList());
                        }
                        // pageIndex moves only on success, so a failed pull-up retries the same
                        // page the next time.
                        pageIndex = page;
                        adapter.notifyDataSetChanged();
                        // onRefreshComplete is called on both the success and the failure path to
                        // stop the pull indicator.
                        listView.onRefreshComplete();
                        showEmpty(records.isEmpty(), getString(R.string.no_spend_record));
                    }

                    @Override
                    public void onFailure(SpendRecordInfo result) {
                        dismissLoading();
                        listView.onRefreshComplete();
                        // Rows already shown are kept on failure; the empty view appears only when
                        // nothing has loaded, and its text depends on whether the network is
                        // connected.
                        if (records.isEmpty()) {
                            showEmpty(true, getString(SdkInit.NetworkState.isNetworkConnected()
                                    ? R.string.click_load_again : R.string.please_check_net));
                        }
                    }
                });
    }

    /**
     * The empty view also retries page 1 when tapped.
     */
    private void showEmpty(boolean empty, String message) {
        View emptyView = findViewById(R.id.no_record_layout);
        // While the list is empty it is itself hidden, so pulling is unavailable and a tap on the
        // empty view is the way to retry.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.no_data_detail_tv)).setText(message);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadRecords(1);
            }
        });
    }

    private void dismissLoading() {
        // Called after every reply, so these checks make it do nothing once the dialog is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
