/*
 * Draws a bitmap, by default a compass drawable, rotated about its own center by the last angle
 * passed to updateRotate. The setters store the bitmap or the angle and call postInvalidate, so
 * they can be called from any thread. onDraw then rebuilds the rotation matrix only when the
 * target angle differs from the one last applied.
 */
package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.eid.base.R;

public class CompassView extends View {

    private Bitmap compassBitmap;
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    @DrawableRes
    private int defaultIcon = R.drawable.compass;

    private float destiAbsDegRotate = 0;  // 最终要显示的旋转角度
    /**
     * Starts at -1, unlike the target of 0, so the first draw builds the matrix.
     */
    private float curAbsDegRotate = -1;  // 当前已旋转到的角度

    public CompassView(Context context) {
        super(context);
        init();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        compassBitmap = bitmap;
        // NaN never equals any float, so the next draw always rebuilds the matrix for the new
        // bitmap.
        curAbsDegRotate = Float.NaN;
        postInvalidate();
    }

    private synchronized void setDrawableRes(@DrawableRes int resId) {
        compassBitmap = BitmapFactory.decodeResource(getResources(), resId);
        postInvalidate();
    }

    public synchronized void updateRotate(float absDegRotate) {
        // The remainder keeps its sign: 370 becomes 10 and -30 stays -30.
        destiAbsDegRotate = absDegRotate % 360;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkRes()) {
            canvas.drawBitmap(compassBitmap, matrix, paint);
        }
    }

    private boolean checkRes() {
        boolean result = true;

        if (compassBitmap == null) {
            // A missing bitmap is loaded lazily from defaultIcon on the draw pass; if that also
            // fails, nothing is drawn.
            compassBitmap = BitmapFactory.decodeResource(getResources(), defaultIcon);
        }

        if(compassBitmap == null) {
            result = false;
        } else {
            // The matrix is rebuilt only when the angle or the bitmap changes.
            if (curAbsDegRotate != destiAbsDegRotate) {
                curAbsDegRotate = destiAbsDegRotate;
                // save and restore bracket the rotation so the camera's state does not build up
                // across rebuilds.
                camera.save();
                camera.rotateZ(-curAbsDegRotate);
                camera.getMatrix(matrix);
                camera.restore();
                int halfX = compassBitmap.getWidth() >> 1;
                int halfY = compassBitmap.getHeight() >> 1;
                // Shifting the center to the origin before rotating and back afterward makes the
                // turn happen about the center; a 100 by 60 bitmap moves by -50,-30, rotates, then
                // moves back by 50,30.
                matrix.preTranslate(-halfX, -halfY);
                matrix.postTranslate(halfX, halfY);
            }
        }
        return result;
    }
}
