package com.evrovan.eid.ui.bigimageview.loader;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.eid.ui.bigimageview.view.BigImageView;

import java.io.File;

/**
 * Loads the original image of a BigImageView to a local file and shows thumbnails.
 */
public interface ImageLoader {

    void loadImage(Uri uri, Callback callback, @Nullable Object callerParam);

    View showThumbnail(BigImageView parent, Uri thumbnail, int scaleType);

    void prefetch(Uri uri);

    interface Callback {
        void onCacheHit(File image);

        void onCacheMiss(File image);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }

    /**
     * Callback with nothing to do; override what you need.
     */
    class CallbackAdapter implements Callback {
        @Override
        public void onCacheHit(File image) {
        }

        @Override
        public void onCacheMiss(File image) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(File image) {
        }

        @Override
        public void onFail(Exception error) {
        }
    }
}
