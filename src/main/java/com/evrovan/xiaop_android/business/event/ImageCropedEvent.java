package com.evrovan.xiaop_android.business.event;

/**
 * The crop screen wrote the cropped image to this uri.
 */
public class ImageCropedEvent {

    private final String fileUri;

    public ImageCropedEvent(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
