/*
 * Holds a parsed response with two URL strings and a type string, each read from the JSON key
 * named in its annotation.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class VideoStreamUrlResult extends BaseResult implements Serializable {

    @SerializedName("streamUrl")
    private String mStreamUrl;

    @SerializedName("type")
    private String mType;

    /**
     * Filled from its own key, separate from streamUrl; a key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("videoStreamUrl")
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
