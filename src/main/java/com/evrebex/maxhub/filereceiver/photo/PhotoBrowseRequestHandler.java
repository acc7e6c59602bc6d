package com.evrebex.maxhub.filereceiver.photo;

public interface PhotoBrowseRequestHandler {
    void onRequestPhotoShow(PhotoReceiverHandler handler, String photoUri, double photoScale);
}
