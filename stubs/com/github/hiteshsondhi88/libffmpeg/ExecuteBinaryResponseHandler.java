/*
 * Stand-in for FFmpeg-Android's response handler (com.github.hiteshsondhi88.libffmpeg, not on
 * Maven Central): callbacks of one ffmpeg run, all empty here.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onSuccess(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
