/*
 * Binds one session id to a PhotoBrowseReceiver so the code that shows a photo can reply without
 * tracking the id itself. Each method forwards to the matching native send call on that receiver
 * with the stored id.
 */
package com.evrebex.maxhub.filereceiver.photo;

public class PhotoReceiverHandler {
    private PhotoBrowseReceiver mPhotoBrowseReceiver;
    private String mSessionId;

    public PhotoReceiverHandler(String sessionId, PhotoBrowseReceiver photoBrowseReceiver) {
        mSessionId = sessionId;
        mPhotoBrowseReceiver = photoBrowseReceiver;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void sendPhotoSuccess() {
        mPhotoBrowseReceiver.nativeSendPhotoSuccess(mSessionId);
    }

    public void sendPhotoFail() {
        mPhotoBrowseReceiver.nativeSendPhotoFail(mSessionId);
    }

    /**
     * The index is passed on unchanged, and nothing checks its range here.
     */
    public void sendOutOfRange(int index) {
        mPhotoBrowseReceiver.nativeSendOutOfRange(mSessionId, index);
    }

    public void sendScale(double scale, double centerX, double centerY) {
        mPhotoBrowseReceiver.nativeSendScale(mSessionId, scale, centerX, centerY);
    }

    public void exit() {
        mPhotoBrowseReceiver.nativeExit(mSessionId);
    }

    /**
     * The progress value is passed on as given, with no clamping.
     */
    public void sendLoadProgress(int progress) {
        mPhotoBrowseReceiver.nativeSendLoadProgress(mSessionId, progress);
    }
}
