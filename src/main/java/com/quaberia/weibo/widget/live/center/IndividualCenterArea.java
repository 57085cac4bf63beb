/*
 * A panel shown beside a video player: it lists an author's videos, shows the current video's
 * title, its share, praise, danmaku and follower counts, and a comment list, and it carries
 * follow, praise and share buttons. It is driven by EventCenter events. Both constructors
 * subscribe to the same eleven event types, and onDataChanged dispatches each one, mostly into
 * ExchangeApi requests whose callbacks fill the views and update the shared fields playDetail,
 * playList, userInfo, praiseState, praiseCount, followerCount, notFollowed and hasComments.
 * onFinishInflate binds every view, so no event handler can run safely before it. Three panels,
 * ll_head, listview_ll and listview_no_comment, take turns being visible: an upward swipe or an
 * IDIVIDUALSCROLLVIEW event opens the comment list or the empty-comment panel, depending on
 * hasComments.
 */
package com.quaberia.weibo.widget.live.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.IndividualPlayAdapter;
import com.quaberia.weibo.adapter.CommentAdapter;
import com.quaberia.weibo.share2.ShareDialog;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.widget.ClubsHorizonScrollView;
import com.quaberia.weibo.widget.PraiseDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.CommentVideoResult;
import com.lorrovio.lib.model.CommentVideoResult.CommentData;
import com.lorrovio.lib.model.CommentVideoResult.CommentData.User;
import com.lorrovio.lib.model.IndividualPlayDetail;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.model.IndividualnickNameAndPicResult;
import com.lorrovio.lib.model.IsFollowlResult;
import com.lorrovio.lib.model.PriaseResult;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The view is its own click, item-click, scroll and data-change listener, so onClick has to switch
 * on the view id and onDataChanged on the event type. It must be inflated from a layout that holds
 * every id it looks up; otherwise onFinishInflate never runs and the view fields stay null.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class IndividualCenterArea extends LinearLayout implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Refreshable, DataChangeListener {
    // Set from getContext() in onFinishInflate and null before that. It is used for the avatar
    // intent, the adapters and the stat calls.
    private Context context;
    /** 评论列表 */
    private ListView commentListView;
    // Bound to id_share. Both detail handlers hide it but still write a count into it.
    private TextView shareCountView;
    private TextView praiseCountView;
    private TextView commentCountView;
    // Bound to guanzhu_percent. loadFollowerCount fills it, and the follow and unfollow callbacks
    // rewrite it from followerCount.
    private TextView followerCountView;

    private TextView nicknameView;
    private TextView titleView;
    // Starts unclickable and is enabled only once a video detail arrives, because its click
    // handler reads playDetail without a null check.
    private RoundImageView avatarView;
    // A new PraiseDialog is created on each successful praise. dismissHandler closes whichever
    // instance this field holds when its message arrives.
    private PraiseDialog loadingDialog;
    // Created once in onFinishInflate. It is set on commentListView again after each change of the
    // comments list.
    private CommentAdapter commentAdapter;
    private ScrollView scrollView;
    // Shared with commentAdapter. It is null when nothing is loaded. Locally sent danmaku are
    // inserted at index 0, so the newest comes first.
    private List<CommentData> comments;

    // Top offset of the list's first row, recorded on the first onScroll that sees row 0.
    // onScrollStateChanged compares against it to tell when the list has come to rest at its very
    // top.
    int scrollTop;
    private ClubsHorizonScrollView clubsScrollView;
    // Set by INDIVIDUAL_PLAY. Item 0 supplies the author id for the user lookup, the follow check,
    // the club id and refreshFollowStatus, so the list must be non-empty.
    private List<IndividualPlayResult> playList;
    // Replaced on each INDIVIDUAL_PLAY. VIDEO_CONTINUE_NEXT and PLAY_ONE use it, so they need an
    // INDIVIDUAL_PLAY to have arrived first.
    private IndividualPlayAdapter playAdapter;
    // True means the next tap on guanzhu sends a follow request, and false means an unfollow. The
    // button itself stays unclickable until a follow check or loadFollowerCount enables it.
    private boolean notFollowed = false;
    // Last successful user lookup. shareVideo does nothing while it is null.
    IndividualnickNameAndPicResult userInfo;
    // Decides which panel a swipe or IDIVIDUALSCROLLVIEW opens: the comment list when true, the
    // empty-comment panel when false.
    private boolean hasComments = false;
    // Set by PLAYINDIVIDUAL_DETAIL. The avatar, follow and praise clicks, shareVideo, reportPlay
    // and checkFollowStatus all read the current author id and message id from it.
    private IndividualPlayDetail playDetail;
    // Loaded by loadFollowerCount and changed in onClick before the follow or unfollow request
    // goes out; the request callback then writes it to followerCountView. For example, 10
    // followers and a follow tap make it 11.
    private int followerCount;
    // The ShareDialog opened most recently.
    private ShareDialog dialog;
    // Created on the thread that builds the view, so its messages run on that thread. Any message
    // it receives dismisses loadingDialog. showLoadingDialog posts one about a second after
    // showing the dialog.
    Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
        }
    };
    // 1 means not praised yet, so the next tap praises; -1 means praised, so the next tap
    // withdraws. PLAYINDIVIDUAL_DETAIL sets it from the server value, and the praise callbacks
    // flip it.
    private int praiseState = 1;
    /** 分享的次数 */
    private int shareCount;
    /** 评论的个数 */
    private int commentCount;
    /** 点赞的个数 */
    private int praiseCount;
    // Y positions of the finger going down and up on scrollView, compared to detect an upward
    // swipe. Both are reset to 0 after a swipe is recognised.
    float touchDownY = 0;
    float touchUpY = 0;
    // Cleared after the first recording of scrollTop and never set back, so scrollTop keeps that
    // first value for the life of the view.
    boolean firstScroll = true;
    // NO_WIFI clears it and GIVE_WIFI sets it. While it is false, SEND_TUIMU events are ignored.
    boolean wifiAllowed = true;

    // Registers this view for all eleven events under DataCenter.getListenerScope(). The views are
    // not bound yet at this point, so handlers rely on onFinishInflate having run before the first
    // event arrives.
    public IndividualCenterArea(Context context) {
        super(context);
        EventCenter.getInstance().addListener(EventType.INDIVIDUAL_PLAY, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.PLAYINDIVIDUAL_DETAIL, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.SEND_TUIMU, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.IDIVIDUALSCROLLVIEW, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.COMMENT_LISTVIEW_NO, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.VIDEO_PRIASE, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.COMMENT_DATA, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.VIDEO_CONTINUE_NEXT, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.PLAY_ONE, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.NO_WIFI, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.GIVE_WIFI, this,
                DataCenter.getListenerScope());
    }

    // Constructor used by layout inflation. It makes exactly the same registrations as the
    // one-argument constructor, so the view hears the same events whichever constructor builds it.
    public IndividualCenterArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventCenter.getInstance().addListener(EventType.INDIVIDUAL_PLAY, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.PLAYINDIVIDUAL_DETAIL, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.SEND_TUIMU, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.IDIVIDUALSCROLLVIEW, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.COMMENT_LISTVIEW_NO, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.VIDEO_PRIASE, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.COMMENT_DATA, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.VIDEO_CONTINUE_NEXT, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.PLAY_ONE, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.NO_WIFI, this,
                DataCenter.getListenerScope());
        EventCenter.getInstance().addListener(EventType.GIVE_WIFI, this,
                DataCenter.getListenerScope());
    }

    // Loads page pageNo of the comments, currently page 1 of 50. hasComments is cleared before the
    // request, so a swipe made while it is pending opens the empty panel. A non-empty result
    // replaces the list and publishes NOTIFAY_TUIMU with the same data. An empty result drops the
    // list, publishes an empty one, hides both comment panels and leaves hasComments false.
    private void loadComments(long id, int pageNo, int pageSize) {
        hasComments = false;
        ExchangeApi.getVideoComments(id, pageNo, pageSize).execute(
                new ResultCallback<CommentVideoResult>() {

                    @Override
                    public void handleResult(CommentVideoResult data) {
                        // Only code 1 is taken as success. Any other code shows the server message
                        // and leaves the list, the panels and hasComments as they were.
                        if (data.getCode() == 1) {
                            if (data.getDataList() != null
                                    && data.getDataList().size() > 0) {
                                comments = data.getDataList();
                                commentAdapter
                                        .setComments(comments);
                                commentListView
                                        .setAdapter(commentAdapter);
                                commentAdapter.notifyDataSetChanged();
                                // Attaches the scroll listener, so onScroll and
                                // onScrollStateChanged start tracking the list only after the
                                // first non-empty load.
                                bindListListeners();
                                hasComments = true;
                                EventCenter.getInstance()
                                        .notifyDataChanged(EventType.NOTIFAY_TUIMU,
                                                data.getDataList());
                            } else {
                                // the work before's comments go, from the list and the danmaku
                                comments = null;
                                EventCenter.getInstance()
                                        .notifyDataChanged(EventType.NOTIFAY_TUIMU,
                                                new ArrayList<CommentData>());
                                // Hides both comment panels but leaves ll_head as it is.
                                findViewById(
                                        R.id.listview_ll)
                                        .setVisibility(View.GONE);
                                findViewById(
                                        R.id.listview_no_comment)
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(data.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResult(CommentVideoResult data) {
                        ToastUtils.showToast(data.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    // Casts getContext() to Activity, so this view must live in an Activity context. The
    // completion callback is empty, so shareCount and the share text do not change after sharing.
    private void showShareDialog(ShareInfo shareInfo) {
        dialog = new ShareDialog((Activity) getContext(), shareInfo, new ShareDialog.ShareListener() {
            @Override
            public void onShareComplete() {
            }
        });
        dialog.show();
    }

    // The id is parsed with Integer.parseInt before the request, so it must be a decimal number
    // within int range. Otherwise NumberFormatException is thrown and no request is sent. On code
    // 1 the avatar and nickname are shown, and the result is kept in userInfo for shareVideo.
    private void loadUserInfo(String starId) {
        ExchangeApi.getIndividualUser(
                Integer.parseInt(starId)).execute(
                new ResultCallback<IndividualnickNameAndPicResult>() {

                    @Override
                    public void handleResult(IndividualnickNameAndPicResult data) {
                        if (data.getCode() == 1) {
                            userInfo = data;
                            ImageUtils.displayImage(avatarView, data
                                    .getIndividualUser().getProfileUrl(),
                                    Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_show_bg_square);
                            nicknameView.setText(data.getIndividualUser()
                                    .getNickName());
                        }
                    }

                    @Override
                    public void onResult(IndividualnickNameAndPicResult data) {
                        // Only the message is shown. userInfo, the avatar and the nickname keep
                        // their earlier values.
                        ToastUtils.showToast(data.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    // Chooses between the followed and unfollowed look once the server answers, then enables the
    // guanzhu button. If no detail is loaded yet, the look is left unchanged and only the button
    // is enabled.
    private void checkFollowStatus(String token, String authorId) {
        ExchangeApi.isFollowing(
                token, authorId).execute(
                new ResultCallback<IsFollowlResult>() {

                    @Override
                    public void handleResult(IsFollowlResult data) {
                        // Reads the flag before any other check, so getmData() must not be null
                        // here.
                        boolean isFollow = data.getmData().isFollowing();
                        if (playDetail != null && playDetail.getExeStatus().getCurrentMessage() != null){
                        // Compares the author id string with the signed-in user's id turned into a
                        // string; for example, author "123" matches user id 123. When the viewer
                        // is a STAR watching their own video, the followed look is shown whatever
                        // the server said.
                        if (playDetail.getExeStatus().getCurrentMessage().getAuthorId().equals(UserInfoHelper.getUserInfo().getData().getId() + "") && UserInfoHelper.getUserInfo().getData().getPrivType() == PrivType.STAR){
                            showFollowedState();
                            notFollowed = false;
                        } else {
                        if (isFollow) {
                                showFollowedState();
                                notFollowed = false;
                        } else {

                            showUnfollowedState();
                            notFollowed = true;
                        }
                    }
                        }
                        // Reached on every code of handleResult, so the button becomes tappable
                        // again after any answer.
                        findViewById(R.id.guanzhu).setFocusable(true);
                        findViewById(R.id.guanzhu)
                                .setClickable(true);
                    }

                    @Override
                    public void onResult(IsFollowlResult data) {
                        ToastUtils.showToast(data.getMessage(), Toast.LENGTH_SHORT);
                        // The follow look and notFollowed are left unchanged; only the button is
                        // enabled again.
                        findViewById(R.id.guanzhu).setFocusable(true);
                        findViewById(R.id.guanzhu)
                                .setClickable(true);
                    }
                });
    }

    // Sends praiseFlag "1" to praise or "-1" to withdraw, with "flower" passed as the id type. The
    // callbacks flip praiseState and move praiseCount by one. For example, count 5 and state 1
    // become count 6 and state -1; the next success brings them back to 5 and 1.
    private void sendPraise(String token, String authorId,
            String thirdPartyId, String thirdPartyIdType, String userId,
            String praiseFlag) {
        ExchangeApi.praiseVideo(token, authorId, thirdPartyId,
                thirdPartyIdType, praiseFlag).execute(new ResultCallback<PriaseResult>() {

            @Override
            public void handleResult(PriaseResult data) {
                // Codes 1 and 3 both count as success. onClick has already changed the icon and
                // colour, so this branch only updates the count, the state and the button's
                // clickability.
                if (data.getCode() == 1 || data.getCode() == 3) {
                    // At a count of 0 the call is always handled as a praise. For example, count 0
                    // with state -1 becomes state 1 and then count 1, so the count never goes from
                    // 0 to -1.
                    if (praiseCount == 0) {
                        praiseState = 1;
                    }
                    if (praiseState == 1) {
                        // The small PraiseDialog appears only when praising, not when withdrawing.
                        showLoadingDialog();
                        praiseState = -1;
                        praiseCount++;
                        ((TextView) findViewById(R.id.praise_tv))
                                .setText("" + praiseCount);
                    } else {
                        praiseState = 1;
                        praiseCount--;
                        ((TextView) findViewById(R.id.praise_tv))
                                .setText("" + praiseCount);
                        ToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    }
                    findViewById(
                            R.id.priaise_ll)
                            .setFocusable(true);
                    findViewById(
                            R.id.priaise_ll)
                            .setClickable(true);
                } else {
                    ToastUtils.showToast(data.getMessage(),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResult(PriaseResult data) {
                // 返回码 3 时同样按点赞结果处理
                if (data.getCode() == 3) {
                    if (praiseCount == 0) {
                        praiseState = 1;
                    }
                    if (praiseState == 1) {
                        showLoadingDialog();
                        praiseState = -1;
                        praiseCount++;
                        ((TextView) findViewById(R.id.praise_tv))
                                .setText("" + praiseCount);
                    } else {
                        praiseState = 1;
                        praiseCount--;
                        ((TextView) findViewById(R.id.praise_tv))
                                .setText("" + praiseCount);
                        ToastUtils.showToast("取消点赞",
                                Toast.LENGTH_SHORT);
                    }
                    findViewById(
                            R.id.priaise_ll)
                            .setFocusable(true);
                    findViewById(
                            R.id.priaise_ll)
                            .setClickable(true);
                } else {
                    ToastUtils.showToast(data.getMessage(),
                            Toast.LENGTH_SHORT);
                    // The praise state is unchanged: the icon and colour that onClick set go back
                    // to it, and the button takes taps again.
                    findViewById(R.id.id_praise).setBackgroundResource(praiseState == 1
                            ? R.drawable.iconfont_praise : R.drawable.iconfont_praise_press);
                    ((TextView) findViewById(R.id.praise_tv)).setTextColor(Color
                            .parseColor(praiseState == 1 ? "#646464" : "#b70350"));
                    findViewById(R.id.priaise_ll).setFocusable(true);
                    findViewById(R.id.priaise_ll).setClickable(true);
                }
            }
        });

    }

    // Only code 1 switches the look to unfollowed and sets notFollowed. Whatever the code, the
    // view then shows followerCount as onClick already changed it, enables the button again and
    // asks DataRequestHelper to reload the favourite star list.
    private void unfollow(String token,
            String userId) {
        ExchangeApi.unfollowStar(
                token, userId).execute(new ResultCallback<BaseResult>() {

            @Override
            public void handleResult(BaseResult data) {
                if (data.getCode() == 1) {
                    showUnfollowedState();
                    notFollowed = true;
                }
                followerCountView.setText("" + followerCount);
                findViewById(R.id.guanzhu).setFocusable(true);
                findViewById(R.id.guanzhu)
                        .setClickable(true);
                DataRequestHelper.loadFavStarList(getContext());
            }

            @Override
            public void onResult(BaseResult data) {
                ToastUtils.showToast(data.getMessage(),
                        Toast.LENGTH_SHORT);
                findViewById(R.id.guanzhu).setFocusable(true);
                findViewById(R.id.guanzhu)
                        .setClickable(true);
            }
        });
    }

    // Toggles focusable and clickable together, so the avatar either accepts taps fully or ignores
    // them.
    private void setAvatarClickable(boolean clickable) {
        avatarView.setFocusable(clickable);
        avatarView.setClickable(clickable);
    }

    // Same flow as unfollow, in the other direction. Code 1 shows the followed look, gives a long
    // toast and clears notFollowed; the count, the button and the star list are then updated
    // whatever the code.
    private void follow(String token,
            String userId) {
        ExchangeApi.followStar(
                token, userId).execute(new ResultCallback<BaseResult>() {

            @Override
            public void handleResult(BaseResult result) {
                if (result.getCode() == 1) {
                    showFollowedState();
                    ToastUtils.showToast("已订阅该主播", Toast.LENGTH_LONG);
                    notFollowed = false;
                }
                followerCountView.setText("" + followerCount);
                findViewById(R.id.guanzhu).setFocusable(true);
                findViewById(R.id.guanzhu)
                        .setClickable(true);
                DataRequestHelper.loadFavStarList(getContext());
            }

            @Override
            public void onResult(BaseResult data) {
                ToastUtils.showToast(data.getMessage(),
                        Toast.LENGTH_SHORT);
                findViewById(R.id.guanzhu).setFocusable(true);
                findViewById(R.id.guanzhu)
                        .setClickable(true);
            }
        });
    }

    // Builds a new SimpleDateFormat on each call, because that class is not thread-safe. Uses
    // 24-hour time in the default time zone and locale. It supplies the creation time of locally
    // added comments.
    public static String getCurrentTime() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(now);
    }

    // Shows the not-followed image panel, hides the followed one and sets the no_attention
    // background. The label text and colours that showFollowedState sets are left as they are.
    private void showUnfollowedState() {
        findViewById(R.id.rl_image_no_attente)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.rl_no_image_attente)
                .setVisibility(View.GONE);
        findViewById(R.id.guanzhu).setBackgroundResource(
                R.color.no_attention);
    }

    // Besides swapping the two panels and the background, it sets the attente label and turns both
    // the label and the follower count grey.
    private void showFollowedState() {
        findViewById(R.id.rl_image_no_attente)
                .setVisibility(View.GONE);
        findViewById(R.id.rl_no_image_attente)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.guanzhu).setBackgroundResource(
                R.color.attention);
        ((TextView) findViewById(R.id.guanzhu_tv))
                .setText(R.string.attente);
        ((TextView) findViewById(R.id.guanzhu_tv))
                .setTextColor(Color.parseColor("#646464"));
        ((TextView) findViewById(R.id.guanzhu_percent))
                .setTextColor(Color.parseColor("#646464"));
    }

    // Signed-in users go to shareVideo; everyone else gets a login prompt with the share hint. The
    // two calls after the if/else run in both cases.
    private void onShareClicked() {
        if (LoginUtils.isLoggedIn()) {
            shareVideo();
            com.umeng.a.c.b(getContext(),
                    "key_liveroom_top_popmenu_item_click",
                    PopMenuItem.SHARE_LIVE.getValue()
            );

        } else {
            ActivityRouter.showLoginPrompt(getContext(), UiStrings.loginTitle(), UiStrings.loginMessage(),
                    UiStrings.shareLoginHint());

        }
        com.baidu.mobstat.d.a(context, "lv_mo_share", "pass", 1);
        com.umeng.a.c.b(context, "lv_mo_share");
    }

    // When true, showLoadingDialog does nothing. Only setDialogSuppressed changes it.
    private boolean dialogSuppressed = false;

    // Clears the window's dim-behind flag so the video behind stays undimmed, sets the window
    // animation, shows the dialog and has it dismissed about 1000 ms later.
    @SuppressLint("NewApi")
    private void showLoadingDialog() {
        if (!dialogSuppressed) {
            loadingDialog = new PraiseDialog(
                    (Activity) getContext());
            Window window = loadingDialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            loadingDialog.show();
            // The runnable runs on dismissHandler's queue and sends it an empty message.
            // handleMessage then does the dismissal, which falls on the dialog held at that
            // moment.
            dismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissHandler.obtainMessage().sendToTarget();
                }
            }, 1000);
        }
    }

    // Needs userInfo from a successful loadUserInfo and a non-null playDetail, else it does
    // nothing. The author id is parsed as a long for the share time, so it must be numeric. The
    // subtitle carries the avatar's local cache path.
    public void shareVideo() {
        if (userInfo != null && userInfo.getIndividualUser() != null && playDetail != null) {
            final ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareImageUrl(userInfo.getIndividualUser().getProfileUrl());
            shareInfo.setThumbUrl(userInfo.getIndividualUser().getProfileUrl());
            shareInfo.setShareTime(Long.parseLong(playDetail.getExeStatus()
                    .getCurrentMessage().getAuthorId()));
            shareInfo.setShareTitle(userInfo.getIndividualUser().getNickName());

            String cachePath = ImageUtils.buildCachePath(
                    userInfo.getIndividualUser().getProfileUrl(), null);
            File file = new File(cachePath);
            shareInfo.setShareSubtitle(cachePath);

            // If the avatar is not cached yet, it is loaded first and the dialog opens only once
            // onImageLoaded fires. If that callback never comes, no dialog appears.
            if (!file.exists()) {
                ImageUtils.loadImageAsync(userInfo.getIndividualUser().getProfileUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE, new ImageLoadCallbacks.ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(String imageUrl, int width, int height,
                            Bitmap bitmap) {
                        showShareDialog(shareInfo);
                    }
                });
            } else {
                showShareDialog(shareInfo);
            }
        }
    }

    // On data, it stores and shows the follower count, shows the unfollowed image panel and
    // enables guanzhu; notFollowed and the button background are left untouched. If there is no
    // data, or the request fails, the button is disabled.
    public void loadFollowerCount(long userId) {
        ExchangeApi.getUserArchive(userId).execute(
                new TaskCallback<UserArchiveResult>() {

                    @Override
                    public void onSuccess(UserArchiveResult result) {
                        if (result.getData() != null) {
                            followerCount = result.getData().getFollowers();
                            followerCountView.setText(""
                                    + result.getData().getFollowers());
                            findViewById(R.id.rl_image_no_attente)
                                    .setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_no_image_attente)
                                    .setVisibility(View.GONE);
                            findViewById(R.id.guanzhu).setFocusable(true);
                            findViewById(R.id.guanzhu).setClickable(true);
                        } else {
                            findViewById(R.id.guanzhu)
                                    .setFocusable(false);
                            findViewById(R.id.guanzhu)
                                    .setClickable(false);
                        }
                    }

                    @Override
                    public void onFailure(UserArchiveResult result) {
                        ToastUtils.showToast(result.getMessage(),
                                Toast.LENGTH_SHORT);
                        findViewById(R.id.guanzhu)
                                .setFocusable(false);
                        findViewById(R.id.guanzhu)
                                .setClickable(false);
                    }
                });
    }

    // Lets the host stop the praise dialog from appearing, for example while the panel should stay
    // unobstructed.
    public void setDialogSuppressed(boolean dialogSuppressed) {
        this.dialogSuppressed = dialogSuppressed;
    }

    // Refreshable hook with an empty body: calling refresh() reloads nothing.
    @Override
    public void refresh() {

    }

    // Reports a "play" action with value "1" for the current author and message. Both callbacks
    // are empty, so the outcome is not acted on. playDetail must be set; the VIDEO_PRIASE handler
    // checks this before calling.
    public void reportPlay() {
        ExchangeApi.reportVideoAction(playDetail.getExeStatus().getCurrentMessage()
                .getAuthorId()
                + "",
                playDetail.getExeStatus().getCurrentMessage().getId() + "",
                "play", "1").execute(new ResultCallback<PriaseResult>() {

            @Override
            public void handleResult(PriaseResult data) {
            }

            @Override
            public void onResult(PriaseResult data) {

            }
        });
    }

    /**
     * 绑定评论列表的点击与滚动监听
     */
    protected void bindListListeners() {
        // The item listener is already set in onFinishInflate. The scroll listener is attached
        // only here, so scroll tracking starts with the first non-empty comment load.
        commentListView.setOnItemClickListener(this);
        commentListView.setOnScrollListener(this);
    }

    // Takes the author from playList item 0, not from playDetail. It does nothing when signed out
    // or before INDIVIDUAL_PLAY has arrived.
    public void refreshFollowStatus() {
        if (LoginUtils.isLoggedIn()) {
            if (playList != null) {
                checkFollowStatus(UserInfoHelper.getAccessToken(), playList.get(0)
                        .getAuthorId() + "");
            }
        }
    }

    // Dispatches on the tapped view's id. Each view was registered with this listener in
    // onFinishInflate.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.round_image_view:
                // Parses the author id as a long, so it must be numeric. The avatar is clickable
                // only after a detail arrives, which keeps playDetail non-null here.
                Intent videointent = new Intent(context, StarZoneActivity.class);
                videointent.putExtra("star_id", Long.parseLong(playDetail
                        .getExeStatus().getCurrentMessage().getAuthorId()));
                videointent.putExtra("isfromliveroom", false);
                context.startActivity(videointent);
                break;
            case R.id.guanzhu:
                // Disables the button until the request's callback enables it again, so a second
                // tap cannot send a second request. The count changes right away: 10 becomes 11 on
                // follow; unfollow lowers it, but never below 0.
                if (LoginUtils.isLoggedIn()) {
                    if (playDetail != null && playDetail.getExeStatus() != null){
                    findViewById(R.id.guanzhu)
                            .setFocusable(false);
                    findViewById(R.id.guanzhu)
                            .setClickable(false);
                    if (notFollowed) {
                        follow(UserInfoHelper.getAccessToken(),
                                playDetail.getExeStatus().getCurrentMessage()
                                        .getAuthorId() + "");
                        followerCount++;
                    } else {
                        unfollow(UserInfoHelper.getAccessToken(),
                                playDetail.getExeStatus().getCurrentMessage()
                                        .getAuthorId() + "");
                        if (followerCount > 0){
                            followerCount--;
                        }
                    }
                    }
                } else {
                    ActivityRouter.showLoginPrompt(getContext(), UiStrings.loginTitle(), UiStrings.loginMessage(),
                            UiStrings.followLoginHint());
                }
                break;
            case R.id.share_ll:
                onShareClicked();
                break;
            case R.id.priaise_ll:
                // The icon and colour switch immediately, and the request is sent with "1" when
                // praiseState is 1 and "-1" otherwise. praiseState itself only flips in the
                // sendPraise callback.
                if (LoginUtils.isLoggedIn()) {
                    if (playDetail != null && playDetail.getExeStatus() != null){
                    findViewById(R.id.priaise_ll)
                            .setFocusable(false);
                    findViewById(R.id.priaise_ll)
                            .setClickable(false);
                    if (praiseState == 1) {
                        findViewById(R.id.id_praise)
                                .setBackgroundResource(
                                        R.drawable.iconfont_praise_press);
                        ((TextView) findViewById(R.id.praise_tv))
                                .setTextColor(Color
                                        .parseColor("#b70350"));
                        sendPraise(UserInfoHelper.getAccessToken(),
                                playDetail.getExeStatus().getCurrentMessage()
                                        .getAuthorId() + "", playDetail
                                        .getExeStatus().getCurrentMessage()
                                        .getId() + "", "flower",
                                UserInfoHelper.getUserInfo().getData().getId()
                                        + "", "1");
                    } else {
                        findViewById(R.id.id_praise)
                                .setBackgroundResource(
                                        R.drawable.iconfont_praise);
                        ((TextView) findViewById(R.id.praise_tv))
                                .setTextColor(Color
                                        .parseColor("#646464"));
                        sendPraise(UserInfoHelper.getAccessToken(),
                                playDetail.getExeStatus().getCurrentMessage()
                                        .getAuthorId() + "", playDetail
                                        .getExeStatus().getCurrentMessage()
                                        .getId() + "", "flower",
                                UserInfoHelper.getUserInfo().getData().getId()
                                        + "", "-1");
                    }
                    }
                } else {
                    ActivityRouter.showLoginPrompt(getContext(), UiStrings.loginTitle(), UiStrings.loginMessage(),
                            UiStrings.praiseLoginHint());
                }
                break;
            case R.id.comment_down:
                // The event goes back through EventCenter to onDataChanged here and to any other
                // listener of that type, where it opens a comment panel.
                EventCenter.getInstance().notifyEvent(EventType.IDIVIDUALSCROLLVIEW);
                break;
            case R.id.comment_play_pu_img:
                // Collapses the comment list: it scrolls the outer ScrollView to the top and
                // brings back the header.
                scrollView.scrollTo(0, 0);
                findViewById(R.id.ll_head)
                        .setVisibility(View.VISIBLE);
                findViewById(R.id.listview_ll)
                        .setVisibility(View.GONE);
                break;
            case R.id.comment_play_pu_img_not_data:
                // Closes the empty-comment panel and brings back the header.
                findViewById(R.id.ll_head)
                        .setVisibility(View.VISIBLE);
                findViewById(R.id.listview_no_comment)
                        .setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    // Casts data according to the event type; a payload of another type throws ClassCastException.
    // Every branch touches bound views, so onFinishInflate must have run first.
    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.INDIVIDUAL_PLAY.equals(eventType)) {// 视频列表
            // Item 0 drives everything here: the user lookup, the club id, the follow check and
            // page 1 of 50 comments keyed by its _id. An empty list throws on get(0).
            playList = (List<IndividualPlayResult>) data;
            loadUserInfo(playList.get(0).getAuthorId());
            playAdapter = new IndividualPlayAdapter(context);
            playAdapter.setPlayList(playList);
            clubsScrollView.setAdapter(playAdapter);

            clubsScrollView.setClubId(playList.get(0).getAuthorId());
            if (LoginUtils.isLoggedIn()) {
                checkFollowStatus(UserInfoHelper.getAccessToken(), playList
                        .get(0).getAuthorId()
                        + "");
            } else {
                // Signed-out users get the not-followed look. The button stays unclickable,
                // because only the follow callbacks and loadFollowerCount enable it.
                showUnfollowedState();
            }
            loadComments(playList.get(0).get_id(), 1, 50);
        }else if (EventType.PLAYINDIVIDUAL_DETAIL.equals(eventType)) {// 视频详情
            // Each count string falls back to "0" when null and is then parsed with
            // Integer.parseInt, so the server must send plain integers; "1.2k", for example, would
            // throw.
            playDetail = (IndividualPlayDetail) data;

            loadUserInfo(playDetail.getExeStatus().getCurrentMessage()
                    .getAuthorId());

            titleView.setText(playDetail.getExeStatus().getCurrentMessage()
                    .getTitle());
            // The share count is stored and written into a hidden view, so it is never shown on
            // screen.
            shareCountView.setVisibility(View.GONE);
            shareCountView.setText(playDetail.getExeStatus()
                    .getCurrentMessage().getExtdata().getRedirectCnt() != null ? playDetail
                    .getExeStatus().getCurrentMessage().getExtdata()
                    .getRedirectCnt() : "0");
            shareCount = Integer.parseInt(playDetail.getExeStatus()
                    .getCurrentMessage().getExtdata().getRedirectCnt() != null ? playDetail
                    .getExeStatus().getCurrentMessage().getExtdata()
                    .getRedirectCnt()
                    : "0");
            praiseCountView.setText(playDetail.getExeStatus()
                    .getCurrentMessage().getExtdata().getFlowerCnt() != null ? playDetail
                    .getExeStatus().getCurrentMessage().getExtdata()
                    .getFlowerCnt() : "0");
            praiseCount = Integer.parseInt(playDetail.getExeStatus()
                    .getCurrentMessage().getExtdata().getFlowerCnt() != null ? playDetail
                    .getExeStatus().getCurrentMessage().getExtdata()
                    .getFlowerCnt()
                    : "0");

            // A praise value of "0" means not praised (state 1, grey icon); any other integer
            // means praised (state -1, pink icon). A missing value is treated like "0".
            if (playDetail.getExeStatus().getPraise() != null) {
                if (Integer.parseInt(playDetail.getExeStatus().getPraise()) == 0) {
                    praiseState = 1;
                    findViewById(R.id.id_praise)
                            .setBackgroundResource(R.drawable.iconfont_praise);
                    ((TextView) findViewById(R.id.praise_tv))
                            .setTextColor(Color
                                    .parseColor("#646464"));
                } else {
                    praiseState = -1;
                    findViewById(R.id.id_praise)
                            .setBackgroundResource(
                                    R.drawable.iconfont_praise_press);
                    ((TextView) findViewById(R.id.praise_tv))
                            .setTextColor(Color
                                    .parseColor("#b70350"));
                }
            } else {
                praiseState = 1;
                findViewById(R.id.id_praise).setBackgroundResource(
                        R.drawable.iconfont_praise);
                ((TextView) findViewById(R.id.praise_tv)).setTextColor(Color
                        .parseColor("#646464"));
            }

            // Shown with the 弹幕： prefix. The parsed number is the base for SEND_TUIMU increments;
            // for example, "12" shows 弹幕：12, and one sent danmaku shows 弹幕：13.
            commentCountView
                    .setText(playDetail.getExeStatus().getCurrentMessage()
                            .getExtdata().getCommentCnt() != null ? "弹幕："
                            + playDetail.getExeStatus()
                                    .getCurrentMessage().getExtdata()
                                    .getCommentCnt() : "弹幕：0");
            commentCount = Integer.parseInt(playDetail.getExeStatus()
                    .getCurrentMessage().getExtdata().getCommentCnt() != null ? playDetail
                    .getExeStatus().getCurrentMessage().getExtdata()
                    .getCommentCnt() : "0");

            // Loads the comments for this message and resets the panels to the header, so a new
            // video always starts with the comment area closed.
            loadComments(playDetail.getExeStatus().getCurrentMessage()
                    .getId(), 1, 50);
            setAvatarClickable(true);
            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            findViewById(R.id.listview_ll).setVisibility(View.GONE);
            findViewById(R.id.listview_no_comment).setVisibility(View.GONE);
            // Passes the same detail on as PLAYINDIVIDUAL_CUREENT, so other listeners learn which
            // video is current only after this view has taken it in.
            EventCenter.getInstance().notifyDataChanged(EventType.PLAYINDIVIDUAL_CUREENT, playDetail);

        }else if (EventType.SEND_TUIMU.equals(eventType)) {
            // Adds the sent text locally as the newest comment, marked mysafe and credited to the
            // signed-in user's nickname with the current time. Nothing is sent to the server here.
            // The danmaku counter goes up by one, and the list is shown even if it was empty
            // before.
            if (wifiAllowed){
            String content = (String) data;
            CommentData comment = new CommentData();
            comment.setContent(content);
            comment.setMysafe(true);
            User user = new User();
            user.setNickName(UserInfoHelper.getUserInfo().getData().getNickName());
            comment.setCreateTime(getCurrentTime());
            comment.setUser(user);
            findViewById(R.id.listview_no_comment).setVisibility(View.GONE);
            if (wifiAllowed){
                findViewById(R.id.listview_ll).setVisibility(View.VISIBLE);
            }
            // With no list yet, a new one is started holding just this comment. Otherwise the
            // comment goes to the front, so the newest is on top.
            if (comments == null) {
                comments = new ArrayList<CommentData>();
                comments.add(comment);
            } else {
                comments.add(0, comment);
            }
            hasComments = true;
            commentAdapter.setComments(comments);
            commentListView.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
            commentCount = commentCount + 1;
            commentCountView.setText("弹幕：" + commentCount);
            }

        }else if (EventType.IDIVIDUALSCROLLVIEW.equals(eventType)) {
            // Same panel switch as the upward swipe in onFinishInflate. Each panel fades from 0 to
            // 1 and slides up from one own height below over 500 ms. The controller's 0.5 delay
            // starts each child 250 ms, half the 500 ms duration, after the one before it.
            if (hasComments) {
                findViewById(R.id.ll_head).setVisibility(View.GONE);
                findViewById(R.id.listview_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.listview_no_comment).setVisibility(View.GONE);
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(500);
                animationSet.addAnimation(alphaAnimation);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                translateAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);
                LayoutAnimationController controller = new LayoutAnimationController(
                        animationSet, 0.5f);
                ((RelativeLayout) findViewById(R.id.listview_ll))
                        .setLayoutAnimation(controller);
                ((RelativeLayout) findViewById(R.id.listview_ll)).startLayoutAnimation();
            } else {

                findViewById(R.id.ll_head).setVisibility(View.GONE);
                findViewById(R.id.listview_ll).setVisibility(View.GONE);
                findViewById(R.id.listview_no_comment).setVisibility(View.VISIBLE);
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(500);
                animationSet.addAnimation(alphaAnimation);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                translateAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);
                LayoutAnimationController controller = new LayoutAnimationController(
                        animationSet, 0.5f);
                ((RelativeLayout) findViewById(R.id.listview_no_comment)).setLayoutAnimation(controller);
                ((RelativeLayout) findViewById(R.id.listview_no_comment)).startLayoutAnimation();
            }
        }else if (EventType.COMMENT_LISTVIEW_NO.equals(eventType)) {
            // Closes the empty-comment panel and shows the header again.
            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            findViewById(R.id.listview_no_comment).setVisibility(View.GONE);
        }else if (EventType.VIDEO_PRIASE.equals(eventType)) {
            // Reports a play only once a detail has arrived, because reportPlay reads playDetail.
            if (playDetail != null) {
                reportPlay();
            }
        }else if (EventType.COMMENT_DATA.equals(eventType)) {
            // Updates only the text of the title, nickname (when not empty), share view and praise
            // view. praiseCount and shareCount keep the values from the last detail, so the next
            // praise response counts from those.
            IndividualPlayResult playresult = (IndividualPlayResult) data;
            titleView.setText(playresult.getTitle());
            if (playresult.getNickName() != null
                    && playresult.getNickName().length() > 0) {
                nicknameView.setText(playresult.getNickName());
            }
            shareCountView.setVisibility(View.GONE);
            shareCountView.setText(playresult.getCommentCnt() + "");
            praiseCountView.setText(playresult.getFlowerCnt() + "");

        }

        else if (EventType.VIDEO_CONTINUE_NEXT.equals(eventType)) {
            // Finds the finished video by thirdPartyId and selects the next one. With three
            // videos, finishing index 0 selects 1, while finishing index 2 sends RESET_PLAY. An id
            // that is not found leaves nowIndex at 0, so item 1 is selected.
            if (clubsScrollView.getChildViews() != null) {
                playAdapter.setItemViews(clubsScrollView.getChildViews());
                playAdapter.setScrollView(clubsScrollView);

                String videoId = (String) data;
                int nowIndex = 0;

                for (int i = 0; i < playAdapter.getPlayList().size(); i++) {
                    if (videoId.equals(playAdapter.getPlayList().get(i)
                            .getThirdPartyId())) {
                        nowIndex = i;
                        break;
                    }
                }
                if (nowIndex == playAdapter.getPlayList().size() - 1) {
                    EventCenter.getInstance().notifyEvent(EventType.RESET_PLAY);
                } else {
                    playAdapter.selectItem(nowIndex + 1);
                }
            }

        } else if (EventType.PLAY_ONE.equals(eventType)) {
            // Hands the adapter the current item views and scroll view, then selects the first
            // video. Nothing happens until the scroll view has child views.
            if (clubsScrollView.getChildViews() != null) {
                playAdapter.setItemViews(clubsScrollView.getChildViews());
                playAdapter.setScrollView(clubsScrollView);
                playAdapter.selectFirstItem();
            }

        }  else if (EventType.NO_WIFI.equals(eventType)) {
            // Only the SEND_TUIMU branch reads this flag, so danmaku stop being added locally
            // until GIVE_WIFI.
            wifiAllowed = false;

        } else if (EventType.GIVE_WIFI.equals(eventType)) {
            wifiAllowed = true;
        }

    }

    // Binds every view and listener. The follow button starts with the no_attention background and
    // unclickable, and the avatar starts unclickable; the network callbacks enable them later.
    @Override
    @SuppressLint("NewApi")
    protected void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        commentListView = (ListView) findViewById(R.id.listview);// 评论
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        shareCountView = (TextView) findViewById(R.id.id_share);
        praiseCountView = (TextView) findViewById(R.id.praise_tv);
        commentCountView = (TextView) findViewById(R.id.tv_comment);

        followerCountView = (TextView) findViewById(R.id.guanzhu_percent);
        findViewById(R.id.share_ll).setOnClickListener(this);
        findViewById(R.id.priaise_ll).setOnClickListener(this);
        findViewById(R.id.guanzhu).setOnClickListener(this);

        findViewById(R.id.guanzhu).setBackgroundResource(
                R.color.no_attention);
        findViewById(R.id.guanzhu)
                .setFocusable(false);
        findViewById(R.id.guanzhu)
                .setClickable(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        avatarView = (RoundImageView) findViewById(R.id.round_image_view);
        // Rounds the avatar corners with radius 20 on both axes.
        avatarView.setCornerRadius(20, 20);
        avatarView.setOnClickListener(this);
        findViewById(R.id.comment_down).setOnClickListener(this);
        findViewById(R.id.comment_play_pu_img).setOnClickListener(this);
        findViewById(R.id.comment_play_pu_img_not_data).setOnClickListener(this);
        setAvatarClickable(false);
        // Watches for an upward swipe on the outer scroll view and opens the comment list or the
        // empty panel, choosing by hasComments.
        scrollView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = event.getY();

                }
                // Y grows downward, so moving the finger up makes down minus up positive. Down at
                // 400 and up at 330 gives 70 and opens a panel; down at 400 and up at 380 gives 20
                // and does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpY = event.getY();
                    // 上滑超过 50 像素时展开评论区
                    if ((touchDownY - touchUpY) > 50) {
                        touchDownY = 0;
                        touchUpY = 0;
                        if (hasComments) {
                            findViewById(R.id.ll_head).setVisibility(View.GONE);
                            findViewById(R.id.listview_ll).setVisibility(View.VISIBLE);
                            findViewById(R.id.listview_no_comment).setVisibility(View.GONE);
                            AnimationSet animationSet = new AnimationSet(true);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(500);
                            animationSet.addAnimation(alphaAnimation);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,
                                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                                    0.0f);
                            translateAnimation.setDuration(500);
                            animationSet.addAnimation(translateAnimation);
                            LayoutAnimationController controller = new LayoutAnimationController(
                                    animationSet, 0.5f);
                            ((RelativeLayout) findViewById(R.id.listview_ll))
                                    .setLayoutAnimation(controller);
                            ((RelativeLayout) findViewById(R.id.listview_ll)).startLayoutAnimation();
                        } else {

                            findViewById(R.id.ll_head).setVisibility(View.GONE);
                            findViewById(R.id.listview_ll).setVisibility(View.GONE);
                            findViewById(R.id.listview_no_comment).setVisibility(View.VISIBLE);
                            AnimationSet animationSet = new AnimationSet(true);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(500);
                            animationSet.addAnimation(alphaAnimation);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,
                                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                                    0.0f);
                            translateAnimation.setDuration(500);
                            animationSet.addAnimation(translateAnimation);
                            LayoutAnimationController controller = new LayoutAnimationController(
                                    animationSet, 0.5f);
                            ((RelativeLayout) findViewById(R.id.listview_no_comment)).setLayoutAnimation(controller);
                            ((RelativeLayout) findViewById(R.id.listview_no_comment)).startLayoutAnimation();
                        }
                    }
                }
                // Returns false so the ScrollView still receives and handles every event.
                return false;
            }
        });

        commentAdapter = new CommentAdapter(context);
        commentListView.setDividerHeight(0);
        // The horizontal list of the author's videos, filled with playAdapter on INDIVIDUAL_PLAY.
        clubsScrollView = (ClubsHorizonScrollView) findViewById(R.id.clubs_horizon_scrollview);
        commentListView.setOnTouchListener(new OnTouchListener() {
            // 屏蔽commentListView的水平方向滑动事件
            private float x;
            private float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getRawX();
                        y = event.getRawY();
                        break;
                    // Uses raw screen coordinates, so the measurement holds even while the list's
                    // rows move under the finger.
                    case MotionEvent.ACTION_UP:
                        float dy = event.getRawY() - y;
                        if (hasComments) {
                            // With exactly one comment, a downward drag of more than 10 px closes
                            // the list. For example, down at raw y 500 and up at 520 gives dy 20
                            // and brings back the header.
                            if (comments != null && comments.size() == 1 && dy > 10) {
                                findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                                findViewById(R.id.listview_ll).setVisibility(View.GONE);
                            }
                        }

                        float dx = event.getRawX() - x;
                        dy = event.getRawY() - y;
                        // A gesture that is more horizontal than vertical is consumed on
                        // ACTION_UP: dx 40 and dy 10 return true. Down and move events always pass
                        // through.
                        if (Math.abs(dy) < Math.abs(dx)) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Item taps go to onItemClick, which only shows a coming-soon toast.
        commentListView.setOnItemClickListener(this);
    }

    // Each row gives the same coming-soon toast, whatever the position or id.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtils.showToast("敬请期待", Toast.LENGTH_SHORT);
    }

    // 高度扣除 48dp 后再测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Subtracts from the packed MeasureSpec, which keeps the mode in its top bits, so only the
        // size part shrinks. At density 3, 48dp is 144 px, so an EXACTLY spec of 1920 px becomes
        // EXACTLY 1776 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec
                -ScreenUtils.dpToPx(48));
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Acts only while row 0 is visible and laid out, and records its top offset once, on the
        // first such call.
        if (firstVisibleItem == 0 && view.getChildAt(0) != null) {
            int scroll = view.getChildAt(0).getTop();
            if (firstScroll) {
                scrollTop = scroll;
                firstScroll = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the list stops with row 0 at the offset recorded in scrollTop, it is at its very
        // top. The panel then collapses back to the header; for example, scrollTop 0 and a stop
        // with row 0 at top 0 closes the list.
        if (view.getChildAt(0) != null && commentListView.getFirstVisiblePosition() == 0
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getChildAt(0).getTop() == scrollTop) {
            scrollView.scrollTo(0, 0);
            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            findViewById(R.id.listview_ll).setVisibility(View.GONE);
        }
    }

    // Converts the id to a string and delegates to the string version, which parses it as an int
    // again. Ids above 2147483647 therefore throw NumberFormatException there.
    private void loadUserInfo(long starId) {
        loadUserInfo(String.valueOf(starId));
    }
}
