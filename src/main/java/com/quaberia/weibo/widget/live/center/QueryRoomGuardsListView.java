/*
 * Shows the guards of the current star's room in an ExpandableListView. Entries with the open flag
 * come first, and the logged-in user, when present, is moved to the top. requestGuards fetches the
 * list through RoomRequests, sorts it, reorders it with moveSelfToFront and stores it in RoomState
 * before invalidating the adapter. The star id is read at construction and read again on each
 * SWITCH_STAR_IN_LIVE event, which also starts a fetch. onFinishInflate binds the list and
 * subscribes to EventCenter, and a fans-change event schedules a refresh half a second later.
 */
package com.quaberia.weibo.widget.live.center;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.AudienceListAdapter;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryRoomGuardsListView extends FrameLayout implements DataChangeListener {

    private ExpandableListView guardsListView;
    /**
     * Star whose guards are requested; read from RoomState in the two-argument constructor and on
     * each star switch.
     */
    private long starId;
    private boolean isLoaded = false;
    private Context context;
    /**
     * Created on the first response that has a non-null list and reused afterwards, so later
     * responses only invalidate it.
     */
    private AudienceListAdapter guardsAdapter;

    public QueryRoomGuardsListView(Context context) {
        super(context);
    }

    public QueryRoomGuardsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starId = RoomState.getStarId();
        this.context = context;
    }

    private void requestGuards() {
        RoomRequests.queryRoomGuards(starId)
                .execute(new TaskCallback() {
                    public void handleSuccess(QueryRoomGuardsResult result) {
                        if (result.getDataList() != null) {
                            // Entries with the open flag sort before those without, and every
                            // other pair compares as 0; Collections.sort is stable, so equal
                            // entries keep the server's order.
                            Collections.sort(result.getDataList(), new Comparator<QueryRoomGuardsResult.Data>() {
                                @Override
                                public int compare(QueryRoomGuardsResult.Data lContact, QueryRoomGuardsResult.Data rContact) {
                                    int result = 0;
                                    if (lContact.isOpen_flag() && !rContact.isOpen_flag()) {
                                        result = -1;
                                    } else if (lContact.isOpen_flag() && rContact.isOpen_flag()) {

                                    } else if (!lContact.isOpen_flag() && rContact.isOpen_flag()) {
                                        result = 1;
                                    } else if (!lContact.isOpen_flag() && !rContact.isOpen_flag()) {

                                    }
                                    return result;
                                }
                            });
                            // Runs after the sort, so the logged-in user ends up first even when
                            // the open-flag order would place them lower.
                            moveSelfToFront(result);
                            RoomState.setGuardsResult(result);
                            // 刷新观众列表view
                            if (guardsAdapter == null) {
                                guardsAdapter = new AudienceListAdapter(context);
                                guardsListView.setAdapter(guardsAdapter);
                            }
                        }
                        // Also reached when the response has no list, so an existing adapter is
                        // still invalidated after the sorted list has been stored in RoomState.
                        if (guardsAdapter != null) {
                            guardsAdapter.notifyDataSetInvalidated();
                        }
                    }

                    @Override
                    public void onFailure(BaseResult baseResult) {
                        handleFailure((QueryRoomGuardsResult) baseResult);
                    }

                    // Failures are cast and passed here, and nothing else happens, so the list
                    // keeps its previous contents.
                    public void handleFailure(QueryRoomGuardsResult baseResult) {

                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        handleSuccess((QueryRoomGuardsResult) baseResult);
                    }
                });
    }

    private void moveSelfToFront(QueryRoomGuardsResult result) {
        // Reordering needs a logged-in user with an access token and a non-zero id; otherwise the
        // sorted order is kept.
        if (!LoginUtils.isLogin() || null == UserInfoHelper.getAccessToken()) {
            return;
        }
        long uid = UserInfoHelper.getUserInfo().getData().getId();
        if (0L == uid) {
            return;
        }

        List<QueryRoomGuardsResult.Data> datas = result.getDataList();
        QueryRoomGuardsResult.Data selfData = null;
        int i = 0;
        // Linear search by id; when the user is absent the loop leaves i equal to datas.size().
        for (i = 0; i < datas.size(); i++) {
            if (datas.get(i).get_id() == uid) {
                selfData = datas.get(i);
                break;
            }
        }
        // not found
        if (i == datas.size()) {
            i = -1;
        }
        // Example: [A, B, self, C] finds self at index 2, and the remove and insert give [self, A,
        // B, C].
        if (i != -1) {
            datas.remove(i);
            datas.add(0, selfData);
        }
        // The list was changed in place, and the same instance is set back on the result.
        result.setDataList(datas);

    }

    public void refresh(View view) {
        requestGuards();
    }

    /**
     * Posts the refresh 500 ms later on a Handler bound to the calling thread's Looper, so the
     * caller's thread must have one.
     */
    public void refreshDelayed(boolean resetPage) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(null);
            }
        }, 500);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // A star switch reads the id again before fetching, so the request targets the new star;
        // the stream-finish and pause events are subscribed to but do nothing here.
        if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            starId = RoomState.getStarId();
            requestGuards();
        } else if (EventType.VIDEO_STREAM_REQUEST_FINISH.equals(eventType)) {

        } else if (EventType.LIVE_ACTIVITY_PAUSE.equals(eventType)) {

        } else if (EventType.PAGE_FANS_NOTIFLCHANGED.equals(eventType)) {
            refreshDelayed(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        // guardsListView must be bound here before any request completes, because the success
        // handler sets the adapter on it.
        guardsListView = (ExpandableListView) findViewById(R.id.expandableListView);
        guardsListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.VIDEO_STREAM_REQUEST_FINISH, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.LIVE_ACTIVITY_PAUSE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.PAGE_FANS_NOTIFLCHANGED, this, DataCenter.getInstance());
    }

}
