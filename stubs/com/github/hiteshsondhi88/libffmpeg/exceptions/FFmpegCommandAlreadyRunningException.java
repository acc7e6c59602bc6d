/*
 * Stand-in for FFmpeg-Android's exception (com.github.hiteshsondhi88.libffmpeg; the library and
 * its ffmpeg binary are not on Maven Central): thrown when a command is started while another
 * runs.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
