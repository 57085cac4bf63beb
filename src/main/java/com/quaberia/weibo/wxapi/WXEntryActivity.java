/*
 * Handles the result WeChat sends back after the app asks it to authorize or share. onCreate
 * builds the WeChat API object and passes the launch Intent to it, which calls back into onResp.
 * Error codes show a toast and close the activity. A successful auth code goes to loginWithCode,
 * which trades it for an openid and access token and logs the user in. Every branch of onResp
 * closes the activity except the default one.
 */
package com.quaberia.weibo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.model.WeChatResult;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * Shows a loading indicator and then requests a token for the code. The success callback casts
	 * the result to WeChatResult, so the request must return that type.
	 */
	private void loginWithCode(String code) {
		ToastUtils.showLoading(WXEntryActivity.this,getResources().getString(R.string.doing_login));
		ExchangeApi.requestWeChatToken("WECHAT_APP_ID_PLACEHOLDER", "WECHAT_APP_SECRET_PLACEHOLDER", code).execute(new TaskCallback() {
			
			@Override
			public void onSuccess(BaseResult t) {
				WeChatResult result = (WeChatResult) t;
				DataRequestHelper.loginWithCredentials(WXEntryActivity.this, result.getOpenid(), result.getAccess_token());
				//关闭当前Activity
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// This runs one second after the credentials login is started, which keeps
						// the activity open for that long.
						WXEntryActivity.this.finish();
					}
				}, 1000);
			}
			
			@Override
			public void onFailure(BaseResult t) {
				// The loading indicator is dismissed here, but the success path does not dismiss
				// it.
				ToastUtils.dismissLoading();
				ToastUtils.showToast("登录失败，请检查您的网络设置", Toast.LENGTH_SHORT);
				WXEntryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
		// 处理微信传入的Intent
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		Bundle bundle = new Bundle();
		SendAuth.Resp authResp;

		// Only the listed codes are handled. Any other code falls to default, which leaves the
		// activity open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			ToastUtils.showToast("不支持...", Toast.LENGTH_SHORT);
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtils.showToast("拒绝授权，请重试", Toast.LENGTH_SHORT);
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			ToastUtils.showToast("登录失败，请检查您的网络设置", Toast.LENGTH_SHORT);
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showToast("操作取消", Toast.LENGTH_SHORT);
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
		
			// Passing the response through a Bundle rebuilds it as SendAuth.Resp, so that its code
			// field can be read.
			resp.toBundle(bundle);
			authResp = new SendAuth.Resp(bundle);
			String code = authResp.code;
			
			 System.out.println("成功");
			// A null code means the response carried no auth code, so it is reported as a
			// successful share.
			if (code != null) {
				loginWithCode(code);
			} else {
				ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
				finish();
			}
			break;
		default:
			break;
		}
		
		// This check runs after the switch for every errCode, failures included, whenever the
		// response type is 5.
		if (resp.getType() == 5) {
			EventCenter.getInstance().sendEvent(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS);
			DataRequestHelper.refreshUserInfoPartial(this);
		}
	}
}
