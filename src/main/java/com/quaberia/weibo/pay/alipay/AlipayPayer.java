package com.quaberia.weibo.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a signed order to Alipay and posts Alipay's result string to the handler.
 *
 * <p>Alipay's SDK cannot be had here, so the payment step is a stand-in: it answers like Alipay
 * does when the user leaves the payment page without paying (status 6001, cancelled). The order
 * request before and the result handling after are the app's own.
 */
public class AlipayPayer {

	static final String CANCELLED_RESULT = "resultStatus={6001};memo={用户中途取消};result={}";

	/**
	 * Runs off the UI thread, like Alipay's pay call; the handler gets a message with what and
	 * the result string as obj. An empty order fails at once.
	 */
	public void pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = orderInfo == null || orderInfo.length() == 0
						? "resultStatus={4000};memo={订单信息错误};result={}"
						: CANCELLED_RESULT;
				Message message = handler.obtainMessage(what, result);
				handler.sendMessage(message);
			}
		}).start();
	}
}
