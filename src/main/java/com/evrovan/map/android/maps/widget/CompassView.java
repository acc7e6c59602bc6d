/*
 * Draws a bitmap rotated about its own centre and shows or hides the view with optional fade
 * animations. Both constructors set up the same camera, matrix, paint and animations; the second
 * takes the service as a parameter and loads the bitmap through it. updateRotate rebuilds the
 * shared matrix and posts a redraw, so the next onDraw paints with the latest rotation.
 */
package com.evrovan.map.android.maps.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.android.maps.env.NativeConfig;
import com.evrovan.map.android.maps.location.LocationController;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.peltatra.plog.R;

public class CompassView extends View {
    MapService manager;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_3D = 1;

    private Camera mCamera;
    private Matrix mMatrix;
    private Bitmap mBmp;
    private Paint mPaint;

    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = MapService.getInstance();
        mCamera = new Camera();
        mMatrix = new Matrix();
        mPaint = new Paint();
        // Anti-aliasing and bitmap filtering smooth the edges of the rotated bitmap.
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mBmp = BitmapFactory.decodeResource(getResources(), 2130837611);
        fadeInAnim = manager.loadAnimation(R.attr.actionBarWidgetTheme);
        fadeOutAnim = manager.loadAnimation(R.attr.actionButtonStyle);
    }

    public CompassView(MapService manager, Context context) {
        super(context);
        this.manager = manager;
        mCamera = new Camera();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mBmp = manager.getBitmap(2130837611);
        fadeInAnim = manager.loadAnimation(R.attr.actionBarWidgetTheme);
        fadeOutAnim = manager.loadAnimation(R.attr.actionButtonStyle);
    }

    /**
     * The remainder of rotateY modulo 360 is negated and applied as a Z rotation, so rotateY 450
     * gives -90 degrees about the axis pointing out of the screen.
     */
    public synchronized void updateRotate(float rotateX, float rotateY) {
        // The save and restore around the rotation leave the camera unchanged, so each call builds
        // its matrix from scratch instead of adding to the previous rotation.
        mCamera.save();
        mCamera.rotateZ(-(rotateY % 360));

        mCamera.getMatrix(mMatrix);
        mCamera.restore();

        // Calculate the translations required to centre the image
        int xTrans = (0) + mBmp.getWidth() >> 1;
        int yTrans = (0) + mBmp.getHeight() >> 1;

        // Pre-translate (move it to 0,0 so we can rotate about the image center)
        mMatrix.preTranslate(-xTrans,-yTrans);
        // Post translate (set it back again)
        mMatrix.postTranslate(xTrans,yTrans);

        // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
        postInvalidate();
    }

    @Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBmp, mMatrix, mPaint);
    }
    
    public void setVisibility(int visibility, boolean needAnimation){
		// Showing is always allowed; hiding is skipped entirely while LocationController reports
		// navigation as active, so the view stays visible then.
		if ((visibility == View.VISIBLE) || !LocationController.getInstance().isNavActive()){
			if(NativeConfig.isEnabled() && needAnimation) {
				if (visibility == View.VISIBLE){
					this.startAnimation(fadeInAnim);
				} else if (visibility != View.VISIBLE){
					
					this.startAnimation(fadeOutAnim);
				}
			} 
			LogUtils2.debug("CompassView", "setVisibility:" + visibility);
			// This calls the single-argument View.setVisibility, so the state changes right after
			// the fade starts.
			this.setVisibility(visibility);
		}
    }

}
