package com.lorrovio.lib.util;

import com.lorrovio.sdk.utils.HashUtils;

public class Md5Utils {

    /**
     * MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String md5(byte[] data) {
        return HashUtils.Digest.hash(data);
    }
}
