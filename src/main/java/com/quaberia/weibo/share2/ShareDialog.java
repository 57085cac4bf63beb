/*
 * Shows a bottom-anchored grid of share platforms and carries out one share from the tapped cell.
 * A tap calls selectPlatform, which records the platform in shareType and builds a ShareHandler.
 * It then shares directly, checks WeChat preconditions, or goes through authorization and a
 * ShareChooserDialog. Authorization results and error cases are sent as numbered messages through
 * one Handler, so the toasts and follow-up dialogs run on that Handler's Looper. Share outcomes
 * return through shareCallback, which shows a toast and, for a logged-in user, reports the channel
 * to the server. shareType and shareTarget are overwritten on every tap and read by every later
 * callback.
 */
package com.quaberia.weibo.share2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.d;
import com.quaberia.weibo.R;
import com.quaberia.weibo.share.auth.AuthCallback;
import com.quaberia.weibo.share.delegate.ShareDelegate;
import com.quaberia.weibo.share.ShareHandlerFactory;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.share.ShareType;
import com.quaberia.weibo.share.platform.ShareCallback;
import com.quaberia.weibo.share.platform.ShareHandler;
import com.quaberia.weibo.share.platform.ShareResult;
import com.quaberia.weibo.share.platform.WeChatShareHandler;
import com.umeng.a.c;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.share.ShareChannel;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.SdkInit;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog {

    private Activity activity;
    /**
     * Handler for the platform of the latest tap; it is replaced on each selection and used by all
     * later callbacks.
     */
    private ShareHandler shareTarget;
    private ShareDelegate authorizer;
    private ShareAdapter shareAdapter;
    private ShareListener listener;

    private ShareInfo shareContent;
    /**
     * Stays NONE until a cell is tapped; the callbacks switch on its current value, so a result
     * arriving after another tap is treated as the newer platform.
     */
    private ShareType shareType = ShareType.NONE;

    /**
     * Grid positions equal list indexes, so the order of this list fixes which platform each cell
     * starts.
     */
    private List<ShareItem> shareItems;

    public ShareDialog(Activity activity, ShareInfo shareInfo, ShareListener listener){
        super(activity, R.layout.layout_share_view);
        this.listener = listener;

        // Requires an Activity, because resolveThemeStyle casts the context to one to get its
        // WindowManager.
        resolveThemeStyle(activity);
        // initViews attaches the adapter while shareItems is still null, so the grid reports zero
        // cells until the list is built below.
        initViews();

        this.activity = activity;
        this.shareContent = shareInfo;

        shareItems = buildShareItems();
        // Needed because the adapter was attached before the list existed.
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a platform to the chooser title; any type not listed here, such as QQ or WECHAT, keeps
     * the generic share_title.
     */
    private int getShareTitle(ShareType type){
        int titleRes = R.string.share_title;
        switch (type){
            case SINA_WEIBO:
                titleRes = R.string.share_to_sina_weibo;
                break;
            case QQ_WEIBO:
                titleRes = R.string.share_to_qq_weibo;
                break;
            case QZONE:
                titleRes = R.string.share_to_qqzone;
                break;
        }

        return titleRes;
    }

    /**
     * Only QQ_WEIBO and QZONE have an authorization-failure message; for every other type
     * messageRes stays 0 and no toast is shown.
     */
    private void showAuthFailure(){
        int messageRes = 0;
        switch (shareType){
            case QQ_WEIBO:
                messageRes = R.string.qq_weibo_accredit_fail;
                break;
            case QZONE:
                messageRes = R.string.qzone_accredit_fail;
                break;
        }

        if(messageRes > 0){
            ToastUtils.showToast(messageRes, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Receives the grid position, which indexes shareItems directly; shareType and shareTarget are
     * set before the network check, so they change even when offline.
     */
    private void selectPlatform(int index){
        shareType = shareItems.get(index).platform;
        shareTarget = ShareHandlerFactory.createHandler(shareType, activity);

        // When offline, only message 2 (the no-network toast) is posted and nothing is shared.
        if (!SdkInit.NetworkState.isNetworkConnected()) {
            handler.sendEmptyMessage(2);
        } else {
            // The share URL is rebuilt on each tap from shareContent.getShareTime(), which becomes
            // the room parameter.
            shareContent.setShareUrl(buildShareUrl(shareContent.getShareTime()));

            switch (shareType) {
                case SINA_WEIBO:
                    shareWeibo();
                    break;

                case QQ_WEIBO:
                    shareWeibo();

                    // In the branches that notify the listener, it fires once the launching call
                    // returns, independent of the success or failure later passed to
                    // shareCallback.
                    if (listener != null) {
                        listener.onShareComplete();
                    }
                    break;

                case QZONE:
                    shareDirectly();
                    if (listener != null) {
                        listener.onShareComplete();
                    }

                    d.a(activity, "lv_mo_share_Qzone", "pass", 1); // 百度统计
                    c.b(activity, "lv_mo_share_Qzone"); // 友盟统计
                    break;

                case QQ:
                    shareDirectly();
                    if (listener != null) {
                        listener.onShareComplete();
                    }
                    break;

                // WECHAT and WECHAT_FRIENDS notify the listener even when shareWechat only posted
                // an error message.
                case WECHAT:
                    shareWechat();

                    d.a(activity, "lv_mo_share_wech", "pass", 1); // 百度统计
                    c.b(activity, "lv_mo_share_wech"); // 友盟统计

                    if (listener != null) {
                        listener.onShareComplete();
                    }
                    break;

                case WECHAT_FRIENDS:
                    shareWechat();

                    if (listener != null) {
                        listener.onShareComplete();
                    }
                    break;
            }
        }
    }

    /**
     * Wraps a value in a pooled Message, so the work runs in handleMessage on the Handler's Looper
     * instead of inside the caller's callback.
     */
    private void postMessage(int what, Object obj){
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;

        handler.sendMessage(msg);
    }

    /**
     * Sizes the window to the full display width and half its height, anchored at the bottom: on a
     * 1080x1920 display the dialog is 1080x960.
     */
    private void resolveThemeStyle(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = wm.getDefaultDisplay();

        lp.width = display.getWidth();
        lp.height = display.getHeight() / 2;

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.Share_Theme_Dialog);
    }

    /**
     * Reached through message 0 after a successful authorization. The auth bundle is given to
     * shareTarget first, then the chooser opens; QZONE and the default branch both end in
     * showShareDialog with getShareTitle(shareType).
     */
    private void handleAuthResult(Bundle data) {
        shareTarget.handleResponse(activity, data);
        switch (shareType) {
            case QZONE:
                showDefaultShareDialog();
                break;

            default:
                showShareDialog(getShareTitle(shareType));
                break;
        }
    }


    /**
     * Reports a completed share only for a logged-in user, sending the access token,
     * shareContent's expire time and the channel. Both result callbacks are empty, so the outcome
     * is ignored and nothing is retried.
     */
    private void reportShare(ShareChannel channel) {
        if (LoginUtils.isLoggedIn()) {
            ExchangeApi.share(UserInfoHelper.getAccessToken(),
                    shareContent.getExpireTime(),
                    channel)
                    .execute(new ResultCallback<BaseResult>() {
                        @Override
                        public void onSuccessResult(BaseResult result) {
                        }

                        @Override
                        public void onResult(BaseResult result) {
                        }
                    });
        }
    }

    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShareResult(ShareResult shareResult) {

            // Shows the handler's own message when it is non-empty, otherwise the default success
            // or failure string.
            if (shareResult.isSuccess()) {
                ToastUtils.showToast(!StringUtils.isEmpty(shareResult.getMessage()) ?
                        shareResult.getMessage() : getContext().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);

                // Maps the current shareType to a server channel; NONE leaves it null, and then no
                // report is sent.
                ShareChannel shareChannel = null;
                switch (shareType) {
                    case SINA_WEIBO:
                        shareChannel = ShareChannel.SINA_WEIBO;
                        break;
                    case QQ_WEIBO:
                        shareChannel = ShareChannel.QQ_WEIBO;
                        break;
                    case QZONE:
                        shareChannel = ShareChannel.QQ_ZONE;
                        break;
                    case QQ:
                        shareChannel = ShareChannel.QQ;
                        break;
                    case WECHAT:
                        shareChannel = ShareChannel.WEIXIN;
                        break;
                    case WECHAT_FRIENDS:
                        shareChannel = ShareChannel.WEIXIN_FC;
                        break;
                }

                if (shareChannel != null) {
                    reportShare(shareChannel);
                }
            } else {
                ToastUtils.showToast(!StringUtils.isEmpty(shareResult.getMessage()) ?
                        shareResult.getMessage() : getContext().getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Authorization results are not handled here; they are posted as message 0 with the Bundle or
     * message 1 with the error text, and handleMessage does the work.
     */
    private AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onSuccess(Bundle data) {
            postMessage(0, data);
        }

        @Override
        public void onFailure(String errorMessage) {
            postMessage(1, errorMessage);
        }
    };

    /**
     * Message codes: 0 auth success, 1 auth failure, 2 no network, 3 WeChat not installed, 4
     * WeChat API unsupported, and 5 and 6 show the same local-song toast. Built with the
     * no-argument constructor, it binds to the Looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = (Bundle) msg.obj;
                    handleAuthResult(data);
                    break;

                case 1:
                    showAuthFailure();
                    break;

                case 2:
                    ToastUtils.showToast(R.string.share_no_network, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    ToastUtils.showToast(R.string.no_wechat, Toast.LENGTH_SHORT);
                    break;
                case 4:
                    ToastUtils.showToast(R.string.wechat_not_support_friend, Toast.LENGTH_SHORT);
                    break;
                case 5:
                case 6:
                    ToastUtils.showToast(R.string.local_song_no_share, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * The empty area outside the grid dismisses the dialog, and each grid tap goes to
     * selectPlatform with its position.
     */
    private void initViews() {

        shareAdapter = new ShareAdapter();

        GridView shareGrid = (GridView) findViewById(R.id.id_share_select);
        shareGrid.setAdapter(shareAdapter);

        findViewById(R.id.id_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPlatform(position);
            }
        });
    }

    /**
     * Opens the chooser for the current shareTarget and shareType; dismissing the chooser also
     * dismisses this dialog, so both close together.
     */
    private void showShareDialog(int titleRes){
        ShareChooserDialog shareDialog = new ShareChooserDialog(activity, shareTarget, shareCallback);

        shareDialog.setTitle(titleRes);
        shareDialog.setShareData(shareType, shareContent);
        shareDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });

        shareDialog.show();
    }

    private void showDefaultShareDialog(){
        showShareDialog(getShareTitle(shareType));
    }

    /**
     * launchShare is called before the expiry check. An expired handler starts authorization,
     * whose success reaches the chooser through message 0; a valid one opens the chooser at once.
     */
    private void shareWeibo(){

        shareTarget.launchShare(activity);

        if(shareTarget.isExpired()){
            startAuthorization();
        }
        else{
            showDefaultShareDialog();
        }
    }

    /**
     * The delegate is created for the current shareType and kept in authorizer; its result returns
     * through authCallback.
     */
    private void startAuthorization() {
        authorizer = ShareHandlerFactory.createDelegate(shareType, activity);
        authorizer.authorize(authCallback);
    }

    /**
     * Shares without a chooser and dismisses at once, so the result arrives through shareCallback
     * after this dialog is gone.
     */
    private void shareDirectly(){
        shareTarget.share(shareContent, shareCallback);
        dismiss();
    }

    /**
     * Checks in order: handler type, installed app (else message 3), API support (else 4),
     * non-null thumbnail URL (else 5). For a handler that is not a WeChatShareHandler nothing
     * happens, and this path never dismisses the dialog.
     */
    private void shareWechat(){
        if(shareTarget instanceof WeChatShareHandler){
            WeChatShareHandler wechatHandler = (WeChatShareHandler)shareTarget;
            if(wechatHandler.isWxInstalled()){
                if(wechatHandler.isApiSupported()){
                    if(shareContent.getThumbUrl() != null) {
                        shareTarget.share(shareContent, shareCallback);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }
                else{
                    handler.sendEmptyMessage(4);
                }
            }
            else{
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Four cells in this order; the capacity of 8 only presizes the list.
     */
    private List<ShareItem> buildShareItems(){
        List<ShareItem> shareItems = new ArrayList<>(8);

        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ico_wx, ShareType.WECHAT));
        shareItems.add(new ShareItem(R.string.wechat_friend, R.drawable.ico_wfc, ShareType.WECHAT_FRIENDS));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ico_qq, ShareType.QQ));
        shareItems.add(new ShareItem(R.string.qq_zone, R.drawable.ico_qzone, ShareType.QZONE));

        return shareItems;
    }

    /**
     * Appends the id as a decimal string, so 42 gives a URL ending in room=42.
     */
    public String buildShareUrl(long roomId){
        return "http://www.liveshow.example/mobile/download.html?room=" + String.valueOf(roomId);
    }

    /**
     * Reads the enclosing dialog's shareItems, so it must be notified whenever that list changes.
     */
    private class ShareAdapter extends BaseAdapter {

        public ShareItem getShareItem(int position){
            return shareItems.get(position);
        }

        @Override
        public int getCount() {
            // The null check covers the time during construction before shareItems is built.
            return shareItems == null ? 0 : shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when the grid supplies one and inflates a new one
            // otherwise; the text and top icon are set again on every call, so a reused cell does
            // not keep old content.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_select_item, null);
            }

            TextView shareTxt = (TextView) convertView.findViewById(R.id.id_share_txt);
            ShareItem shareItem = getShareItem(position);

            shareTxt.setText(shareItem.titleRes);
            shareTxt.setCompoundDrawablesWithIntrinsicBounds(0, shareItem.iconRes, 0, 0);

            return convertView;
        }
    }

    /**
     * One grid cell: a title string resource, a top icon drawable resource and the platform it
     * selects.
     */
    private final class ShareItem{

        private int titleRes;
        private int iconRes;
        private ShareType platform;

        private ShareItem(int titleRes, int iconRes, ShareType shareTo){
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.platform = shareTo;
        }
    }

    /**
     * selectPlatform notifies this after the launch for every type except SINA_WEIBO, and never
     * for offline taps.
     */
    public interface ShareListener{
        void onShareComplete();
    }
}
