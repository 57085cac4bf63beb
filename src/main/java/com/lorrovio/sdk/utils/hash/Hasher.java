package com.lorrovio.sdk.utils.hash;

import com.lorrovio.sdk.utils.HashUtils;

/**
 * Names cache files after the MD5 of their url.
 */
public class Hasher {

    public static String hash(String str) {
        return HashUtils.Digest.hash(str);
    }
}
