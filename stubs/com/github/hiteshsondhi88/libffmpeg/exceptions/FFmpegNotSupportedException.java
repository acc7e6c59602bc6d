// Stand-in for the FFmpegAndroid library (not on Maven Central): its exception for a device without a usable binary.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
