package com.quaberia.weibo.activity;

import com.quaberia.weibo.pay.PayActivity;

/**
 * The recharge entry the app opens: the pay-method chooser, under the name its callers use. The
 * "key" and "Money" extras (a preset gift-pack payment) pass through to the chosen method.
 */
public class NewPayActivity extends PayActivity {
}
