/*
 * Response that adds one video stream URL, read from the videourl key, to BaseResult.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class IndividualVideoStreamUrlResult extends BaseResult {
    @SerializedName("videourl")
    private String mVideourl;

    public String getVideourl() {
        return mVideourl;
    }
}
