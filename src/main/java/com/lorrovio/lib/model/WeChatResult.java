package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

/**
 * WeChat's answer to an authorization code: the user's token and open id.
 */
public class WeChatResult extends BaseResult {
    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("openid")
    private String mOpenid;

    public String getAccess_token() {
        return mAccessToken;
    }

    public String getOpenid() {
        return mOpenid;
    }
}
