package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

public class ByteUtils {
    /** Hex of the first max bytes, for logs. */
    public static String bytesToString(byte[] data, int max) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int n = Math.min(max, data.length);
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02x ", data[i] & 0xff));
        }
        return sb.toString().trim();
    }
}
