package com.lorrovio.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static class AesCipher {

        private static final String SEED = "com.lorrovio.sdk.token";

        /**
         * AES (128-bit key from the MD5 of the seed) of the UTF-8 text, as Base64 without line
         * breaks. Returns null for null text or on a cipher failure.
         */
        public static String encrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key());
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static SecretKeySpec key() throws Exception {
            return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8")), "AES");
        }
    }
}
