/*
 * Hashes a string's UTF-8 bytes with MD5 into lower-case hex, either full or shortened.
 */
package com.ixsalin.genzong.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Lower-case hex MD5 of s: the 32-char digest, or with length 16 its middle 16 chars.
     */
    public static String Md5(String s, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            // substring(8, 24) keeps hex chars 8 to 23, the middle 16 of 32; any length other than
            // 16 returns all 32.
            return length == 16 ? hex.substring(8, 24) : hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
