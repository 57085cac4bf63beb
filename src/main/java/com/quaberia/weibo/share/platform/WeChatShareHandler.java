/*
 * Shares a web page to WeChat through its SDK. The constructor registers the app and passes the
 * Activity's intent to eventHandler. share() stores the ShareInfo and callback in prepareShare;
 * onPostResult then builds the title and description, decodes a thumbnail and sends the request.
 * Results come back through eventHandler's onReq and onResp, which post to the stored callback on
 * the UI thread. Because the callback field is shared by these paths, results that arrive before
 * any share is prepared reach no callback.
 */
package com.quaberia.weibo.share.platform;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quaberia.weibo.R;
import com.quaberia.weibo.share.ShareInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.sdk.utils.BitmapDecoder;

import java.io.ByteArrayOutputStream;

public class WeChatShareHandler extends ShareHandler {
	private IWXAPI wxApi;
	private Activity activity;
	private BitmapDecoder helper = new BitmapDecoder();
	private ShareInfo shareInfo;
	private ShareCallback callback;
	/**
	 * False sends to a chat session; the friends subclass sets it to true for the timeline.
	 */
	protected boolean shareToFriends = false;
	private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
		/*
		 * 微信发送请求到第三方应用时，会回调到该方法
		 */
		@Override
		public void onReq(BaseReq req) {
			// Every request type reports code 0, meaning failure, with a label that names the
			// command.
			switch (req.getType()) {
			case 3:
				postResult(callback, new ShareResult(0, "COMMAND_GETMESSAGE_FROM_WX"));
				break;
			case 4:
				postResult(callback, new ShareResult(0, "COMMAND_SHOWMESSAGE_FROM_WX"));
				break;
			case 2:
				postResult(callback, new ShareResult(0, "COMMAND_SENDMESSAGE_TO_WX "));
				break;
			default:
				postResult(callback, new ShareResult(0, "错误信息"));
				break;
			}
		}

		/*
		 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
		 */
		@Override
		public void onResp(BaseResp resp) {
			// Only these three codes report a result; any other errCode sends nothing to the
			// callback.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				postResult(callback, new ShareResult(1, activity.getResources().getString(R.string.wx_share_success)));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				postResult(callback, new ShareResult(0, activity.getResources().getString(R.string.wx_share_cancle)));
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				postResult(callback, new ShareResult(0, activity.getResources().getString(R.string.wx_share_fail)));
				break;
			}
		}
	};

	public WeChatShareHandler(String appId, Activity activity) {
		this.activity = activity;
		setExpiresIn(Long.MAX_VALUE);
		wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
		wxApi.registerApp(appId);
		// Lets eventHandler see a response carried by the intent that started this Activity.
		wxApi.handleIntent(activity.getIntent(), eventHandler);
	}

	private boolean attachThumb(WXMediaMessage mediaMessage, String url) {
		Bitmap bitmap = helper.decodeBitmap(url, 60, 100);
		if (bitmap != null) {
			mediaMessage.thumbData = compressBitmap(bitmap, true);
			return true;
		}
		return false;
	}

	private boolean sendWebpage(String content, String title, String imageUrl, String url) {
		boolean launchResult = false;
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
		// With no decodable image, nothing is sent and false is returned, which onPostResult
		// reports as a failure.
		if (attachThumb(mediaMessage, imageUrl)) {
			mediaMessage.title = title;
			mediaMessage.description = content;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as this request's transaction tag.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = mediaMessage;
			req.scene = shareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			launchResult = wxApi.sendReq(req);
		}
		return launchResult;
	}

	private static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
		byte[] result = null;
		if (bitmap != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			// The pixels are already encoded into the stream, so recycling here frees the bitmap
			// before the bytes are copied out.
			if (recycle) {
				bitmap.recycle();
			}
			result = outputStream.toByteArray();
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void postResult(final ShareCallback callback, final ShareResult result) {
		if (callback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callback.onShareResult(result);
				}
			});
		}
	}

	private void fillDescription() {
		String shareTitle = shareInfo.getShareTitle();
		// An empty title is not null, so it goes through the length check below.
		if (shareTitle == null) {
			shareInfo.setShareMessage(activity.getResources().getString(R.string.share_to_qq_default_message));
		} else {
			try {
				// Titles over 10 GBK bytes are cut to at most their first 10 characters. For example, 12
				// ASCII letters (12 bytes) keep 10.
				if (shareTitle.getBytes("GBK").length > 10) {
					shareTitle = shareTitle.substring(0, Math.min(10, shareTitle.length()));
				}
			} catch (Exception e) {
				shareInfo.setShareMessage(activity.getResources().getString(R.string.share_to_qq_default_message));
				return;
			}
			String message = new StringBuilder(activity.getResources().getString(R.string.share_to_wechat_message_txt, shareTitle)).toString();
			shareInfo.setShareMessage(message);
		}
	}

	@Override
	protected void onPostResult(ShareCallback callback, ShareResult result) {
		this.callback = callback;
		// The thumbnail path is the subtitle field, which ShareInfo.setLocalImagePath fills.
		String image = shareInfo.getShareSubtitle();
		String shareUrl = shareInfo.getShareUrl();
		fillDescription();

		// For the timeline, the message becomes the title and the fixed text the description; for
		// a chat session the two swap.
		String shareContent = shareToFriends ? "微播" : shareInfo.getShareMessage();
		String shareTitle = shareToFriends ? shareInfo.getShareMessage() : "微播";
		// Only a failed send is reported here; success arrives later through eventHandler.onResp.
		if (!sendWebpage(shareContent, shareTitle, image, shareUrl)) {
			postResult(callback, new ShareResult(0, activity.getResources().getString(R.string.wx_share_fail)));
		}
	}

	@Override
	public ShareResult prepareShare(ShareInfo shareInfo, ShareCallback callback) {
		this.callback = callback;
		this.shareInfo = shareInfo;
		return null;
	}

	/**
	 * 是否安装了微信
	 * 
	 */
	public boolean isWxInstalled() {
		return wxApi.isWXAppInstalled();
	}

	/**
	 * @return the wxApi
	 */
	public IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * The friends subclass overrides this with a version check, while the plain chat share accepts
	 * any version.
	 */
	public boolean isApiSupported() {
		return true;
	}
}
