package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.lisenter.IImgEditListener;
import com.cjt2325.cameralibrary.lisenter.ISelectImageListener;
import com.cjt2325.cameralibrary.lisenter.JCameraLisenter;

import java.io.File;

/**
 * Camera screen: a preview, a shutter that takes a photo on tap and records a video while held,
 * a camera switch and a close button. A photo goes to the image editor ({@link ImageEditView})
 * before it is handed to the listener; a video (at least 1.5 s) is handed over as a file.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private static final long MIN_RECORD_MS = 1500;
    private static final long LONG_PRESS_MS = 500;

    private final SurfaceView mPreview;
    private final ImageView mCaptureBtn;
    private final ImageEditView mImageEditView;

    private JCameraLisenter mListener;
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mDisplayRotation;
    private int mFeatures = BUTTON_STATE_BOTH;
    private int mMediaQuality = 1600000;
    private String mSaveVideoPath;
    private boolean mSurfaceReady;
    private boolean mResumed;
    private boolean mCapturing;

    private MediaRecorder mRecorder;
    private String mVideoFile;
    private long mRecordStart;
    private long mPressTime;
    private final Runnable mStartRecord = this::startRecord;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int size = dp(72);
        mCaptureBtn = new ImageView(context);
        mCaptureBtn.setImageResource(android.R.drawable.ic_menu_camera);
        mCaptureBtn.setOnTouchListener(this::onShutterTouch);
        LayoutParams shutterLp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterLp.bottomMargin = dp(40);
        addView(mCaptureBtn, shutterLp);

        ImageView switchBtn = new ImageView(context);
        switchBtn.setImageResource(android.R.drawable.ic_menu_rotate);
        switchBtn.setOnClickListener(v -> switchCamera());
        addView(switchBtn, new LayoutParams(dp(48), dp(48), Gravity.TOP | Gravity.END));

        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.quit();
            }
        });
        LayoutParams closeLp = new LayoutParams(dp(48), dp(48), Gravity.BOTTOM | Gravity.START);
        closeLp.bottomMargin = dp(52);
        closeLp.leftMargin = dp(40);
        addView(closeBtn, closeLp);

        mImageEditView = new ImageEditView(context);
        mImageEditView.setVisibility(GONE);
        mImageEditView.setEditListener(new IImgEditListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (mListener != null) {
                    mListener.captureSuccess(bitmap);
                }
            }

            @Override
            public void onCancel() {
                mImageEditView.hide();
                startPreview();
            }
        });
        addView(mImageEditView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param position "f" for the front camera, anything else for the back one
     */
    public void init(String position) {
        mCameraId = "f".equalsIgnoreCase(position) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * The display rotation (Surface.ROTATION_*), used to turn photos upright.
     */
    public void setRotation(int displayRotation) {
        mDisplayRotation = displayRotation;
    }

    public void setFeatures(int features) {
        mFeatures = features;
    }

    /** video bit rate */
    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setJCameraLisenter(JCameraLisenter listener) {
        mListener = listener;
    }

    /**
     * Called when the photo editor asks for an emoticon sticker.
     */
    public void setListener(ISelectImageListener listener) {
        mImageEditView.setSelectImageListener(listener);
    }

    /**
     * Adds the chosen emoticon to the photo being edited.
     */
    public void onEmotionSelect(String url, float width, float height) {
        mImageEditView.onEmotionSelect(url, width, height);
    }

    public void onResume() {
        mResumed = true;
        startPreview();
    }

    public void onPause() {
        mResumed = false;
        stopRecord(false);
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

    private void startPreview() {
        if (!mResumed || mImageEditView.getVisibility() == VISIBLE) {
            return;
        }
        try {
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
            }
            mCamera.setDisplayOrientation(previewDegrees());
            if (mSurfaceReady) {
                mCamera.setPreviewDisplay(mPreview.getHolder());
            }
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
            mCapturing = false;
        }
    }

    private void switchCamera() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        startPreview();
    }

    private int previewDegrees() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = mDisplayRotation == Surface.ROTATION_90 ? 90
                : mDisplayRotation == Surface.ROTATION_180 ? 180
                : mDisplayRotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int captureDegrees() {
        int degrees = previewDegrees();
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - degrees) % 360 : degrees;
    }

    private boolean onShutterTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressTime = SystemClock.uptimeMillis();
                if (mFeatures != BUTTON_STATE_ONLY_CAPTURE) {
                    postDelayed(mStartRecord, mFeatures == BUTTON_STATE_ONLY_RECORDER ? 0 : LONG_PRESS_MS);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStartRecord);
                if (mRecorder != null) {
                    stopRecord(true);
                } else if (mFeatures != BUTTON_STATE_ONLY_RECORDER
                        && SystemClock.uptimeMillis() - mPressTime < LONG_PRESS_MS) {
                    takePicture();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Takes a photo, turns it upright and opens it in the editor.
     */
    public void takePicture() {
        if (mCamera == null || mCapturing) {
            return;
        }
        final int degrees = captureDegrees();
        final boolean mirror = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mCapturing = true;
        mCamera.takePicture(null, null, (data, camera) -> {
            mCapturing = false;
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                startPreview();
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            if (mirror) {
                matrix.postScale(-1, 1);
            }
            showEditor(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        });
    }

    /**
     * Shows a photo in the editor on top of the preview.
     */
    public void showEditor(Bitmap bitmap) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        mImageEditView.setVisibility(VISIBLE);
        mImageEditView.show(bitmap);
    }

    private void startRecord() {
        if (mCamera == null || mSaveVideoPath == null) {
            return;
        }
        try {
            new File(mSaveVideoPath).mkdirs();
            mVideoFile = new File(mSaveVideoPath, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            CamcorderProfile profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P);
            if (profile != null) {
                mRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            }
            mRecorder.setVideoEncodingBitRate(mMediaQuality);
            mRecorder.setOrientationHint(captureDegrees());
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.setOutputFile(mVideoFile);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = SystemClock.uptimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            stopRecord(false);
        }
    }

    /**
     * Ends the recording; a finished one of 1.5 s or more goes to the listener, a shorter or
     * failed one is deleted.
     */
    private void stopRecord(boolean deliver) {
        if (mRecorder == null) {
            return;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (Exception ignore) {
            }
        }
        boolean longEnough = SystemClock.uptimeMillis() - mRecordStart >= MIN_RECORD_MS;
        if (deliver && ok && longEnough && mListener != null) {
            mListener.recordSuccess(mVideoFile);
        } else if (mVideoFile != null) {
            new File(mVideoFile).delete();
        }
        mVideoFile = null;
    }
}
