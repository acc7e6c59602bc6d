package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loader used by the picker.
 */
public interface ImageEngine {

    /**
     * Loads the image at uri into imageView, resized to resizeX x resizeY.
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
