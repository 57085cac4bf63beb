// Stand-in for the WeChat SDK's BaseReq: a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 sign-in, 2 send message, 3 get message, 4 show message, 5 pay. */
    public abstract int getType();
}
