package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;

/**
 * The editing canvas: the image fitted into the view, with doodle and mosaic strokes drawn by
 * finger (kept in image coordinates, undoable), a clip frame with rotation, and stickers (child
 * views). {@link #saveBitmap()} renders everything at the image's own resolution.
 */
public class IMGView extends FrameLayout {

    private static final float DOODLE_WIDTH_DP = 4f;
    private static final float MOSAIC_WIDTH_DP = 24f;
    private static final int MOSAIC_BLOCK = 16;

    private Bitmap mImage;
    private Bitmap mMosaicImage;
    private Bitmap mBeforeClip;
    private IMGMode mMode = IMGMode.NONE;
    private int mPenColor = Color.RED;
    private boolean mTouchAble = true;
    private IViewCallBack mViewCallBack;

    private final List<Stroke> mDoodles = new ArrayList<>();
    private final List<Stroke> mMosaics = new ArrayList<>();
    private Stroke mCurrentStroke;
    private final RectF mClipRect = new RectF();
    private int mClipCorner = -1;

    private final Paint mImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mImageToView = new Matrix();
    private final Matrix mViewToImage = new Matrix();

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mClipPaint.setStyle(Paint.Style.STROKE);
        mClipPaint.setColor(Color.WHITE);
        mClipPaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        mMosaicImage = null;
        mBeforeClip = null;
        mDoodles.clear();
        mMosaics.clear();
        mCurrentStroke = null;
        if (mMode == IMGMode.CLIP) {
            mMode = IMGMode.NONE;
        }
        invalidate();
    }

    public Bitmap getImage() {
        return mImage;
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        if (mode == IMGMode.CLIP && mImage != null) {
            // strokes are baked into the image before it is clipped
            mBeforeClip = renderImage(false);
            mImage = mBeforeClip;
            mMosaicImage = null;
            mDoodles.clear();
            mMosaics.clear();
            mClipRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
        } else if (mMode == IMGMode.CLIP) {
            mBeforeClip = null;
        }
        mMode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    public void setiViewCallBack(IViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    public IViewCallBack getViewCallBack() {
        return mViewCallBack;
    }

    public int getDoodleCount() {
        return mDoodles.size();
    }

    public int getMosaicCount() {
        return mMosaics.size();
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    /**
     * Crops the image to the clip frame and leaves clip mode.
     */
    public void doClip() {
        if (mMode != IMGMode.CLIP || mImage == null) {
            return;
        }
        int left = Math.max(0, Math.round(mClipRect.left));
        int top = Math.max(0, Math.round(mClipRect.top));
        int width = Math.min(mImage.getWidth() - left, Math.round(mClipRect.width()));
        int height = Math.min(mImage.getHeight() - top, Math.round(mClipRect.height()));
        if (width > 0 && height > 0) {
            mImage = Bitmap.createBitmap(mImage, left, top, width, height);
        }
        mBeforeClip = null;
        mMode = IMGMode.NONE;
        invalidate();
    }

    /**
     * Leaves clip mode, dropping the frame and any rotation made in it.
     */
    public void cancelClip() {
        if (mMode != IMGMode.CLIP) {
            return;
        }
        if (mBeforeClip != null) {
            mImage = mBeforeClip;
        }
        mBeforeClip = null;
        mMode = IMGMode.NONE;
        invalidate();
    }

    /**
     * Back to the whole, unrotated image, still in clip mode.
     */
    public void resetClip() {
        if (mMode != IMGMode.CLIP) {
            return;
        }
        if (mBeforeClip != null) {
            mImage = mBeforeClip;
        }
        mClipRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
        invalidate();
    }

    /**
     * Turns the image a quarter turn anticlockwise (in clip mode); the frame covers it again.
     */
    public void doRotate() {
        if (mMode != IMGMode.CLIP || mImage == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(-90);
        mImage = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), m, true);
        mClipRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
        invalidate();
    }

    public void addStickerText(IMGText text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        sticker.setX(getScrollX());
        sticker.setY(getScrollY());
        addView(sticker, params);
    }

    public void addStickerView(View stickerView, LayoutParams params) {
        if (stickerView != null) {
            addView(stickerView, params);
        }
    }

    /**
     * Clears the image, strokes and stickers.
     */
    public void reset() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof IMGStickerView) {
                removeViewAt(i);
            }
        }
        mMode = IMGMode.NONE;
        setImageBitmap(null);
    }

    /**
     * The edited image at its own resolution: strokes and stickers drawn on it.
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        if (mMode == IMGMode.CLIP) {
            doClip();
        }
        Bitmap result = renderImage(true);
        return result;
    }

    private Bitmap renderImage(boolean withStickers) {
        Bitmap result = mImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        drawStrokes(canvas);
        if (withStickers && updateMatrix()) {
            canvas.save();
            canvas.concat(mViewToImage);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof IMGStickerView && child.getVisibility() == VISIBLE) {
                    canvas.save();
                    canvas.translate(child.getLeft(), child.getTop());
                    canvas.concat(child.getMatrix());
                    child.draw(canvas);
                    canvas.restore();
                }
            }
            canvas.restore();
        }
        return result;
    }

    /**
     * image -> view: fit centre.
     */
    private boolean updateMatrix() {
        if (mImage == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        mImageToView.setRectToRect(new RectF(0, 0, mImage.getWidth(), mImage.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mImageToView.invert(mViewToImage);
        return true;
    }

    private float viewToImageScale() {
        float[] values = new float[9];
        mViewToImage.getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    private Bitmap mosaicImage() {
        if (mMosaicImage == null && mImage != null) {
            int w = Math.max(1, mImage.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, mImage.getHeight() / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(mImage, w, h, false);
            mMosaicImage = Bitmap.createScaledBitmap(small, mImage.getWidth(), mImage.getHeight(), false);
        }
        return mMosaicImage;
    }

    private void drawStrokes(Canvas canvas) {
        if (!mMosaics.isEmpty() || (mCurrentStroke != null && mCurrentStroke.mosaic)) {
            Bitmap mosaic = mosaicImage();
            mStrokePaint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            for (Stroke stroke : mMosaics) {
                mStrokePaint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, mStrokePaint);
            }
            if (mCurrentStroke != null && mCurrentStroke.mosaic) {
                mStrokePaint.setStrokeWidth(mCurrentStroke.width);
                canvas.drawPath(mCurrentStroke.path, mStrokePaint);
            }
            mStrokePaint.setShader(null);
        }
        for (Stroke stroke : mDoodles) {
            mStrokePaint.setColor(stroke.color);
            mStrokePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mStrokePaint);
        }
        if (mCurrentStroke != null && !mCurrentStroke.mosaic) {
            mStrokePaint.setColor(mCurrentStroke.color);
            mStrokePaint.setStrokeWidth(mCurrentStroke.width);
            canvas.drawPath(mCurrentStroke.path, mStrokePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateMatrix()) {
            return;
        }
        canvas.save();
        canvas.concat(mImageToView);
        canvas.drawBitmap(mImage, 0, 0, mImagePaint);
        drawStrokes(canvas);
        if (mMode == IMGMode.CLIP) {
            mClipPaint.setStrokeWidth(dp(2) * viewToImageScale());
            canvas.drawRect(mClipRect, mClipPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchAble || !updateMatrix()) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        mViewToImage.mapPoints(p);
        switch (mMode) {
            case DOODLE:
            case MOSAIC:
                return onStrokeTouch(event, p[0], p[1]);
            case CLIP:
                return onClipTouch(event, p[0], p[1]);
            default:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mViewCallBack != null) {
                    mViewCallBack.onTouch();
                }
                return true;
        }
    }

    private boolean onStrokeTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean mosaic = mMode == IMGMode.MOSAIC;
                mCurrentStroke = new Stroke(mosaic, mPenColor,
                        dp(mosaic ? MOSAIC_WIDTH_DP : DOODLE_WIDTH_DP) * viewToImageScale());
                mCurrentStroke.path.moveTo(x, y);
                if (mViewCallBack != null) {
                    mViewCallBack.onOperateStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x, y);
                    (mCurrentStroke.mosaic ? mMosaics : mDoodles).add(mCurrentStroke);
                    mCurrentStroke = null;
                    invalidate();
                }
                if (mViewCallBack != null) {
                    mViewCallBack.onOperateEnd();
                }
                break;
        }
        return true;
    }

    /**
     * Drags the corner of the clip frame nearest to the touch.
     */
    private boolean onClipTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{mClipRect.left, mClipRect.top}, {mClipRect.right, mClipRect.top},
                        {mClipRect.left, mClipRect.bottom}, {mClipRect.right, mClipRect.bottom}};
                float best = Float.MAX_VALUE;
                for (int i = 0; i < corners.length; i++) {
                    float d = (float) Math.hypot(corners[i][0] - x, corners[i][1] - y);
                    if (d < best) {
                        best = d;
                        mClipCorner = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClipCorner >= 0 && mImage != null) {
                    float min = Math.min(mImage.getWidth(), mImage.getHeight()) / 10f;
                    x = Math.max(0, Math.min(mImage.getWidth(), x));
                    y = Math.max(0, Math.min(mImage.getHeight(), y));
                    if (mClipCorner == 0 || mClipCorner == 2) {
                        mClipRect.left = Math.min(x, mClipRect.right - min);
                    } else {
                        mClipRect.right = Math.max(x, mClipRect.left + min);
                    }
                    if (mClipCorner < 2) {
                        mClipRect.top = Math.min(y, mClipRect.bottom - min);
                    } else {
                        mClipRect.bottom = Math.max(y, mClipRect.top + min);
                    }
                    invalidate();
                }
                break;
            default:
                mClipCorner = -1;
                break;
        }
        return true;
    }

    /**
     * The clip frame in image coordinates (while in clip mode).
     */
    public RectF getClipRect() {
        return new RectF(mClipRect);
    }

    public void setClipRect(RectF rect) {
        mClipRect.set(rect);
        invalidate();
    }

    private static final class Stroke {
        final boolean mosaic;
        final int color;
        final float width;
        final Path path = new Path();

        Stroke(boolean mosaic, int color, float width) {
            this.mosaic = mosaic;
            this.color = color;
            this.width = width;
        }
    }

    /**
     * Sticker and operation events of the canvas, for the editor's tool bars.
     */
    public interface IViewCallBack {
        /** a sticker was let go away from the delete view */
        void onDismiss(IMGStickerView stickerView);

        /** a sticker is dragged; onDelete when it is over the delete view */
        void onMoving(IMGStickerView stickerView, boolean onDelete);

        /** a sticker was dropped on the delete view and removed */
        void onRemove(IMGStickerView stickerView);

        /** a sticker was touched */
        void onShowing(IMGStickerView stickerView);

        /** a doodle or mosaic stroke started */
        void onOperateStart();

        /** a doodle or mosaic stroke ended */
        void onOperateEnd();

        /** the canvas was tapped with no tool on */
        void onTouch();
    }
}
