package com.evrovan.eid.ui.bigimageview.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evrovan.eid.ui.bigimageview.BigImageViewer;
import com.evrovan.eid.ui.bigimageview.indicator.ProgressIndicator;
import com.evrovan.eid.ui.bigimageview.loader.ImageLoader;
import com.evrovan.eid.ui.widget.IAnimViewInterface;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Big image viewer: shows a thumbnail (mDynamicView) while the original image is fetched to a
 * local file by {@link BigImageViewer}'s loader, then shows the file in a zoomable
 * SubsamplingScaleImageView; a failure shows the failure image.
 */
public class BigImageView extends FrameLayout implements ImageLoader.Callback, IAnimViewInterface {

    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int INIT_SCALE_TYPE_CENTER_CROP = 2;
    public static final int INIT_SCALE_TYPE_CENTER = 3;

    /** thumbnail view, also used by the loader */
    public final SimpleDraweeView mDynamicView;
    private final SubsamplingScaleImageView mImageView;
    private final ImageView mFailureView;
    private final DisplayOptimizeListener mDisplayOptimizeListener;
    private final ImageLoader.Callback mInternalCallback;

    private ProgressIndicator mProgressIndicator;
    private View mProgressIndicatorView;
    private ImageLoader.Callback mUserCallback;
    private File mCurrentImageFile;
    private Uri mUri;
    private int mInitScaleType = INIT_SCALE_TYPE_CENTER_INSIDE;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDynamicView = new SimpleDraweeView(context);
        addView(mDynamicView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView = new SubsamplingScaleImageView(context);
        mImageView.setVisibility(GONE);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFailureView = new ImageView(context);
        mFailureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mFailureView.setVisibility(GONE);
        addView(mFailureView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDisplayOptimizeListener = new DisplayOptimizeListener(this, mImageView);
        mDisplayOptimizeListener.setInitScaleType(mInitScaleType);
        mImageView.setOnImageEventListener(mDisplayOptimizeListener);
        mInternalCallback = this;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mImageView.setOnClickListener(l);
        mDynamicView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mImageView.setOnLongClickListener(l);
        mDynamicView.setOnLongClickListener(l);
    }

    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        mProgressIndicator = progressIndicator;
    }

    public void setOptimizeDisplay(boolean optimizeDisplay) {
        mDisplayOptimizeListener.setOptimizeDisplay(optimizeDisplay);
    }

    public void setFailureImage(Drawable failureImage) {
        mFailureView.setImageDrawable(failureImage);
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        mUserCallback = callback;
    }

    public void setInitScaleType(int initScaleType) {
        mInitScaleType = initScaleType;
        mDisplayOptimizeListener.setInitScaleType(initScaleType);
    }

    /**
     * The local file of the image on screen, null until the original has loaded.
     */
    public File getCurrentImageFile() {
        return mCurrentImageFile;
    }

    public SubsamplingScaleImageView getSSIV() {
        return mImageView;
    }

    public void showImage(Uri uri) {
        showImage(Uri.EMPTY, uri, null);
    }

    public void showImage(Uri uri, @Nullable Object callerParam) {
        showImage(Uri.EMPTY, uri, callerParam);
    }

    public void showImage(Uri thumbnail, Uri uri, @Nullable Object callerParam) {
        mUri = uri;
        mCurrentImageFile = null;
        mFailureView.setVisibility(GONE);
        if (thumbnail != null && !Uri.EMPTY.equals(thumbnail)) {
            BigImageViewer.imageLoader().showThumbnail(this, thumbnail, mInitScaleType);
            mDynamicView.setVisibility(VISIBLE);
        }
        BigImageViewer.imageLoader().loadImage(uri, mInternalCallback, callerParam);
    }

    /**
     * A failure of the loader or of the image view: the failure image replaces the image.
     */
    public void onImageError(Exception e) {
        mImageView.setVisibility(GONE);
        if (mFailureView.getDrawable() != null) {
            mFailureView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCacheHit(File image) {
        mCurrentImageFile = image;
        if (mUserCallback != null) {
            mUserCallback.onCacheHit(image);
        }
    }

    @Override
    public void onCacheMiss(File image) {
        mCurrentImageFile = image;
        if (mUserCallback != null) {
            mUserCallback.onCacheMiss(image);
        }
    }

    @Override
    public void onStart() {
        if (mProgressIndicator != null) {
            if (mProgressIndicatorView == null) {
                mProgressIndicatorView = mProgressIndicator.getView(this);
                if (mProgressIndicatorView != null && mProgressIndicatorView.getParent() == null) {
                    addView(mProgressIndicatorView);
                }
            }
            mProgressIndicator.onStart();
        }
        if (mUserCallback != null) {
            mUserCallback.onStart();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (mProgressIndicator != null) {
            mProgressIndicator.onProgress(progress);
        }
        if (mUserCallback != null) {
            mUserCallback.onProgress(progress);
        }
    }

    @Override
    public void onFinish() {
        if (mProgressIndicator != null) {
            mProgressIndicator.onFinish();
        }
        if (mProgressIndicatorView != null) {
            removeView(mProgressIndicatorView);
            mProgressIndicatorView = null;
        }
        if (mUserCallback != null) {
            mUserCallback.onFinish();
        }
    }

    @Override
    public void onSuccess(File image) {
        mCurrentImageFile = image;
        mImageView.setVisibility(VISIBLE);
        mImageView.setImage(ImageSource.uri(Uri.fromFile(image)));
        mDynamicView.setVisibility(GONE);
        if (mUserCallback != null) {
            mUserCallback.onSuccess(image);
        }
    }

    @Override
    public void onFail(Exception error) {
        onImageError(error);
        if (mUserCallback != null) {
            mUserCallback.onFail(error);
        }
    }

    @Override
    public boolean canAnim() {
        return mCurrentImageFile != null && getWidth() > 0 && getHeight() > 0;
    }

    @Override
    public RectF getRelRect() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return new RectF(rect);
    }

    @Override
    public void animStart() {
        mImageView.resetScaleAndCenter();
    }

    @Override
    public void reset() {
        mImageView.resetScaleAndCenter();
    }
}
