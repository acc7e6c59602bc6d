/*
 * Decodes a string to bytes through CompressedStringDecoder.transcodeString. If an IOException
 * occurs, its stack trace is printed and the result is null.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils;

import com.evrovan.map.mobile.mapsdk.protocol.utils.domain.CompressedStringDecoder;

import java.io.IOException;

/**
 * 该类主要用于对数据解码
 */
public class DataDecodeUtils {

    public static byte[] decodeToBytes(String sourceData) {
        byte[] b = null;
        try {
            CompressedStringDecoder decoder = new CompressedStringDecoder();
            b = decoder.transcodeString(sourceData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers must handle null when decoding fails.
        return b;
    }
}
