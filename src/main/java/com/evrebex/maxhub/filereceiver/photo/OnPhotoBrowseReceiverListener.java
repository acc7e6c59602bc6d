package com.evrebex.maxhub.filereceiver.photo;

public interface OnPhotoBrowseReceiverListener {
    void onRequest(String sessionId);

    void onReceivePhotoUri(String sessionId, int fileType, String photoUri, double photoScale);

    void onStop(String sessionId);

    void onScale(String sessionId, double scale, double rectX, double rectY);
}
