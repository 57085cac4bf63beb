/*
 * Builds and drives the centre area of a live room: a four-page pager holding the integrated chat,
 * the private chat, the fans list and a "more" page. The more page's grid opens nickname, song
 * request, small horn, shortcut, share, recharge, settings and contribution actions.
 * onFinishInflate inflates each page, wires the click targets to this view, fills the pager and
 * registers this view with EventCenter for many event types, which later arrive in onDataChanged
 * to append chat messages, show the private-message dot or switch tabs. Tab taps, event-driven
 * switches and pager swipes all pass through selectTab, which keeps the four tab buttons in step
 * with the pager. Many actions also post LIVE_ROOM_HIDE_SONG and LIVE_ROOM_HIDE_BROADCAST so that
 * other parts of the room close those panels first.
 */
package com.quaberia.weibo.widget.live.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.NewPayActivity;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.activity.SettingsActivity;
import com.quaberia.weibo.adapter.LiveRoomMoreAdapter;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.share2.ShareDialog;
import com.quaberia.weibo.widget.ChooseSongViewPager;
import com.quaberia.weibo.widget.FansListViewPager;
import com.quaberia.weibo.widget.FansRankViewPager;
import com.quaberia.weibo.widget.live.NickNameDialog;
import com.quaberia.weibo.widget.main.LiveRoomBannerView;
import com.umeng.a.c;
import com.lorrovio.sdk.utils.SdkInit.AppConfig;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LiveRoomUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ShortcutUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.GodOfWealth;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.LiveRoomData;
import com.lorrovio.lib.ui.adapter.ViewListPagerAdapter;
import com.lorrovio.lib.widget.chat.ChatWindow;
import com.lorrovio.lib.widget.chat.ChatUserData;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout-inflated container: both constructors only call super, so every view field below stays
 * null until onFinishInflate has run on the inflated XML children, and no other method should be
 * called before then.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class LiveCenterArea extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        Refreshable, RefreshListener, DataChangeListener {

    // Holds the four pages built in onFinishInflate; its page index is the same index used by
    // tabViews, selectTab and onPageSelected, so the three must be reordered together.
    private ViewPager liveViewPager;
    // 聊天窗口
    private ChatWindow integratedChatWindow;
    // Receives every public message alongside the integrated window, but its inflated view is not
    // one of the pager's pages, so this class never puts it on screen.
    private ChatWindow publicChatWindow;
    // Receives private messages and the logged-in user's lottery and treasure-room results; it is
    // the only chat window that onFinishInflate sets to scroll to the bottom.
    private ChatWindow privateChatWindow;
    // Left and right title halves of the fans page; setFansTab disables whichever half is current
    // so it cannot be tapped again, and enables the other.
    private LinearLayout fansLeftTitle;
    private LinearLayout fansRightTitle;
    // Song-request page titles; setSongTab swaps their two background drawables and text colours
    // to mark the chosen half.
    private Button songLeftTitle;
    private Button songRightTitle;
    // Contribution ranking titles, kept in step with contributionPager both by taps in onClick and
    // by swipes through pageChangeListener.
    private LinearLayout contributionLeftTitle;
    private LinearLayout contributionRightTitle;

    // Fans pager, set up with the room id from LiveRoomData during inflation and refreshed once
    // when the logged-in welcome notice is first shown.
    private FansListViewPager fansListPager;

    // Shows the guard count as "(open/total)", rewritten on every AUDIENCE_COUNT_CHANGE event that
    // carries a guard list.
    private TextView fansRightNum;
    private TextView fansLeftText;
    private TextView fansRightText;
    // Song request pager on the more page; each time the song menu item is chosen it receives the
    // current song id and is rebuilt with initPages.
    private ChooseSongViewPager songRequestPager;
    // Grid of menu items on the more page; a clicked position is used directly as the index into
    // menuTitles and menuIcons and picks a branch in setupGridListener.
    private GridView moreGridView;
    // Banner strip at the top of the integrated chat page; loaded at the end of onFinishInflate
    // and again through onRefresh and refresh.
    private LiveRoomBannerView bannerView;
    private TextView contributionLeftText;
    private TextView contributionRightText;
    // Two-page contribution ranking pager that lives inside the more page's frame alongside the
    // grid and the song panel.
    private FansRankViewPager contributionPager;
    // 直播间滑动页位置 0:综合 1私信 2:粉丝 3:更多
    private ArrayList<View> tabViews = new ArrayList<>(1);
    // 弹出菜单内容
    private String[] menuTitles;
    // 弹出菜单图标
    private int[] menuIcons = {
            R.drawable.xml_change_name, R.drawable.xml_choose_song,
            R.drawable.xml_small_horn, R.drawable.xml_shot_cut,
            R.drawable.xml_share_liveroom, R.drawable.xml_recharge,
            R.drawable.xml_setting, R.drawable.xml_contribution_top};

    // Copy of getContext() taken in onFinishInflate and used by the statistics calls; it is null
    // before inflation finishes.
    private Context context;
    // Makes LiveRoomUtils.sendGreetings run only on the first REQUEST_LIVE_STAR_INFO_SUCCESS per
    // star; SWITCH_STAR_IN_LIVE clears it.
    private boolean starInfoLoaded = false;
    // The most recent share dialog; each showSharePopup call replaces it with a new instance.
    private ShareDialog popupDialog;
    private boolean isFirstShow = true;
    private boolean isShown = false;

    // No setup happens here; the view is meant to be inflated from XML so that onFinishInflate can
    // build the pages.
    public LiveCenterArea(Context context) {
        super(context);

    }

    public LiveCenterArea(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // 粉丝界面的点卡
    private void setFansTab(int position) {
        // Position 0 highlights and disables the left title, position 1 highlights the right title
        // together with its count; any other value changes nothing. Called for title taps,
        // FANS_PAGE_CHANGE events and once at the end of onFinishInflate.
        if (position == 0) {
            fansLeftTitle.setEnabled(false);
            fansRightTitle.setEnabled(true);
            fansLeftText.setTextColor(getResources().getColor(R.color.fans_title_pressed_tv));
            fansRightText.setTextColor(getResources().getColor(R.color.left_menu_text_normal_color));
            fansRightNum.setTextColor(getResources().getColor(R.color.left_menu_text_normal_color));
        } else if (position == 1) {
            fansLeftTitle.setEnabled(true);
            fansRightTitle.setEnabled(false);
            fansLeftText.setTextColor(getResources().getColor(R.color.left_menu_text_normal_color));
            fansRightText.setTextColor(getResources().getColor(R.color.fans_title_pressed_tv));
            fansRightNum.setTextColor(getResources().getColor(R.color.fans_title_pressed_tv));
        }
    }

    // 选择tab
    private void selectTab(int pageNumber, boolean click) {
        // Walks exactly four entries, so tabViews must already hold the four tab buttons added in
        // onFinishInflate, in pager order; for example pageNumber 2 leaves only the fans button
        // selected.
        for (int i = 0; i < 4; i++) {
            if (i == pageNumber) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
        // Only taps and event-driven switches move the pager; onPageSelected passes false because
        // the pager is already on that page. When the page does change, the pager calls
        // onPageSelected, which comes back here with click false and posts the per-page events.
        if (click) {
            // When the pager already shows the requested page, setCurrentItem is skipped, so only
            // the button selection above is updated.
            if (liveViewPager.getCurrentItem() != pageNumber) {
                liveViewPager.setCurrentItem(pageNumber);
            }
        }
        // Opening the private page clears the blinking dot; because selection is set first, a
        // private message arriving afterwards is suppressed by the selected check in
        // showNewPrivateMessageTip.
        if (pageNumber == 1) {
            hideNewPrivateMessageTip();
        }
    }

    // The cast requires this view to live in an Activity context; the share-complete callback does
    // nothing.
    private void showSharePopup(ShareInfo shareInfo) {
        popupDialog = new ShareDialog((Activity) getContext(), shareInfo, new ShareDialog.ShareListener() {
            // 分享完成
            @Override
            public void onShareComplete() {

            }
        });
        popupDialog.show();
    }

    // 切换贡献榜tab
    private void setContributionTab(int position) {
        // Same pattern as setFansTab without a count: the current half is disabled and
        // highlighted, and positions other than 0 and 1 fall to the empty default.
        switch (position) {
            case 0:
                contributionLeftTitle.setEnabled(false);
                contributionRightTitle.setEnabled(true);
                contributionLeftText.setTextColor(getResources().getColor(R.color.fans_title_pressed_tv));
                contributionRightText.setTextColor(getResources().getColor(R.color.left_menu_text_normal_color));
                break;
            case 1:
                contributionLeftTitle.setEnabled(true);
                contributionRightTitle.setEnabled(false);
                contributionLeftText.setTextColor(getResources().getColor(R.color.left_menu_text_normal_color));
                contributionRightText.setTextColor(getResources().getColor(R.color.fans_title_pressed_tv));
                break;
            default:
                break;
        }
    }

    /**
     * 点歌页面的左右标题切换
     */
    private void setSongTab(int position) {
        // Swaps the two background drawables between the halves and recolours the text so the
        // chosen side looks pressed; positions other than 0 and 1 change nothing.
        if (position == 0) {
            songLeftTitle.setBackgroundResource(R.drawable.contri_list_left02);
            songRightTitle.setBackgroundResource(R.drawable.contri_list_right01);
            songLeftTitle.setTextColor(getResources().getColor(R.color.song_title_pressed_tv));
            songRightTitle.setTextColor(getResources().getColor(R.color.song_title_normal_tv));
        } else if (position == 1) {
            songLeftTitle.setBackgroundResource(R.drawable.contri_list_left01);
            songRightTitle.setBackgroundResource(R.drawable.contri_list_right02);
            songLeftTitle.setTextColor(getResources().getColor(R.color.song_title_normal_tv));
            songRightTitle.setTextColor(getResources().getColor(R.color.song_title_pressed_tv));
        }
    }

    // 菜单(更多)
    private void setupGridListener() {
        // Branch positions follow the order of menuTitles and menuIcons built in onFinishInflate,
        // so reordering either array means reordering these branches too; a position of 8 or more
        // matches no branch.
        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Closes the broadcast and song panels before opening the nickname dialog or, for
                // guests, the login screen.
                if (position == 0) {
                    // 修改昵称
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                    showModifyNickname();
                    StatService.onEvent(context, "lv_mo_modify", "pass", 1);
                    c.b(context, "lv_mo_modify");
                } else if (position == 1) {
                    // 点歌
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    StatService.onEvent(context, "lv_mo_song", "pass", 1);
                    c.b(context, "lv_mo_song");
                    // Guests get a confirm dialog instead. Logged-in users see the song panel
                    // replace the grid, reset to its first title, and reload with the room's
                    // current song id.
                    if (LoginUtils.isLoggedIn()) {
                        // 切换直播间底部的按钮
                        EventCenter.getInstance().post(EventType.LIVE_ROOM_MORE_SONG);
                        findViewById(R.id.liveroom_more_song).setVisibility(
                                View.VISIBLE);
                        setSongTab(0);
                        findViewById(R.id.live_room_more_gridview).setVisibility(View.INVISIBLE);
                        String songId = LiveRoomData.getSongId();
                        songRequestPager.setSongId(songId);
                        songRequestPager.initPages();
                    } else {
                        ActivityRouter.showConfirmDialog(getContext(), UiStrings.getRoomTitle(),
                                UiStrings.getAudienceTitle(), UiStrings.getSaveText());
                    }
                } else if (position == 2) {
                    // 小喇叭
                    StatService.onEvent(context, "lv_mo_speaker", "pass", 1);
                    c.b(context, "lv_mo_speaker");
                    // showKeyboard does its own login check and panel events, so this branch only
                    // logs statistics before handing over.
                    showKeyboard();
                } else if (position == 3) {
                    // 快捷方式
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    // Tries the cached icon-sized room picture first; on a miss the shortcut is
                    // added from the load callback, so the success or failure toast appears only
                    // after loading completes.
                    Bitmap bitmap = CacheManager.getCache().getBitmap(LiveRoomData.getRoomPicUrl(), null,
                            AppConfig.getIconWidth(), AppConfig.getIconHeight());
                    if (bitmap == null) {
                        CacheManager
                                .getCache()
                                .loadBitmap(
                                        LiveRoomData.getRoomPicUrl(),
                                        AppConfig.getIconWidth(),
                                        AppConfig.getIconHeight(),
                                        new ImageLoadCallbacks.ImageLoadCallback() {

                                            @Override
                                            public void onImageLoaded(String url, int width, int height,
                                                                      Bitmap bm) {
                                                if (ShortcutUtils.addShortcut(
                                                        getContext(), bm,
                                                        LiveActivity.class)) {
                                                    ToastUtils.showToast(
                                                            R.string.add_short_success,
                                                            Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtils.showToast(
                                                            R.string.add_shortcut_fail,
                                                            Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                    } else {
                        if (ShortcutUtils.addShortcut(getContext(), bitmap,
                                LiveActivity.class)) {
                            ToastUtils.showToast(R.string.add_short_success,
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(R.string.add_shortcut_fail,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    // Logged whether or not the bitmap was cached, so it is recorded before an
                    // asynchronous shortcut attempt has finished.
                    c.b(getContext(), "key_liveroom_top_popmenu_item_click",
                            PopMenuItem.ADD_SHORTCUT.getEventName());
                } else if (position == 4) {
                    // 分享
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    // Only logged-in users reach shareLiveRoom and its menu analytics event; the
                    // two statistics calls after this branch also run for guests.
                    if (LoginUtils.isLoggedIn()) {
                        shareLiveRoom();
                        c.b(getContext(), "key_liveroom_top_popmenu_item_click",
                                PopMenuItem.SHARE_LIVE.getEventName());
                    } else {
                        ActivityRouter.showConfirmDialog(getContext(), UiStrings.getRoomTitle(),
                                UiStrings.getLiveTitle(), UiStrings.getCancelText());
                    }
                    StatService.onEvent(context, "lv_mo_share", "pass", 1);
                    c.b(context, "lv_mo_share");
                } else if (position == 5) {
                    // 充值
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    // openRecharge itself sends guests to the login screen rather than to the pay
                    // screen.
                    openRecharge();
                    StatService.onEvent(context, "lv_mo_recharge", "pass", 1);
                    c.b(context, "lv_mo_recharge");
                } else if (position == 6) {
                    // 设置
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                    EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                    // The two branches differ only in the extra: the preference value is passed as
                    // hasNewVertion, and it is false when the preference was never written.
                    if (SharedPrefs.getPrefs().getBoolean(
                            "is_need_update", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("hasNewVertion", true);
                        intent.setClass(getContext(), SettingsActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("hasNewVertion", false);
                        intent.setClass(getContext(), SettingsActivity.class);
                        getContext().startActivity(intent);
                    }
                } else if (position == 7) {
                    // 贡献榜
                    // 切换直播间底部的按钮
                    findViewById(R.id.liveroom_contribution_top).setVisibility(
                            View.VISIBLE);
                    // Shows the contribution panel in place of the grid, with no login check and
                    // no hide events; the more tab click or LIVE_ROOM_HIDE_SONG_VIEWPAGER brings
                    // the grid back.
                    findViewById(R.id.live_room_more_gridview).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void showKeyboard() {
        // Logged-in users get the song panel hidden, the broadcast panel requested through
        // LIVE_ROOM_MORE_BROADCAST and the soft keyboard toggled, so a keyboard already showing is
        // hidden instead. Guests get a confirm dialog.
        if (LoginUtils.isLoggedIn()) {
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
            EventCenter.getInstance().post(EventType.LIVE_ROOM_MORE_BROADCAST);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            ActivityRouter.showConfirmDialog(getContext(), UiStrings.getRoomTitle(),
                    UiStrings.getAudienceTitle(), UiStrings.getSmallHornText());
        }
    }

    // 充值
    private void openRecharge() {
        // Guests are sent to the login screen instead of the pay screen.
        if (!LoginUtils.isLoggedIn()) {
            ActivityRouter.goToLogin(getContext());
        } else {
            getContext().startActivity(new Intent(getContext(), NewPayActivity.class));
        }

    }

    private void showModifyNickname() {
        // The analytics event is only sent when the dialog actually opens, not when a guest is
        // redirected to login.
        if (LoginUtils.isLoggedIn()) {
            new NickNameDialog(getContext()).show();
            c.b(getContext(), "key_liveroom_bottom_popmenu_item_click",
                    PopMenuItem.MODIFY_NICKNAME.getEventName());
        } else {
            ActivityRouter.goToLogin(getContext());
        }
    }

    /**
     * 移除显示新私信的闪烁小红点
     */
    private void hideNewPrivateMessageTip() {
        // Assumes the only drawable ever set on this image is the animation from
        // showNewPrivateMessageTip; it is stopped and cleared so that the next show starts a fresh
        // one.
        ImageView dialogTipImageView = (ImageView) findViewById(R.id.id_new_private_message);
        Drawable drawable = dialogTipImageView.getDrawable();
        if (drawable != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            dialogTipImageView.setImageDrawable(null);
        }
        // Hidden even when no drawable was set, so repeated calls end in the same state.
        dialogTipImageView.setVisibility(View.GONE);
    }

    /**
     * 显示新私信的闪烁小红点
     */
    private void showNewPrivateMessageTip() {
        // No dot is shown while the private tab is already selected, because its messages are on
        // screen.
        if (findViewById(R.id.id_private_chat).isSelected()) {
            return;
        }
        ImageView dialogTipImageView = (ImageView) findViewById(R.id.id_new_private_message);
        dialogTipImageView.setVisibility(View.VISIBLE);
        // The resource must inflate to an AnimationDrawable for the cast and start below to
        // succeed.
        dialogTipImageView.setImageResource(R.drawable.xml_new_private_message_tip);
        AnimationDrawable animationDrawable = (AnimationDrawable) dialogTipImageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onRefresh() {
        // The null check covers calls that arrive before onFinishInflate has found the banner
        // view.
        if (bannerView != null) {
            bannerView.loadBanners();
        }
    }


    @Override
    public void refresh() {
        // Calls onRefresh, which already asks for banners, and then asks again when the banner
        // view exists, so banners are requested twice per call.
        onRefresh();
        if (bannerView != null) {
            bannerView.loadBanners();
        }
    }

    // 欢迎语及充值指导语
    private boolean loginNoticeShown;
    // Two separate once-only flags: a guest who later logs in still gets the recharge notice once.
    // Both are cleared by SWITCH_STAR_IN_LIVE so the next star gets its own notices.
    private boolean rechargeNoticeShown;

    public void showWelcomeNotice() {
        // Each notice is the welcome string followed directly by the cached recharge_award value
        // when one is present; when the cache has no value the plain string is added.
        if (LoginUtils.isLoggedIn()) {
            if (!rechargeNoticeShown) {
                if (CacheManager.getImageCache().getValue("recharge_award") == null) {
                    integratedChatWindow.addMessage(getContext().getString(R.string.welcome_notice_recharge));
                } else {
                    integratedChatWindow.addMessage(getContext().getString(R.string.welcome_notice_recharge)
                            + CacheManager.getImageCache().getValue("recharge_award"));
                }
                rechargeNoticeShown = true;
                // Only the logged-in branch refreshes the fans pager.
                fansListPager.refresh();
            }
        } else {
            if (!loginNoticeShown) {
                if (CacheManager.getImageCache().getValue("recharge_award") == null) {
                    integratedChatWindow.addMessage(getContext().getString(R.string.welcome_notice_login));
                } else {
                    integratedChatWindow.addMessage(getContext().getString(R.string.welcome_notice_login)
                    + CacheManager.getImageCache().getValue("recharge_award"));
                }
                loginNoticeShown = true;
            }
        }
    }

    public void shareLiveRoom() {
        // Builds the share data from LiveRoomData, points its local image at the cache path
        // derived from the room picture URL, and shows the dialog once that file exists or once
        // the image loader calls back.
        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(LiveRoomData.getRoomPicUrl());
        shareInfo.setIconUrl(LiveRoomData.getRoomPicUrl());
        shareInfo.setRoomId(LiveRoomData.getRoomId());
        shareInfo.setStarName(LiveRoomData.getStarName());
        String roomPicUrl = LiveRoomData.getRoomPicUrl();
        String path = ImageUtils.buildCachePath(roomPicUrl, null);
        File file = new File(path);
        // The local path is set even when the file is missing; in that case the dialog is only
        // shown from the load callback below.
        shareInfo.setLocalImagePath(path);
        if (!file.exists()) {
            // Integer.MAX_VALUE is passed for both width and height; the bitmap handed to the
            // callback is not used here, only the fact that loading has finished.
            ImageUtils.loadImageAsync(roomPicUrl, Integer.MAX_VALUE, Integer.MAX_VALUE,
                    new ImageLoadCallbacks.ImageLoadCallback() {

                        @Override
                        public void onImageLoaded(String url, int width, int height,
                                                  Bitmap bm) {
                            showSharePopup(shareInfo);
                        }
                    });
        } else {
            showSharePopup(shareInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Song and fans titles post the chosen index through EventCenter and update their titles
        // here; contribution titles move contributionPager directly.
        switch (v.getId()) {
            case R.id.song_live_left_title:
                EventCenter.getInstance().post(EventType.CLICK_TO_SWITCH_SONG, 0);
                setSongTab(0);
                break;
            case R.id.song_live_right_title:
                EventCenter.getInstance().post(EventType.CLICK_TO_SWITCH_SONG, 1);
                setSongTab(1);
                break;
            case R.id.contribution_top_left_title:
                // 点击贡献榜
                setContributionTab(0);
                contributionPager.setCurrentItem(0);
                break;
            case R.id.contribution_top_right_title:
                // 点击贡献榜
                setContributionTab(1);
                contributionPager.setCurrentItem(1);
                break;
            case R.id.fans_live_left_title:
                EventCenter.getInstance().post(EventType.CLICK_TO_SWITCH_FANS, 0);
                setFansTab(0);
                break;
            case R.id.fans_live_right_title:
                EventCenter.getInstance().post(EventType.CLICK_TO_SWITCH_FANS, 1);
                setFansTab(1);
                break;
            // Each of the four tab buttons closes the broadcast and song panels, switches through
            // selectTab with click true and logs a statistics event.
            case R.id.id_integrated_channels:
                // 综合频道,设置可见
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                selectTab(0, true);
                StatService.onEvent(context, "lv_public", "pass", 1);
                c.b(context, "lv_public");
                break;
            case R.id.id_private_chat:
                // 私信频道,设置可见
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                selectTab(1, true);
                StatService.onEvent(context, "lv_whisper", "pass", 1);
                c.b(context, "lv_whisper");
                break;
            case R.id.id_fans_list:
                // 粉丝列表,设置可见
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                selectTab(2, true);
                StatService.onEvent(context, "lv_viewers", "pass", 1);
                c.b(context, "lv_viewers");
                break;
            // Besides switching, the more tab always resets the more page to show the grid instead
            // of the song or contribution panel, and hides the soft keyboard when it is showing.
            case R.id.live_room_more:
                // 更多,设置可见
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                selectTab(3, true);
                findViewById(R.id.live_room_more_gridview).setVisibility(View.VISIBLE);
                findViewById(R.id.liveroom_more_song).setVisibility(View.INVISIBLE);
                findViewById(R.id.liveroom_contribution_top).setVisibility(View.INVISIBLE);
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideSoftInput(liveViewPager);
                }
                StatService.onEvent(context, "lv_more", "pass", 1);
                c.b(context, "lv_more");
                break;
            default:
                break;
        }
    }

    // 事件监听
    @Override
    public void onDataChanged(EventType eventType, Object object) {
        // Single dispatcher for every registered EventType, compared by equals; types registered
        // in onFinishInflate without a branch here pass through with no effect. Each cast of
        // object assumes the payload type its poster sends. The audience count branch shows the
        // faked count in parentheses.
        if (EventType.AUDIENCE_COUNT_CHANGE.equals(eventType)) {
            // 观众人数
            AudienceResult result = LiveRoomData.getAudienceResult();
            ((TextView) findViewById(R.id.id_audience_count)).setText("("
                    + result.getData().getFakedCount() + ")");
            // Counts guards whose open flag is set; for example five guards with three open shows
            // "(3/5)". The text is left unchanged when the guard result or its list is missing.
            QueryRoomGuardsResult rgResult = LiveRoomData.getRoomGuards();
            if (rgResult != null && rgResult.getDataList() != null) {
                int realFanCount = 0;
                for (QueryRoomGuardsResult.Data data : rgResult.getDataList()) {
                    realFanCount = data.isOpen_flag() ? ++realFanCount : realFanCount;
                }
                // 守护 守护人数
                fansRightNum
                        .setText("(" + realFanCount + "/" + rgResult.getDataList().size() + ")");
            }
        } else if (EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE.equals(eventType)) {// 接收广播
            // 综合频道显示公聊消息
            integratedChatWindow.appendMessage((Message.ReceiveModel) object);
            // 公聊频道显示公聊消息
            publicChatWindow.appendMessage((Message.ReceiveModel) object);
        } else if (EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE.equals(eventType)) {// 接收私聊
            // 私聊频道显示私聊消息
            privateChatWindow.appendMessage((Message.ReceiveModel) object);
            // 显示小红点
            showNewPrivateMessageTip();

        } else if (EventType.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(eventType)) {
            integratedChatWindow.addMessage(object);
        } else if (EventType.LIVE_ROOM_SEND_CHAT_MESSAGE.equals(eventType)) {
            // 自动滚动到底部
            integratedChatWindow.setSelection(integratedChatWindow.getCount() - 1);
            // After a chat message is sent, the private window is moved to its last row as well as
            // the integrated window.
            privateChatWindow.setSelection(privateChatWindow.getCount() - 1);
        } else if (EventType.LIVE_ROOM_HIDE_SONG_VIEWPAGER.equals(eventType)) {
            // Resets the more page to its grid, the same visibility pattern used by the more tab
            // click and by page 3 in onPageSelected.
            findViewById(R.id.live_room_more_gridview).setVisibility(View.VISIBLE);
            findViewById(R.id.liveroom_more_song).setVisibility(View.INVISIBLE);
            findViewById(R.id.liveroom_contribution_top).setVisibility(View.INVISIBLE);
        } else if (EventType.LIVE_ROOM_MORE_BROADCAST_SUCCESS.equals(eventType)) {
            // 切换到综合频道
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
            selectTab(0, true);
        } else if (EventType.MESSAGE_PARSE_GIFT_NOTIFY.equals(eventType)) {
            // 礼物
            if (object instanceof Message.SendGiftModel) {
                Message.SendGiftModel model = (Message.SendGiftModel) object;
                // Collapses the win-coin array into one summed entry before display; for example
                // [10, 0, 5] becomes [15]. A zero total, including an empty array, leaves the
                // array untouched.
                int[] coin = model.getData().getWinCoin();
                int total = 0;
                for (int num : coin)
                    total += num;
                if (total > 0)
                    model.getData().setWinCoin(new int[]{total});
                integratedChatWindow.addMessage(model);
            }
        } else if (EventType.GOTO_PRIVATE_MESSAGE.equals(eventType)) {
            // 跳转到私信页
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
            selectTab(1, true);
        } else if (EventType.GOTO_PUBLICE_MESSAGE.equals(eventType)) {
            // 跳转到综合页
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
            EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
            selectTab(0, true);
        } else if (EventType.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE.equals(eventType)) {// 财神降临
            // The payload is raw JSON; when parsing yields null the whole event is skipped,
            // including the user-info sync.
            String json = (String) object;
            // 财神降临，中奖信息
            GodOfWealth godOfWealth = JsonUtils.fromJson(json,
                    GodOfWealth.class);
            if (godOfWealth != null) {
                // Called once on the parsed data, before any award user is added to a chat window.
                godOfWealth.getData().setCoinOrigin();
                boolean broadcastExists = false;
                // Every award user is added to the integrated window; a logged-in user whose id
                // matches also gets the entry in the private window with the dot, and
                // broadcastExists records that a personal win was shown.
                for (GodOfWealth.AwardUser user : godOfWealth.getData().getAwardUser()) {
                    if (LoginUtils.isLoggedIn()
                            && user.getUser().getId() == UserInfoHelper.getUserInfo().getData().getId()) {
                        privateChatWindow.addMessage(user);
                        showNewPrivateMessageTip();
                        broadcastExists = true;
                    }
                    integratedChatWindow.addMessage(user);
                }
                // 自己未中奖时在私信频道显示其他中奖信息
                if (LoginUtils.isLoggedIn() && !broadcastExists) {
                    privateChatWindow.addMessage(godOfWealth.getData().getOtherAward());
                    showNewPrivateMessageTip();
                }
                // User info is synced after every parsed event, whether the logged-in user won or
                // not.
                DataRequestHelper.syncUserInfo(getContext(), false, false, false, false, false, false);
            }
        } else if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType)) {
            if (!starInfoLoaded) {
                starInfoLoaded = true;
                LiveRoomUtils.sendGreetings(getContext());
            }
        } else if (EventType.STAR_UPGRADE.equals(eventType)) {
            StarInfoResult starInfoResult = LiveRoomData.getStarInfo();
            VipType vipType = starInfoResult.getData().getUser().getVipType();
            // Progress stays 0 when the star's finance data is missing; otherwise it is the
            // current-level progress for the star's total coin spend.
            long progress = 0;
            Finance finance = starInfoResult.getData().getUser().getFinance();
            if (finance != null) {
                progress = LevelUtils.getLevelInfo(finance.getCoinSpendTotal()).getCurrentLevelProgress();
            }
            ChatUserData userData = new ChatUserData(LiveRoomData.getStarId(), LiveRoomData.getStarName(), vipType,
                    LiveRoomData.getStarCoins(), progress, true, false);
            integratedChatWindow.addMessage(userData);
        } else if (EventType.USER_UPGRADE.equals(eventType)) {
            UserInfoResult.Data data = UserInfoHelper.getUserInfo().getData();
            // Unlike the star upgrade, a user upgrade always passes 0 coins and false for the flag
            // that the star upgrade sets to true.
            ChatUserData userData = new ChatUserData(data.getId(),
                    data.getNickName(), data.getVipType(), 0,
                    LevelUtils.getLevelInfo(data.getFinance().getCoinSpendTotal()).getCurrentLevelProgress(),
                    false, false);
            integratedChatWindow.addMessage(userData);
        } else if (EventType.WEB_SOCKET_RECONNECT.equals(eventType)) {
            integratedChatWindow.addMessage(object.toString());
        } else if (EventType.SHUT_UP.equals(eventType)) {
            // The payload must be a Long; the duration is formatted into the shut_up_prompt
            // string.
            long duration = (Long) object;
            integratedChatWindow.addMessage(getContext().getString(R.string.shut_up_prompt, duration));
        } else if (EventType.RECOVER_SHUT_UP.equals(eventType)) {
            integratedChatWindow.addMessage(getContext().getString(R.string.recover_prompt));
        } else if (EventType.MESSAGE_PARSE_FEATHER_NOTIFY.equals(eventType)) {
            integratedChatWindow.addMessage(object);
        } else if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            // Clears the once-only flags so the next star triggers greetings and welcome notices
            // again.
            rechargeNoticeShown = false;
            loginNoticeShown = false;
            starInfoLoaded = false;
        } else if (EventType.FANS_PAGE_CHANGE.equals(eventType)) {
            // 粉丝页切换
            setFansTab((Integer) object);
        } else if (EventType.SONG_PAGE_CHANGE.equals(eventType)) {
            // 点歌榜页面切换
            setSongTab((Integer) object);
        } else if (EventType.MESSAGE_PARSE_TREASURE_ROOM.equals(eventType)) {
            // Each entry takes its award user from the getter matching its index, first through
            // fifth; entries after the fifth get none set and are not added to the integrated
            // window.
            Message.TreasureRoomModel treasureRoom = (Message.TreasureRoomModel) object;
            List<Message.TreasureRoomModel.Data> datas = treasureRoom.getDataList();
            int size = datas.size();
            boolean broadcastExists = false;
            for (int i = 0; i < size; i++) {
                Message.TreasureRoomModel.Data data = datas.get(i);
                if (i == 0) {
                    data.setCurrentAwardUser(data.getFirstAwardUser());
                } else if (i == 1) {
                    data.setCurrentAwardUser(data.getSecondAwardUser());
                } else if (i == 2) {
                    data.setCurrentAwardUser(data.getThirdAwardUser());
                } else if (i == 3) {
                    data.setCurrentAwardUser(data.getFourthAwardUser());
                } else if (i == 4) {
                    data.setCurrentAwardUser(data.getFifthAwardUser());
                }
                boolean mine = LoginUtils.isLoggedIn() && data.getCurrentAwardUser() != null
                        && data.getCurrentAwardUser().getUserId() == UserInfoHelper.getUserInfo().getData().getId();
                // The private window gets at most one entry: the user's own win, or else the last
                // entry. For example, with three entries and the user winning the second, index 1
                // goes private and the flag blocks index 2; with no win, index 2 goes private.
                if (!broadcastExists && LoginUtils.isLoggedIn()
                        && (i == size - 1 || mine)) {
                    privateChatWindow.addMessage(data);
                    DataRequestHelper.syncUserInfo(getContext(), false, false, false, false, false, false);
                    broadcastExists = true;
                }
                if (i <= 4) {
                    integratedChatWindow.addMessage(data);
                }
            }
        } else if (EventType.PRIVATE_MESSAGE.equals(eventType)) {
            // 切换到私信频道
            selectTab(1, true);
        } else if (EventType.From_MissionList_2_More.equals(eventType)) {
            // Opening the more page from the mission list also forces the grid visible but leaves
            // the song and contribution panels as they were.
            selectTab(3, true);
            findViewById(R.id.live_room_more_gridview).setVisibility(View.VISIBLE);
        } else if (EventType.From_MissionList_2_Integer.equals(eventType)) {
            selectTab(0, true);
        } else if (EventType.PUBLIC_MESSAGE.equals(eventType)) {
            selectTab(0, true);
        } else if (EventType.CLICK_TRUMPET_IN_BAG.equals(eventType)) {
            showKeyboard();
        } else if (EventType.ROOM_SYS_MESSAGE.equals(eventType)) {
            integratedChatWindow.addMessage(object);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist; every other method in this class relies on the fields,
        // pages and registrations set up here.
        super.onFinishInflate();
        context = getContext();
        // The order here must match menuIcons and the position branches in setupGridListener.
        menuTitles = new String[]{
                context.getString(R.string.modify_nickname),
                context.getString(R.string.request_song_text),
                context.getString(R.string.live_room_small_horn),
                context.getString(R.string.live_room_more_shotcut),
                context.getString(R.string.share_title),
                context.getString(R.string.recharge),
                context.getString(R.string.setting),
                context.getString(R.string.contribution_top)};

        // 设置为综合页为可点击色
        findViewById(R.id.id_integrated_channels).setOnClickListener(this);
        // The integrated tab starts selected to match the pager's first page.
        findViewById(R.id.id_integrated_channels).setSelected(true);
        findViewById(R.id.id_private_chat).setOnClickListener(this);
        findViewById(R.id.id_fans_list).setOnClickListener(this);
        findViewById(R.id.live_room_more).setOnClickListener(this);
        // Added in pager page order; selectTab indexes this list from 0 to 3.
        tabViews.add(findViewById(R.id.id_integrated_channels));
        tabViews.add(findViewById(R.id.id_private_chat));
        tabViews.add(findViewById(R.id.id_fans_list));
        tabViews.add(findViewById(R.id.live_room_more));
        liveViewPager = (ViewPager) findViewById(R.id.live_viewPager);
        // 综合聊天窗口
        View viewAll = View.inflate(getContext(), R.layout.integrated_channels_chat_window, null);
        integratedChatWindow = (ChatWindow) viewAll.findViewById(R.id.integrated_channels_chat_window);
        // Only the private window is set to scroll to the bottom; the integrated and public
        // windows are set not to.
        integratedChatWindow.setScrollToBottom(false);
        bannerView = (LiveRoomBannerView) viewAll.findViewById(R.id.center_live_id_main_banner_view);
        // 公聊聊天窗口
        View viewChat = View.inflate(getContext(), R.layout.public_chat_window, null);
        publicChatWindow = (ChatWindow) viewChat.findViewById(R.id.public_chat_window);
        publicChatWindow.setScrollToBottom(false);
        // 私聊聊天窗口
        View viewPrivate = View.inflate(getContext(), R.layout.private_chat_window, null);
        privateChatWindow = (ChatWindow) viewPrivate.findViewById(R.id.private_chat_window);
        privateChatWindow.setScrollToBottom(true);
        // 粉丝
        View viewFans = View.inflate(getContext(), R.layout.live_fans, null);
        fansListPager = (FansListViewPager) viewFans.findViewById(R.id.live_fans);
        // Uses the room id held by LiveRoomData at inflation time.
        fansListPager.initViews(LiveRoomData.getRoomId());
        fansLeftTitle = (LinearLayout) viewFans.findViewById(R.id.fans_live_left_title);
        fansRightTitle = (LinearLayout) viewFans.findViewById(R.id.fans_live_right_title);
        fansLeftText = (TextView) viewFans.findViewById(R.id.id_fans_live_left_title_text);
        fansRightText = (TextView) viewFans.findViewById(R.id.id_fans_live_right_title_text);
        fansRightNum = (TextView) viewFans.findViewById(R.id.id_fans_live_right_title_num);
        fansLeftTitle.setOnClickListener(this);
        fansRightTitle.setOnClickListener(this);
        // 更多
        View more = View.inflate(getContext(), R.layout.layout_live_room_frame, null);
        songRequestPager = (ChooseSongViewPager) more.findViewById(R.id.liveroom_more_song_request_pager);
        songLeftTitle = (Button) more.findViewById(R.id.song_live_left_title);
        songRightTitle = (Button) more.findViewById(R.id.song_live_right_title);
        songLeftTitle.setOnClickListener(this);
        songRightTitle.setOnClickListener(this);
        moreGridView = (GridView) more.findViewById(R.id.live_room_more_gridview);
        LiveRoomMoreAdapter moreAdapter = new LiveRoomMoreAdapter(menuTitles, menuIcons, getContext());
        moreGridView.setAdapter(moreAdapter);
        setupGridListener();
        // 贡献榜
        contributionPager = (FansRankViewPager) more.findViewById(R.id.live_contribution_top);
        contributionPager.initPages(LiveRoomData.getRoomId());
        contributionPager.setOnPageChangeListener(pageChangeListener);
        contributionLeftTitle = (LinearLayout) more.findViewById(R.id.contribution_top_left_title);
        contributionRightTitle = (LinearLayout) more.findViewById(R.id.contribution_top_right_title);
        contributionLeftText = (TextView) more.findViewById(R.id.contribution_top_left_title_text);
        contributionRightText = (TextView) more.findViewById(R.id.contribution_top_right_title_text);
        contributionLeftTitle.setOnClickListener(this);
        contributionRightTitle.setOnClickListener(this);
        // Pages in the same order as tabViews; the public chat view is not among them.
        List<View> views = new ArrayList<>(5);
        views.add(viewAll);
        views.add(viewPrivate);
        views.add(viewFans);
        views.add(more);
        liveViewPager.setAdapter(new ViewListPagerAdapter<>(views));
        liveViewPager.setOnPageChangeListener(this);
        // Every registration uses the default DataCenter, and each registered type is delivered
        // later to onDataChanged.
        EventCenter.getInstance().register(EventType.CHAT_WINDOW_INTEGRATED_MESSAGE, this,
                DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_PUZZLE_WIN, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.SLOT_WIN_ROOM, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_FEATHER_NOTIFY, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_GIFT_NOTIFY, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_TREASURE_ROOM, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.AUDIENCE_COUNT_CHANGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.USER_UPGRADE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.STAR_UPGRADE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.WEB_SOCKET_RECONNECT, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.SHUT_UP, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.RECOVER_SHUT_UP, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.PUBLIC_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.PRIVATE_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.FANS_PAGE_CHANGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.INVISIBLE_GIFT_MISSION, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.VISIBLE_GIFT_MISSION, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.SONG_PAGE_CHANGE, this, DataCenter.getDefault());
        // Posted midway through registration to set the fans pages to index 0; this view is not
        // registered for this type, so its own fans titles are set by setFansTab below.
        EventCenter.getInstance().post(EventType.CLICK_TO_SWITCH_FANS, 0);
        EventCenter.getInstance().register(EventType.From_MissionList_2_More, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.From_MissionList_2_Integer, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.LIVE_ROOM_HIDE_SONG_VIEWPAGER, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.LIVE_ROOM_MORE_BROADCAST_SUCCESS, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.LIVE_ROOM_SEND_CHAT_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.CLICK_TRUMPET_IN_BAG, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.GOTO_PUBLICE_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.GOTO_PRIVATE_MESSAGE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.ROOM_SYS_MESSAGE, this, DataCenter.getDefault());
        // Both ranking title pairs start on their left halves.
        setFansTab(0);
        setContributionTab(0);
        bannerView.loadBanners();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passing false keeps selectTab from moving the pager that has just reported this page.
        selectTab(position, false);
        // Every page change is announced with its index before the per-page events.
        EventCenter.getInstance().post(EventType.CHAT_PAGE_CHANGE, position);
        // The chat pages post VISIBLE_GIFT_MISSION and the fans and more pages post
        // INVISIBLE_GIFT_MISSION; every page closes the song and broadcast panels and hides the
        // soft keyboard when it is showing.
        switch (position) {
            case 0:
                // 综合聊天窗口
                EventCenter.getInstance().post(EventType.C_PUBLIC_OR_PRIVATE_MESSAGE);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.VISIBLE_GIFT_MISSION);
                EventCenter.getInstance().post(EventType.CHECK_PUBLIC_MESSAGE);
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideSoftInput(liveViewPager);
                }
                break;
            case 1:
                // 私聊
                EventCenter.getInstance().post(EventType.C_PUBLIC_OR_PRIVATE_MESSAGE);
                EventCenter.getInstance().post(EventType.VISIBLE_GIFT_MISSION);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                EventCenter.getInstance().post(EventType.CHECK_PRIVATE_MESSAGE);
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideSoftInput(liveViewPager);
                }
                Analytics.trackEvent("live", "click", "privatechat", 0L);
                break;
            case 2:
                // 粉丝
                EventCenter.getInstance().post(EventType.C_PAGE_FANS_OR_PAGE_MORE);
                EventCenter.getInstance().post(EventType.INVISIBLE_GIFT_MISSION);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideSoftInput(liveViewPager);
                }
                Analytics.trackEvent("live", "click", "follower", 0L);
                break;
            case 3:
                // 更多
                EventCenter.getInstance().post(EventType.C_PAGE_FANS_OR_PAGE_MORE);
                EventCenter.getInstance().post(EventType.INVISIBLE_GIFT_MISSION);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG);
                EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
                // Each view is null-checked before its visibility is reset, so this case changes
                // only the views that can be found.
                if (moreGridView != null) {
                    moreGridView.setVisibility(View.VISIBLE);
                }
                if (findViewById(R.id.liveroom_more_song) != null) {
                    findViewById(R.id.liveroom_more_song).setVisibility(View.INVISIBLE);
                }
                if (findViewById(R.id.liveroom_contribution_top) != null) {
                    findViewById(R.id.liveroom_contribution_top).setVisibility(View.INVISIBLE);
                }
                if (KeyboardUtils.isSoftInputShown()) {
                    KeyboardUtils.hideSoftInput(liveViewPager);
                }
                Analytics.trackEvent("live", "click", "liveroommore", 0L);
                break;
            default:
                break;
        }
    }

    // Separate listener for contributionPager so swipes there update its titles without touching
    // the main tabs; only onPageSelected does any work.
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            setContributionTab(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
