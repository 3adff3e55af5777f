/*
 * Hashes UTF-8 text with MD5 and renders the 16-byte digest as 32 lowercase hex digits.
 */
package com.drabelio.DrabelioClient.utils;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class CryptoUtil {

    /** 32 位小写 MD5 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned, so byte -1 prints as ff and byte 10 as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
