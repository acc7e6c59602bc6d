package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import me.alnerix.imaging.core.sticker.IMGStickerTouchHelper;

/**
 * A sticker on the image canvas (text or image): dragged, pinch-scaled and rotated by
 * {@link IMGStickerTouchHelper}. While it is dragged the canvas is told whether it is over the
 * delete view; released there, it removes itself.
 */
public class IMGStickerView extends FrameLayout {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private final IMGStickerTouchHelper mTouchHelper;
    private View mDeleteView;
    private float mScale = 1f;
    private boolean mOnDelete;

    public IMGStickerView(Context context) {
        this(context, null);
    }

    public IMGStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchHelper = new IMGStickerTouchHelper(this);
    }

    /**
     * The view a sticker is dropped on to delete it.
     */
    public void setDeleteView(View deleteView) {
        mDeleteView = deleteView;
    }

    /**
     * Multiplies the sticker's scale by scale (kept within 0.3 - 5).
     */
    public void addScale(float scale) {
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * scale));
        setScaleX(mScale);
        setScaleY(mScale);
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Called while the sticker is dragged.
     */
    public void onMove() {
        mOnDelete = isOverDeleteView();
        IMGView.IViewCallBack callBack = getCallBack();
        if (callBack != null) {
            callBack.onMoving(this, mOnDelete);
        }
    }

    private boolean isOverDeleteView() {
        if (mDeleteView == null || mDeleteView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect sticker = new Rect();
        Rect delete = new Rect();
        return getGlobalVisibleRect(sticker) && mDeleteView.getGlobalVisibleRect(delete) && Rect.intersects(sticker, delete);
    }

    private IMGView.IViewCallBack getCallBack() {
        ViewParent parent = getParent();
        return parent instanceof IMGView ? ((IMGView) parent).getViewCallBack() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IMGView.IViewCallBack callBack = getCallBack();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mOnDelete = false;
            bringToFront();
            if (callBack != null) {
                callBack.onShowing(this);
            }
        }
        boolean handled = mTouchHelper.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mOnDelete) {
                remove();
            } else if (callBack != null) {
                callBack.onDismiss(this);
            }
        }
        return handled;
    }

    /**
     * Takes the sticker off the canvas.
     */
    public void remove() {
        IMGView.IViewCallBack callBack = getCallBack();
        ViewParent parent = getParent();
        if (parent instanceof IMGView) {
            ((IMGView) parent).removeView(this);
        }
        if (callBack != null) {
            callBack.onRemove(this);
        }
    }
}
