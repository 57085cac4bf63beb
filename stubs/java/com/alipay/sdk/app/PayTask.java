// Stand-in for Alipay's SDK PayTask: pay(orderInfo, isShowPayLoading) pays a signed order string and
// returns Alipay's result string, blocking, so it is called off the UI thread. No Alipay can be had
// here: every order answers as when the user leaves the payment page without paying (6001,
// cancelled), and an empty order fails (4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
