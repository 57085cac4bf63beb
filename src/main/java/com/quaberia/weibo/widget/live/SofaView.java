/*
 * Shows the four sofa seats of the current live room and handles bids on them. Sofa data is kept
 * in a map keyed by room id and saved to CacheManager under "SofaData". It is loaded from that
 * cache on inflation, fetched by requestSofaData and replaced by MESSAGE_PARSE_LIVE_SOFA_NOTIFY
 * events, and every update calls refreshSeats to redraw the seats. Tapping a seat opens
 * GrabSofaDialog at that seat's base price. The dialog's confirm calls grabSofa, which checks and
 * deducts the cached coin balance, calls the grab API and reloads the sofa data on success.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.SofaListResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间沙发视图
 *
 */
public class SofaView extends RelativeLayout implements View.OnClickListener, GrabSofaDialog.OnGrabSofaRequestListener, DataChangeListener {

    /**
     * Holds the four inflated seat views, each tagged with its SeatHolder. It is null until
     * onFinishInflate, and refreshSeats does nothing before that.
     */
    private LinearLayout seatsLayout;
    /**
     * The dialog most recently opened by a seat tap. refreshSeats dismisses it whenever the seats
     * are redrawn.
     */
    private GrabSofaDialog grabDialog;

    /**
     * Sofa data by room id. It is written back to CacheManager under "SofaData" after each update,
     * so the data survives re-creation of this view.
     */
    private Map<Long, SofaListResult.Data> sofaDataCache;

    public SofaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新沙发座位
     */
    public void refreshSeats() {
        if (seatsLayout != null) {
            // An open dialog is closed and the reference dropped before the seats are redrawn.
            if (grabDialog != null && grabDialog.isShowing()) {
                grabDialog.dismiss();
                grabDialog = null;
            }

            // One flag per seat. True means the seat was filled from sofa data, so the empty-seat
            // pass below skips it.
            boolean[] seatsFlags = new boolean[4];
            // Callers store or check data for the current room before calling, because the next
            // lines read from it directly.
            SofaListResult.Data sofaData = sofaDataCache.get(RoomState.getRoomId());

            List<SofaListResult.Data.Sofa> sofas = sofaData.getSofaList();
            List<SofaListResult.Data.User> users = sofaData.getUserList();

            // 填充沙发位置
            if (sofas != null) {
                for (SofaListResult.Data.Sofa sofa : sofas) {
                    // Sofa ids are 1-based: id 1 maps to child 0 and id 4 to child 3. An id
                    // outside 1 to 4 has no child.
                    SeatHolder seatHolder = (SeatHolder) seatsLayout.getChildAt(sofa.getId() - 1).getTag();
                    if (users != null) {
                        // A seat is flagged whenever the user list is non-null, but its views are
                        // written only for the user whose id matches the sofa's user id.
                        seatsFlags[sofa.getId() - 1] = true;
                        for (SofaListResult.Data.User user : users) {
                            if (user.getId() == sofa.getUserId()) {
                                seatHolder.statusText.setText(user.getNickName());
                                seatHolder.grabButton.setText(getResources().getString(R.string.grab_sofa));
                                seatHolder.grabButton.setBackgroundResource(R.drawable.img_grab_sofa_btn_bg);
                                ImageUtils.loadImage(seatHolder.headImage, user.getPic(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.default_head);
                                seatHolder.levelIcon.setVisibility(View.VISIBLE);
                                // The level icon comes from the user's total coin spend, through
                                // LevelUtils' level lookup.
                                seatHolder.levelIcon.setImageResource(LevelUtils.getLevelIcon((int) LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel()));
                                // The VIP icon is made visible first and then hidden for NONE. Any
                                // type other than NONE, COMMON_VIP or TRIAL_VIP gets the extreme
                                // image.
                                seatHolder.vipIcon.setVisibility(View.VISIBLE);
                                if (user.getVipType() == VipType.NONE) {
                                    seatHolder.vipIcon.setVisibility(View.GONE);
                                } else if (user.getVipType() == VipType.COMMON_VIP) {
                                    seatHolder.vipIcon.setImageResource(R.drawable.img_vip_normal);
                                } else if (user.getVipType() == VipType.TRIAL_VIP) {
                                    seatHolder.vipIcon.setImageResource(R.drawable.img_trial_vip);
                                } else {
                                    seatHolder.vipIcon.setImageResource(R.drawable.img_vip_extreme);
                                }
                            }
                        }
                    }
                }
            }

            // 填充空座位
            for (int i = 0; i < seatsFlags.length; i++) {
                if (!seatsFlags[i]) {
                    SeatHolder seatHolder = (SeatHolder) seatsLayout.getChildAt(i).getTag();
                    seatHolder.statusText.setText(getResources().getString(R.string.sofa_empty));
                    seatHolder.grabButton.setText(getResources().getString(R.string.occupy_sofa));
                    seatHolder.grabButton.setBackgroundResource(R.drawable.img_occupy_sofa_btn_bg);
                    seatHolder.headImage.setImageResource(R.drawable.img_seats_default);
                    seatHolder.levelIcon.setVisibility(View.INVISIBLE);
                    seatHolder.vipIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void grabSofa(int sofaId, long coins) {
        // The balance is read from the cached "UserInfo" result, which must be present.
        long currentCoins = ((UserInfoResult) CacheManager.getInstance().get("UserInfo")).getData().getFinance().getCoinCount();
        // A bid equal to the balance is allowed. For example, a balance of 500 and a bid of 300
        // leave 200 and add 300 to the spend total.
        if (currentCoins >= coins) {
            // The balance is deducted from the cached Finance before the request is sent.
            Finance finance = ((UserInfoResult) CacheManager.getInstance().get("UserInfo")).getData().getFinance();
            finance.setCoinCount(currentCoins - coins);
            finance.setCoinSpendTotal(finance.getCoinSpendTotal() + coins, true);
            // The API receives the bid divided by 100 using integer division, so a bid of 500 is
            // sent as 5.
            ExchangeApi.grabSofa(sofaId, (String) CacheManager.getInstance().get("AccessToken"),
                    RoomState.getRoomId(), coins / 100).execute(new ResultCallback<BaseResult>() {
                @Override
                public void onSuccessResult(BaseResult result) {
                    ToastUtils.showToast(R.string.job_done, Toast.LENGTH_SHORT);
                    if (ActivityManager.getInstance().getCurrentActivity() instanceof LiveActivity) {
                        // User info is synced only when LiveActivity is in front, while the sofa
                        // list is reloaded in every success case.
                        DataRequestHelper.syncUserInfo(getContext(), true, false, false, false, false, false);
                    }
                    requestSofaData();
                }

                @Override
                public void onResult(BaseResult result) {
                    // 抢沙发失败
                    int toastRes = result.getCode() == 30415 ? R.string.live_closed_grab_failed : R.string.job_failed;
                    ToastUtils.showToast(toastRes, Toast.LENGTH_SHORT);
                }
            });
        } else {
            // When the balance is too low, no request is made; the user sees a toast and is sent
            // to recharge.
            ToastUtils.showToast(R.string.money_not_enough, Toast.LENGTH_SHORT);
            ActivityRouter.startRecharge(getContext());
        }
    }

    /**
     * Fetches the sofa list for the current room. On success the data is stored under that room
     * id, the cache is rewritten and the seats are redrawn; failures are ignored.
     */
    public void requestSofaData() {
        UploadRequest.getSofaList(RoomState.getRoomId()).execute(new ResultCallback<SofaListResult>() {
            @Override
            public void onSuccessResult(SofaListResult result) {
                sofaDataCache.put(RoomState.getRoomId(), result.getData());
                CacheManager.getInstance().put("SofaData", sofaDataCache);
                refreshSeats();
            }

            @Override
            public void onResult(SofaListResult result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (LoginUtils.isLoggedIn()) {
            // The dialog opens only once this room's data is known. Otherwise a fetch starts and
            // the user must tap again after it arrives.
            if (sofaDataCache != null && sofaDataCache.get(RoomState.getRoomId()) != null) {
                // A price of 100 is used when the sofa list is null or has no entry with the
                // tapped id.
                long coinCount = 100;
                List<SofaListResult.Data.Sofa> sofas = sofaDataCache.get(RoomState.getRoomId()).getSofaList();
                // The tag is the 1-based seat id set in onFinishInflate.
                int id = (Integer) v.getTag();
                if (sofas != null) {
                    for (SofaListResult.Data.Sofa sofa : sofas) {
                        if (sofa.getId() == id) {
                            coinCount = sofa.getBaseCoinSpend();
                        }
                    }
                }
                // This view is passed as the listener, so confirming the dialog calls grabSofa.
                grabDialog = new GrabSofaDialog(getContext(), id, coinCount, this);
                grabDialog.show();
            } else {
                ToastUtils.showToast(R.string.loading_sofa_info, Toast.LENGTH_SHORT);
                requestSofaData();
            }
        } else {
            ActivityRouter.startLogin(getContext(), UiStrings.getTitleText(), UiStrings.getMessageText(), UiStrings.getConfirmText());
        }
    }

    @Override
    public void onDataChanged(EventType key, Object data) {
        if (EventType.MESSAGE_PARSE_LIVE_SOFA_NOTIFY.equals(key)) {
            // The event data must be a SofaListResult.Data. It replaces this room's entry in the
            // map.
            sofaDataCache.put(RoomState.getRoomId(), (SofaListResult.Data) data);
            CacheManager.getInstance().put("SofaData", sofaDataCache);
            refreshSeats();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seatsLayout = (LinearLayout) findViewById(R.id.id_sofa_seats_layout);

        // 座位填充
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            View seatView = View.inflate(getContext(), R.layout.layout_sofa_item_view, null);
            // The SeatHolder is stored on the seat root, and the clickable child carries the
            // 1-based id i + 1 that refreshSeats and onClick match against sofa ids.
            seatView.setTag(new SeatHolder(seatView));
            View child = seatView.findViewById(R.id.id_item_user);
            child.setTag(i + 1);
            child.setOnClickListener(this);
            seatsLayout.addView(seatView, params);
        }

        // 读取缓存的沙发数据
        sofaDataCache = (Map<Long, SofaListResult.Data>) CacheManager.getInstance().get("SofaData");
        if (sofaDataCache == null) {
            sofaDataCache = new HashMap<Long, SofaListResult.Data>();
        }
        if (sofaDataCache.get(RoomState.getRoomId()) != null) {
            refreshSeats();
        }
        // Registration comes after the initial load, so a sofa notice always finds seatsLayout and
        // the map in place.
        EventCenter.getInstance().addListener(EventType.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, this, DataCenter.getDefault());
    }

    /**
     * Caches the five views of one seat, so refreshSeats does not repeat the findViewById lookups.
     */
    private class SeatHolder {
        private ImageView levelIcon;
        private ImageView vipIcon;
        private RoundImageView headImage;
        private TextView statusText;
        private TextView grabButton;

        public SeatHolder(View parent) {
            levelIcon = (ImageView) parent.findViewById(R.id.id_sofa_user_level_icon);
            vipIcon = (ImageView) parent.findViewById(R.id.id_vip_img);
            headImage = (RoundImageView) parent.findViewById(R.id.id_sofa_user_head);
            statusText = (TextView) parent.findViewById(R.id.id_sofa_status_text);
            grabButton = (TextView) parent.findViewById(R.id.id_grad_sofa);
        }
    }
}
