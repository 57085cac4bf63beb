package com.lorrovio.lib.model;

import com.lorrovio.sdk.request.BaseResult;

/**
 * Reply to a praise (like) of a video: only code and msg.
 */
public class PriaseResult extends BaseResult {
}
