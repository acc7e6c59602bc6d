/*
 * Receives an image save result: the saved URI, or the error.
 */
package com.evrovan.eid.ui.bigimageview.view;

public interface ImageSaveCallback {

    void onSuccess(String uri);

    void onFail(Throwable error);
}
