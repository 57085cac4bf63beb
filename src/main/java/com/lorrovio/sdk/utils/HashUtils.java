/*
 * Produces MD5 digests as lowercase hex; the string overload encodes the text as UTF-8 and hands
 * the bytes to the byte-array overload.
 */
package com.lorrovio.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static class Digest {

        /**
         * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
         */
        public static String hash(String str) {
            try {
                return hash(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String hash(byte[] data) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(data);
                StringBuilder builder = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    // Masking after the shift drops the byte's sign bits, so each byte gives
                    // exactly two digits: 0xA7 (-89) gives 'a' then '7', and 0x05 gives '0' then
                    // '5', keeping the result at 32 characters.
                    builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                    builder.append(Character.forDigit(b & 0xF, 16));
                }
                return builder.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
