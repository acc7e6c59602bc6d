/*
 * Adapts the standard video player view for a drag animation. It reports the on-screen rectangle
 * of the current picture and keeps the top bar, bottom bar and bottom progress bar hidden while an
 * animation runs. animStart hides whichever of those three were visible and records them. During
 * the animation, setAllControlsVisible edits that record instead of showing them, and reset makes
 * every recorded view visible again. init makes the player root and thumbnail backgrounds
 * transparent.
 */
package com.evrovan.xiaop_android.media.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.widget.IAnimViewInterface;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCResizeTextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JCVideoPlayerStandardDrag extends JCVideoPlayerStandard implements IAnimViewInterface{

    public JCVideoPlayerStandardDrag(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        findViewById(R.id.playerRoot).setBackgroundColor(0);
        thumbImageView.setBackgroundColor(0);
    }

    @Override
    public RectF getRelRect() {
        // With the thumbnail showing, the drawable's minimum size is scaled by the image matrix.
        // For example, a 200x100 drawable at scale 1.5 becomes 300x150; the int compound
        // assignment truncates any fraction. ImageUtils then places that size inside this view
        // using the scale type and the screen size.
        if(thumbImageView.getVisibility() == VISIBLE){
            Matrix matrix = thumbImageView.getImageMatrix();
            Drawable d = thumbImageView.getDrawable();
            if(d != null) {
                int imgW = d.getMinimumWidth();
                int imgH = d.getMinimumHeight();
                float[] values = new float[9];
                matrix.getValues(values);
                imgW *= values[Matrix.MSCALE_X];
                imgH *= values[Matrix.MSCALE_Y];
                RectF rectF = ImageUtils.getImgViewRect(imgW,imgH,getWidth(),getHeight(),thumbImageView.getScaleType(),ViewUtils.getScreenWidth(),ViewUtils.getScreenHeight());
                return rectF;
            }
        }else {
            // With the thumbnail hidden, the bounds of the shared texture view in its parent are
            // used.
            JCResizeTextureView textureView = JCMediaManager.textureView;
            if(textureView != null){
                return new RectF(textureView.getLeft(),textureView.getTop(),textureView.getRight(),textureView.getBottom());
            }
        }

        // Fallback when the thumbnail is visible without a drawable, or no texture view exists:
        // the whole view.
        return new RectF(0,0,getWidth(),getHeight());
    }

    @Override
    public boolean canAnim() {
        return true;
    }

    /**
     * Views to make visible again in reset. The list can hold duplicates, which is why removals
     * use removeAll with a singleton.
     */
    List<View> hideViewsFromAnim = new ArrayList<>();

    @Override
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        // Outside an animation everything goes to the parent class. During one, requests for the
        // top bar, bottom bar and progress bar only edit the record; the start button, loading bar
        // and thumbnail are applied at once, and coverImg is not applied.
        if(!isAnimStart){
            super.setAllControlsVisible(topCon,bottomCon,startBtn,loadingPro,thumbImg,coverImg,bottomPro);
        }else{
            if(topCon == VISIBLE){
                hideViewsFromAnim.add(topContainer);
            }else{
                hideViewsFromAnim.removeAll(Collections.singleton(topContainer));
            }
            if(bottomCon == VISIBLE){
                hideViewsFromAnim.add(bottomContainer);
            }else{
                hideViewsFromAnim.removeAll(Collections.singleton(bottomContainer));
            }
            if(bottomPro == VISIBLE){
                hideViewsFromAnim.add(bottomProgressBar);
            }else{
                hideViewsFromAnim.removeAll(Collections.singleton(bottomProgressBar));
            }
            startButton.setVisibility(startBtn);
            loadingProgressBar.setVisibility(loadingPro);
            thumbImageView.setVisibility(thumbImg);
        }
    }

    private boolean isAnimStart = false;
    @Override
    synchronized public void animStart() {
        isAnimStart = true;
        hideViewsFromAnim.clear();
        if(topContainer.getVisibility() == VISIBLE){
            hideViewsFromAnim.add(topContainer);
            topContainer.setVisibility(GONE);
        }
        if(bottomContainer.getVisibility() == VISIBLE){
            hideViewsFromAnim.add(bottomContainer);
            bottomContainer.setVisibility(GONE);
        }
        if(bottomProgressBar.getVisibility() == VISIBLE){
            hideViewsFromAnim.add(bottomProgressBar);
            bottomProgressBar.setVisibility(GONE);
        }
    }

    @Override
    synchronized public void reset() {
        // Ends animation mode and shows every recorded view, including any recorded more than
        // once.
        isAnimStart = false;
        for(View v : hideViewsFromAnim){
            v.setVisibility(VISIBLE);
        }
        hideViewsFromAnim.clear();
    }
}
