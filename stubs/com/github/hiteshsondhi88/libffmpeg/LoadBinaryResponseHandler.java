// Stand-in for the FFmpegAndroid library (not on Maven Central): callbacks of loading the ffmpeg binary.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
