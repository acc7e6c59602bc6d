package com.evrovan.eid.ui.bigimageview;

import android.net.Uri;

import com.evrovan.eid.ui.bigimageview.loader.ImageLoader;

/**
 * Holds the one ImageLoader every BigImageView uses.
 */
public final class BigImageViewer {

    private static volatile ImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader imageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        return sImageLoader;
    }

    public static void prefetch(Uri... uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            imageLoader().prefetch(uri);
        }
    }
}
