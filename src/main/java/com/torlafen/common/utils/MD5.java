/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex, wrapping any checked exception in a
 * RuntimeException.
 */
package com.torlafen.common.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String getMD5ofStr(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, so each of the 16 bytes becomes exactly
                // two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
