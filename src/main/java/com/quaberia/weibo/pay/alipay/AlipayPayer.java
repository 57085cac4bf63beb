package com.quaberia.weibo.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a signed order to Alipay and posts Alipay's result string to the handler.
 */
public class AlipayPayer {

	/**
	 * Runs off the UI thread, as Alipay's pay call blocks; the handler gets a message with what
	 * and the result string as obj.
	 */
	public void pay(final String orderInfo, final Handler handler, final int what, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message message = handler.obtainMessage(what, result);
				handler.sendMessage(message);
			}
		}).start();
	}
}
