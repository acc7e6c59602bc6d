/*
 * Extends a pinch-zoom image view with the hooks an image transition animation uses. getRelRect
 * reports the rectangle the scaled image fills, canAnim allows the animation only while the image
 * matrix still equals the first matrix it recorded, and a change of screen orientation drops that
 * recorded matrix. A single tap is also passed on to the view's click listener.
 */
package com.evrovan.xiaop_android.media.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.widget.IAnimViewInterface;
import com.evrovan.util.ui.ViewUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

public class MyImageViewTouch extends ImageViewTouch implements IAnimViewInterface {

    /**
     * Screen orientation when the view was created, later updated on each configuration change.
     */
    private int curScreen;

    /**
     * Not read or written in this class.
     */
    public String currentImgUri = null;

    /**
     * Copy of the first image matrix seen by canAnim; null until then and again after an
     * orientation change.
     */
    Matrix imageMatrix = null;

    /**
     * animStart empties this list and reset makes each view in it visible again before emptying
     * it.
     */
    List<View> hideViewsFromAnim = new ArrayList<>();

    public MyImageViewTouch(Context context) {
        super(context, null);
        init();
    }

    public MyImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        Configuration mConfiguration = getResources().getConfiguration();
        curScreen = mConfiguration.orientation;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The click listener runs first, then the base class handles the tap.
        callOnClick();
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public RectF getRelRect() {
        int imgW;
        int imgH;
        RectF result;
        //read imgView size;
        Matrix matrix = getImageMatrix();
        Drawable drawable = getDrawable();
        if(drawable != null){
            imgW = drawable.getMinimumWidth();
            imgH = drawable.getMinimumHeight();
            float[] values = new float[9];
            matrix.getValues(values);
            // values[0] and values[4] are the x and y scale of the matrix. Example: a 200x100
            // drawable at scale 1.5 gives 300x150, which is passed with the view size, scale type
            // and screen size.
            imgW = (int) (imgW * values[0]);
            imgH = (int) (imgH * values[4]);
            result = ImageUtils.getImgViewRect(imgW, imgH, getWidth(), getHeight(),
                                                    getScaleType(), ViewUtils.getScreenWidth(),ViewUtils.getScreenHeight());

        }else{
            // Without a drawable, the whole view bounds are used.
            result = new RectF(0,0,getWidth(),getHeight());
        }
        return result;
    }



    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int temp = curScreen;
        curScreen = newConfig.orientation;
        // Only a real orientation change clears the recorded matrix, so the next canAnim records
        // the matrix for the new layout.
        if(temp != curScreen){
            imageMatrix = null;
        }
    }

    @Override
    public boolean canAnim() {
        boolean result = true;
        try{
            Matrix curMatrix = getImageMatrix();
            // The first call records a copy of the current matrix; later calls return false once
            // the matrix differs from it, for example after the user zooms or pans. An exception
            // leaves the result true.
            if(curMatrix != null && imageMatrix == null){
                imageMatrix = new Matrix();
                imageMatrix.set(curMatrix);
            }
            if(imageMatrix != null && curMatrix != null
                    && !curMatrix.equals(imageMatrix)){
                result = false;
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    @Override
    public synchronized void animStart() {
        hideViewsFromAnim.clear();
    }

    @Override
    public synchronized void reset() {
        for(View view : hideViewsFromAnim){
            view.setVisibility(View.VISIBLE);
        }
        hideViewsFromAnim.clear();
    }
}
