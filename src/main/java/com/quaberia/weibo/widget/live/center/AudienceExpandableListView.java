/*
 * Shows the live room's audience as an expandable list with a visitor-count footer. On inflation
 * it finds the list, builds the footer and registers with EventCenter. A star switch or a fan page
 * change then leads to loadData, which fires three room requests whose results are written into
 * RoomState. The user-list result is sorted, gets the star moved to the top and gets a display
 * count. That result then drives the footer text, the adapter refresh and an AUDIENCE_COUNT_CHANGE
 * event.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.AudienceExpandableAdapter;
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
import com.lorrovio.lib.util.RoomVisitorUtils;

import java.util.Collections;
import java.util.List;

/**
 * 直播间观众列表
 */
public class AudienceExpandableListView extends FrameLayout implements DataChangeListener {
    private ExpandableListView expandableListView;
    private AudienceExpandableAdapter adapter;
    private View footerView;
    private boolean hasLoaded = false;
    private Context context;
    private long roomId;
    private boolean pendingRefresh = false;

    public AudienceExpandableListView(Context context) {
        super(context);
    }

    /**
     * Only this inflation constructor reads the current room id and keeps the context that the
     * adapter is later built with.
     */
    public AudienceExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roomId = RoomState.getRoomId();
        this.context = context;
    }

    /**
     * Each request is handled in its own callback and none waits for another, so the top fan id,
     * the admin list and the user list reach RoomState independently.
     */
    private void loadData() {
        // 每月榜取头号粉丝
        RoomRequests.queryRankSpend(RankType.MONTH, roomId, 50).execute(
                new ResultCallback<RankSpendResult>() {
                    @Override
                    public void handleResult(RankSpendResult result) {
                        // A missing or empty rank list leaves the previous top fan id untouched;
                        // otherwise the first of up to 50 monthly ranking entries becomes the top
                        // fan.
                        if (result.getDataList() != null
                                && result.getDataList().size() > 0) {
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
                        RoomState.setGuestAudienceResult(result);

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
                        // A result whose user list is null changes nothing: no RoomState update,
                        // no footer text and no count event.
                        if (result.getData().getUsers() != null) {
                            Collections.sort(result.getData().getUsers(),
                                    new AudienceUserComparator());
                            moveSelfToTop(result);

                            // The display total comes from RoomVisitorUtils using the real count
                            // and the live mode, and is stored on the result so the footer below
                            // can use it.
                            long displayGuestCount = RoomVisitorUtils.fakeVisitorCount(
                                    result.getData().getCount(), RoomState.getLiveMode());
                            result.getData().setFakedCount(displayGuestCount);

                            RoomState.setAudienceResult(result);

                            // The adapter is built on the first result with users; the footer is
                            // added before setAdapter, since older ListView versions only accept
                            // footers added first.
                            if (adapter == null) {
                                expandableListView.addFooterView(footerView);
                                adapter = new AudienceExpandableAdapter(context);
                                expandableListView.setAdapter(adapter);
                            }

                            TextView visitorCountView = (TextView) footerView.findViewById(R.id.visitor_count);
                            // The footer shows the display total minus the real count, for example
                            // a display total of 130 against 100 real users shows 30 visitors.
                            long fakeVisitorCount = result.getData().getFakedCount() - result.getData().getCount();
                            String strVisitorCount = getContext().getString(R.string.room_visitor_count, fakeVisitorCount);
                            visitorCountView.setText(strVisitorCount);

                            adapter.notifyDataSetInvalidated();

                            // Sent after RoomState holds the new user list, so listeners read
                            // the updated count.
                            EventCenter.getInstance().sendEvent(EventType.AUDIENCE_COUNT_CHANGE);
                        }
                    }

                    @Override
                    public void onResult(AudienceResult result) {
                    }
                });

    }

    public void reload(View view) {
        loadData();
    }

    /**
     * 将明星挪到列表的第一位，不在列表中时补上
     */
    public void moveSelfToTop(AudienceResult result) {
        long selfId = RoomState.getStarId();
        // A star id of 0 means no star is set, and the list is left as it is.
        if (selfId == 0) {
            return;
        }
        int source = -1;
        AudienceResult.User srcUser = null;
        List<AudienceResult.User> users = result.getData().getUsers();
        // Only the first user whose id matches is moved, so [A, S, B] with S as the star becomes
        // [S, A, B].
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == selfId) {
                source = i;
                srcUser = users.get(i);
                break;
            }
        }
        if (source != -1) {
            users.remove(source);
            users.add(0, srcUser);
        } else {
            // When the star is not in the fetched page, a placeholder user is built from the
            // star's id, nickname and picture in RoomState and put first, so the list grows by
            // one.
            AudienceResult.User user = new AudienceResult.User();
            user.setmId(RoomState.getStarId());
            user.setmNickName(RoomState.getStarNickName());
            user.setmPicUrl(RoomState.getStarPicUrl());
            users.add(0, user);
        }
        result.getData().setmUsers(users);
    }

    public void refreshDelayed(boolean delayed) {
        // The Handler binds to the calling thread's looper, so the reload runs on that thread
        // after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reload(null);
            }
        }, 500L);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // A star switch refreshes the cached room id first, so all three requests target the new
        // room; stream-finish and pause events are received but take no action here.
        if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            roomId = RoomState.getRoomId();
            loadData();
        } else if (EventType.VIDEO_STREAM_REQUEST_FINISH.equals(eventType)) {
        } else if (EventType.LIVE_ACTIVITY_PAUSE.equals(eventType)) {
        } else if (EventType.PAGE_FANS_NOTIFLCHANGED.equals(eventType)) {
            refreshDelayed(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Events are registered only after the list and footer exist, because loadData's callback
        // writes to both.
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        footerView = View.inflate(getContext(), R.layout.audience_list_footer, null);
        expandableListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));

        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.VIDEO_STREAM_REQUEST_FINISH, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.LIVE_ACTIVITY_PAUSE, this, DataCenter.getTag());
        EventCenter.getInstance().register(EventType.PAGE_FANS_NOTIFLCHANGED, this, DataCenter.getTag());
    }

}
