package com.evrovan.plus.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null for null.
     */
    public static String hash(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
