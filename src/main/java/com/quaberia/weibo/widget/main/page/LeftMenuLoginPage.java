/*
 * Drives the signed-in variant of the side drawer. After inflation it wires the menu entries to
 * the shared onClick, marks the plaza entry and the online-count label as selected, and fills the
 * user header and visitor count. onClick either asks the MenuCallback to open an in-drawer page or
 * starts a separate activity, then decides what stays highlighted. Plaza and the online count
 * highlight together, and other in-drawer entries take the selection. Entries that leave the
 * drawer set item to null, so the highlight is left alone. update() reloads user info from
 * UserSession and refetches the visitor count, which is also cached in Storage.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MallActivity;
import com.quaberia.weibo.activity.SettingsActivity;
import com.quaberia.weibo.activity.UserZoneActivity;
import com.quaberia.weibo.adapter.Refreshable;
import com.quaberia.weibo.pay.PayActivity;
import com.lorrovio.lib.constant.stat.DrawerItemEvent;
import com.lorrovio.lib.constant.types.PageType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.OnlineVisitorCountResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.request.TimeStampRequest;
import com.lorrovio.lib.ui.MenuCallback;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.lib.util.LevelConfig;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginState;
import com.lorrovio.lib.util.RechargeNavigator;
import com.lorrovio.lib.util.Storage;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserSession;
import com.lorrovio.lib.util.VisitorCountUtils;

public class LeftMenuLoginPage extends LinearLayout implements View.OnClickListener, Refreshable {
    /**
     * The entry currently shown as selected. It starts as the plaza entry in onFinishInflate and
     * must be non-null before highlightPlaza runs.
     */
    private View selectedMenuItem;
    private TextView nameText;
    private TextView userIdText;
    private TextView onlineCountText;
    private ImageView rankImage;
    private ImageView vipImage;
    private Context context;

    /**
     * Receives page-open requests and must be set before any plaza, online-count or rank click,
     * including the click that selectPlaza simulates.
     */
    private MenuCallback pageListener;

    public LeftMenuLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * performClick routes through onClick, so this both opens the plaza page via pageListener and
     * re-highlights plaza together with the count label.
     */
    public void selectPlaza() {
        selectedMenuItem = findViewById(R.id.plaza_login);
        selectedMenuItem.performClick();
    }

    public void setPageListener(MenuCallback listener) {
        pageListener = listener;
    }

    /**
     * show live item selected
     */
    public void highlightPlaza() {
        selectedMenuItem.setSelected(false);
        selectedMenuItem = findViewById(R.id.plaza_login);
        selectedMenuItem.setSelected(true);
        onlineCountText.setSelected(true);
    }

    /**
     * Cases that leave the drawer (user zone, recharge, mall, settings) or that fail (rank while
     * offline) set item to null, so the selection step below skips them. Plaza, the online count
     * and a rank tap made while online keep item.
     */
    @Override
    public void onClick(View item) {
        switch (item.getId()) {
            case R.id.already_login_panel:
                getContext().startActivity(new Intent(getContext(), UserZoneActivity.class));
                com.umeng.a.c.b(getContext(), "key_sliding_drawer_item_click",
                        DrawerItemEvent.USER_SIMPLE_INFO.getLabel());
                item = null;
                break;
            case R.id.online_count:
            case R.id.plaza_login:
                pageListener.onOpenPageRequested(PageType.PAGE_TYPE_COMMEND_STAR);
                com.umeng.a.c.b(getContext(), "key_sliding_drawer_item_click",
                        DrawerItemEvent.LIVE_PLAZA.getLabel());
                break;

            case R.id.rank_top_login:
                // Without a network the rank page is not opened and a toast is shown instead.
                // Because item becomes null, the highlight stays where it was.
                if (RechargeNavigator.isNetworkAvailable(context)) {
                    pageListener.onOpenPageRequested(PageType.PAGE_TYPE_RANK);
                    com.umeng.a.c.b(getContext(), "key_sliding_drawer_item_click",
                            DrawerItemEvent.RANK_LIST.getLabel());
                } else {
                    ToastUtils.show(R.string.internet_error,
                            Toast.LENGTH_SHORT);
                    item = null;
                }
                break;
            case R.id.recharge_login:
                com.baidu.mobstat.d.a(getContext(), "me_recharge", "pass", 1);
                com.umeng.a.c.b(getContext(), "me_recharge");
                getContext().startActivity(new Intent(getContext(), PayActivity.class));
                item = null;
                break;
            case R.id.mall_login:
                getContext().startActivity(new Intent(getContext(), MallActivity.class));
                com.baidu.mobstat.d.a(context, "me_Mall", "pass", 1);
                com.umeng.a.c.b(getContext(), "me_Mall");
                item = null;
                break;
            case R.id.setting_login:
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
                com.baidu.mobstat.d.a(context, "me_setting",
                        "pass", 1);
                com.umeng.a.c.b(getContext(), "key_sliding_drawer_item_click",
                        DrawerItemEvent.SETTINGS.getLabel());
                item = null;
                break;
            default:
                item = null;
                break;
        }
        // Plaza and the online-count label count as one choice, so tapping either highlights both
        // through highlightPlaza.
        if (item != null && (item.getId() == R.id.online_count || item.getId() == R.id.plaza_login)) {
            clearSelection();
            highlightPlaza();
        } else if (item != null && item != selectedMenuItem) {
            // Any other kept entry that differs from the current one takes the selection, while
            // tapping the already-selected entry changes nothing.
            clearSelection();
            selectedMenuItem = item;
            selectedMenuItem.setSelected(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.already_login_panel).setOnClickListener(this);
        findViewById(R.id.plaza_login).setOnClickListener(this);
        findViewById(R.id.rank_top_login).setOnClickListener(this);
        findViewById(R.id.setting_login).setOnClickListener(this);
        findViewById(R.id.mall_login).setOnClickListener(this);
        findViewById(R.id.recharge_login).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name);
        userIdText = (TextView) findViewById(R.id.userID);
        rankImage = (ImageView) findViewById(R.id.rank);
        vipImage = (ImageView) findViewById(R.id.vip_rank);

        onlineCountText = (TextView) findViewById(R.id.online_count);
        onlineCountText.setOnClickListener(this);

        // Plaza is the initial selection, paired with the online-count label in the same way as
        // highlightPlaza.
        selectedMenuItem = findViewById(R.id.plaza_login);
        selectedMenuItem.setSelected(true);
        onlineCountText.setSelected(true);
        update();
    }

    @Override
    public void update() {
        updateUserInfo();
        loadOnlineCount();
    }

    /**
     * Does nothing when signed out, so the header keeps whatever it showed before.
     */
    private void updateUserInfo() {
        if (LoginState.isLoggedIn()) {
            final UserInfoResult userInfo = UserSession.getUserInfo();
            Finance finance = userInfo.getData().getFinance();

            updateLevelIcons(finance.getBeanCountTotal(), finance.getCoinSpendTotal());

            String picUrl = userInfo.getData().getPicUrl();
            final String name = userInfo.getData().getNickName();
            final String userID = "" + userInfo.getData().getId();

            ImageView headPortrait = (ImageView) findViewById(R.id.head_portrait);
            if (picUrl != null) {
                // A non-default avatar URL is loaded at the view's current size, the fixed default
                // URL maps to the bundled placeholder, and a null URL leaves the image unchanged.
                if (!picUrl.equals("http://static.live-app.example/images/avatar.png")) {
                    ImageLoader.load(headPortrait, picUrl, headPortrait.getWidth(),
                            headPortrait.getHeight(), R.drawable.default_user_bg);
                } else {
                    headPortrait.setImageResource(R.drawable.default_user_pic);
                }
            }
            if (name != null) {
                nameText.setText(name);
            }
            if (userID != null) {
                userIdText.setText(userID);
            }
            // The VIP badge shows for any VipType other than NONE, always with the same normal
            // icon.
            if (userInfo.getData().getVipType() == VipType.NONE) {
                vipImage.setVisibility(GONE);
            } else {
                vipImage.setVisibility(VISIBLE);
                vipImage.setImageResource(R.drawable.img_vip_normal);
            }
        }
    }

    /**
     * Both checks write to rankImage. The star icon is set only when the star level is below its
     * maximum; the user icon is then set when the user level is below its maximum. When both
     * levels are below their maximums, the user-level icon is the one left showing.
     */
    private void updateLevelIcons(long beanCountTotal, long coinSpendTotal) {
        LevelUtils.LevelInfo info = LevelUtils.getStarLevelInfo(beanCountTotal);
        if (info.getLevel() < LevelConfig.LevelKind.STAR_LEVEL.getMaxLevel()) {
            rankImage.setImageResource(LevelUtils.getStarLevelIcon((int) info.getLevel()));
        }

        info = LevelUtils.getUserLevelInfo(coinSpendTotal);
        if (info.getLevel() < LevelConfig.LevelKind.USER_LEVEL.getMaxLevel()) {
            rankImage.setImageResource(LevelUtils.getUserLevelIcon((int) info.getLevel()));
        }
    }

    /**
     * Fetches the count asynchronously. On success the count is passed through
     * VisitorCountUtils.adjust, the whole response is cached under OnlineVisitorCount in Storage,
     * and the label is formatted with the online_count string. On failure a toast is shown and the
     * label is left unchanged.
     */
    private void loadOnlineCount() {
        TimeStampRequest.onlineVisitorCount().execute(new ResultCallback<OnlineVisitorCountResult>() {

            @Override
            public void onSuccess(OnlineVisitorCountResult response) {
                OnlineVisitorCountResult.Data data = response.getData();
                // The long count is narrowed to int before adjust, and the result is stored back
                // on the same response object that is then cached.
                data.setOnlineVisitorCount(VisitorCountUtils.adjust((int) data.getOnlineVisitorCount()));

                Storage.getInstance().put("OnlineVisitorCount", response);
                if (response != null) {
                    onlineCountText.setText(getResources().getString(R.string.online_count,
                            response.getData().getOnlineVisitorCount()));
                }
            }

            @Override
            public void onFailure(OnlineVisitorCountResult response) {
                ToastUtils.show("加载失败，请检查网络后重试！",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Clears the selected state on the header, name, plaza, rank, settings and count label.
     * Recharge and mall are not listed, since their clicks never take the selection.
     */
    private void clearSelection() {
        findViewById(R.id.head_portrait).setSelected(false);
        findViewById(R.id.name).setSelected(false);
        findViewById(R.id.plaza_login).setSelected(false);
        findViewById(R.id.rank_top_login).setSelected(false);
        findViewById(R.id.setting_login).setSelected(false);
        onlineCountText.setSelected(false);
    }
}
