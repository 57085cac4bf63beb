package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

/**
 * Serializable as well as a BaseResult; getters return fields unchanged, so each string may be
 * null.
 */
public class VideoStreamUrlResult extends BaseResult implements Serializable {

    @b(a = "streamUrl")
    private String mStreamUrl;

    @b(a = "type")
    private String mType;

    @b(a = "videoStreamUrl")
    private String mVideoStreamUrl;

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public String getType() {
        return mType;
    }

    public String getVideoStreamUrl() {
        return mVideoStreamUrl;
    }
}
