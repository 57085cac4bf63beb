/*
 * Shows the live room's audience in a pull-to-refresh list with a visitor-count footer, and opens
 * a user card when a row is tapped. The constructor wires up the list, the adapter, the pull
 * listener and the EventCenter subscriptions. A pull or a star switch calls loadData, which fires
 * three room requests that fill RoomState, and the poll loop calls resetAndReload. A stream-finish
 * event starts a 15-second poll through pollHandler and an activity pause stops it, with the
 * paused flag keeping a late message from rescheduling.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.FansRankAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.ui.AudienceUserComparator;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.widget.UserCardDialog;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;

import java.util.Collections;

public class AudienceListView extends RefreshLoadLayout implements AdapterView.OnItemClickListener, Refreshable, DataChangeListener, PullListener {
    private FansRankAdapter adapter;
    private long roomId;
    private View footerView;
    /**
     * Set by stopPolling and cleared by startPolling; while it is true, a poll message that still
     * arrives does nothing and schedules no follow-up.
     */
    private boolean paused = false;

    public AudienceListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The room id is cached once here and replaced only on a star switch event.
        roomId = RoomState.getRoomId();

        ListView listView = getListView();
        footerView = View.inflate(getContext(), R.layout.audience_list_footer, null);
        // The footer is added before setAdapter, so it is in place when the ListView takes the
        // adapter.
        listView.addFooterView(footerView);

        adapter = new FansRankAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setPullListener(this);

        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.VIDEO_STREAM_REQUEST_FINISH, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.LIVE_ACTIVITY_PAUSE, this, DataCenter.getTag());
    }

    private void loadData() {
        // 直播榜取头号粉丝
        RoomRequests.queryRankSpend(RankType.LIVE, roomId, 50).execute(
                new ResultCallback<RankSpendResult>() {
                    @Override
                    public void handleResult(RankSpendResult result) {
                        // Here the top fan comes from the live ranking, the first of up to 50
                        // entries; an empty ranking keeps the old value.
                        if (result.getDataList() != null && result.getDataList().size() > 0) {
                            long topFanId = result.getDataList().get(0).getId();
                            RoomState.setTopFanId(topFanId);
                        }
                    }

                    @Override
                    public void onResult(RankSpendResult result) {
                    }
                });

        // 管理员列表
        RoomRequests.queryRoomAdmins(roomId).execute(
                new ResultCallback<AudienceResult>() {
                    @Override
                    public void handleResult(AudienceResult result) {
                        RoomState.setAudienceResult(result);

                    }

                    @Override
                    public void onResult(AudienceResult result) {
                    }
                });

        // 游客列表
        RoomRequests.queryUserList(roomId, 1, 100).execute(
                new ResultCallback<AudienceResult>() {
                    @Override
                    public void handleResult(AudienceResult result) {
                        // The refreshing state is turned on as results are handled and turned off
                        // again in onResult.
                        setRefreshing(true);

                        if (result.getData().getUsers() != null) {
                            Collections.sort(result.getData().getUsers(), new AudienceUserComparator());

                            // The display total comes from RoomVisitorUtils.inflateCount on the
                            // real count alone. The footer shows the difference, for example 130
                            // displayed against 100 real shows 30 visitors.
                            long displayGuestCount = RoomVisitorUtils.inflateCount(result.getData().getCount());
                            result.getData().setFakedCount(displayGuestCount);

                            RoomState.setGuestAudienceResult(result);

                            adapter.notifyDataSetChanged();

                            TextView visitorCountView = (TextView) footerView.findViewById(R.id.visitor_count);
                            long fakeVisitorCount = result.getData().getFakedCount() - result.getData().getCount();
                            String strVisitorCount = getContext().getString(R.string.room_visitor_count, fakeVisitorCount);
                            visitorCountView.setText(strVisitorCount);

                            EventCenter.getInstance().sendEvent(EventType.AUDIENCE_COUNT_CHANGE);
                        }

                    }

                    @Override
                    public void onResult(AudienceResult result) {
                        setRefreshing(false);
                    }
                });

    }

    // 未暂停时每 15 秒重新拉取一次列表
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 4 is the only poll message. Handling it reloads, clears any queued copy
                // and schedules the next one after 15000 ms, so at most one poll stays pending.
                case 4:
                    if (!paused) {
                        resetAndReload();
                        pollHandler.removeMessages(4);
                        pollHandler.sendEmptyMessageDelayed(4, 15000);
                    }
                    break;
            }
        }
    };

    public void startPolling() {
        // Clearing pending messages first keeps repeated starts from running two loops; the first
        // poll fires on the looper's next pass, not after 15 seconds.
        pollHandler.removeMessages(4);
        pollHandler.sendEmptyMessage(4);

        // The message is handled only when the looper reaches it, so when this is called on the
        // handler's thread, paused is already false by then.
        paused = false;
    }

    @Override
    public void refresh() {
        // An empty adapter triggers loadMoreShortly; once rows exist, refresh does nothing.
        if (adapter.getCount() == 0) {
            loadMoreShortly();
        }
    }

    public void stopPolling() {
        pollHandler.removeMessages(4);

        paused = true;
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            roomId = RoomState.getRoomId();
            loadData();
        } else if (EventType.VIDEO_STREAM_REQUEST_FINISH.equals(eventType)) {
            startPolling();
        } else if (EventType.LIVE_ACTIVITY_PAUSE.equals(eventType)) {
            stopPolling();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (!ActivityRouter.isHeaderClick(getListView(), position)) {
            // Subtracting the header count turns the ListView position into an index into the
            // stored users, for example position 3 with one header is user 2.
            int listPosition = position - getListView().getHeaderViewsCount();

            // Rows are resolved against RoomState.getAudienceResult(), which in this class is
            // filled by the admin request callback.
            AudienceResult audiencesList = RoomState.getAudienceResult();
            // Clicks before any audience result has been stored, or on the footer, do nothing.
            if (audiencesList != null && audiencesList.getData().getUsers() != null
                    && listPosition < audiencesList.getData().getUsers().size()) {
                AudienceResult.User userInfo = audiencesList.getData().getUsers().get(listPosition);
                UserCardDialog userDialog = new UserCardDialog(getContext());
                userDialog.show(userInfo);
            }
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        loadData();
    }
}
