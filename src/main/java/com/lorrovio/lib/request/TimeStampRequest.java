/*
 * Static pass-throughs to UploadRequest. Each returns the ApiRequest built there, and the caller
 * executes it.
 */
package com.lorrovio.lib.request;

import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.model.OnlineVisitorCountResult;
import com.lorrovio.lib.model.TimeStampResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * 服务器时间与在线人数
 */
public final class TimeStampRequest {

    public static ApiRequest<TimeStampResult> getServerTime() {
        return UploadRequest.getServerTime();
    }

    public static ApiRequest<OnlineVisitorCountResult> onlineVisitorCount() {
        return UploadRequest.getOnlineVisitorCount();
    }
}
