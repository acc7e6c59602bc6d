/*
 * Lets the host take over a file-chooser request: single or multi-Uri callback plus camera file
 * path.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface OpenFileCallBack {
    public void onOpenFileChooser(ValueCallback<Uri> mUploadMessage, ValueCallback<Uri[]> mUploadMessageArray,
                                  String mCameraPath);
}
