/*
 * Sends media playback commands to the receiving side through native code, as a service registered
 * under "media_transfer.s". The init method hands a playback listener to native code. The public
 * methods forward to native sends: show a file by URL, start, pause, seek by rate, change volume
 * and exit.
 */
package com.evrebex.maxhub.filesender.media;

import android.net.Uri;

import com.evrebex.maxhub.crcp.Service;

/**
    功能：视频、音频播放，以及进度条调整类
 */

public class MediaPlaySender extends Service {

    static {
        System.loadLibrary("file_transfer_android");
    }

    public static String getServiceName() {
        return "media_transfer.s";
    }

    public MediaPlaySender() {

    }

    @Override
    protected long createNativeInstance(Object... objects) {

        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeReleaseNativeInstance();
    }

    public void init(OnMediaPlayListener onPlayListener) {
        nativeInit(onPlayListener);
    }

    public void sendMediaShowCommand(String ip, int port, String filePath, String fileName, int fileType) {
        // Uri.encode escapes ':' and '/' too, so both are restored afterwards. With port 8080 and
        // filePath "a b.mp4", the tail becomes ":8080/a%20b.mp4". A filePath that already begins
        // with '/' produces a double slash.
        String command = "http://" + ip + ":" + port + "/" + filePath;
        command = Uri.encode(command).replace("%3A", ":").replace("%2F", "/");
        // The port is sent separately as well as inside the URL.
        nativeSendMediaShowCommand(port, command, fileName, fileType);
    }

    public void sendChangeVolumeCommand(int volume) {
        nativeSendChangeVolumeCommand(volume);
    }

    public void sendMediaStartCommand() {
        nativeSendMediaStartCommand();
    }

    public void sendMediaPauseCommand() {
        nativeSendMediaPauseCommand();
    }

    /**
     * The rate is forwarded unchanged; its scale is decided on the native side.
     */
    public void sendMediaProgressCommand(double rate) {
        nativeSendMediaProgressCommand(rate);
    }

    public void sendExitMediaCommand() {
        nativeSendExitMediaCommand();
    }

    private native long nativeCreateNativeInstance();
    private native void nativeInit(OnMediaPlayListener onPlayListener);

    private native void nativeReleaseNativeInstance();
    private native void nativeSendMediaPlayRequest();

    private native void nativeSendMediaShowCommand(int port,
                                                   String uri,
                                                   String fileName,
                                                   int fileType);
    private native void nativeSendChangeVolumeCommand(int volume);

    private native void nativeSendMediaStartCommand();

    private native void nativeSendMediaPauseCommand();

    private native void nativeSendMediaProgressCommand(double rate);

    private native void nativeSendExitMediaCommand();


}
