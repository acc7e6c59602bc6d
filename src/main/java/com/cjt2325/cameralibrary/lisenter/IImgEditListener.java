/*
 * Edit callback that also returns the finished image as a Bitmap.
 */
package com.cjt2325.cameralibrary.lisenter;

import android.graphics.Bitmap;

public interface IImgEditListener extends IEditListener {
    void onComplete(Bitmap bitmap);
}
