/*
 * Draws a scan frame: four corner marks, four border lines and a line that sweeps up and down
 * inside the frame. initView inflates the layout and groups the corner and border views into
 * lists, so each styling setter applies one value to all four. One TranslateAnimation, built once,
 * moves the sweep line between startScan and stopScan, and detaching from the window stops it.
 * getScanViewRect scales the frame's on-screen rectangle into preview coordinates for the decoder.
 * The size setters rewrite the existing layout params.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.bertsir.zbar.R;

import com.evrovan.util.ui.ViewUtils;

import java.util.ArrayList;

public class ScanView extends FrameLayout {

    // 扫描类型
    private int scanViewType = 1;

    private LineView lineView;
    private TranslateAnimation animation;

    private CornerView leftTopCornerView;
    private CornerView leftBottomCornerView;
    private CornerView rightTopCornerView;
    private CornerView rightBottomCornerView;
    private ArrayList<CornerView> cornerViews;

    private BorderLineView htBorderLineView;
    private BorderLineView hbBorderLineView;
    private BorderLineView vlBorderLineView;
    private BorderLineView vrBorderLineView;
    private ArrayList<BorderLineView> boarderLineViews;

    /**
     * Milliseconds for one sweep. The field initializer runs before the constructor body, so
     * initView reads 3000; later changes must go through setLineSpeed.
     */
    private int lineSpeed = 3000;

    public ScanView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        final View scanView = View.inflate(mContext, R.layout.item_scan_view, this);

        lineView = scanView.findViewById(R.id.lineView);

        leftTopCornerView = scanView.findViewById(R.id.leftTopCornerView);
        leftBottomCornerView = scanView.findViewById(R.id.leftBottomCornerView);
        rightTopCornerView = scanView.findViewById(R.id.rightTopCornerView);
        rightBottomCornerView = scanView.findViewById(R.id.rightBottomCornerView);

        cornerViews = new ArrayList<>();
        cornerViews.add(leftTopCornerView);
        cornerViews.add(leftBottomCornerView);
        cornerViews.add(rightTopCornerView);
        cornerViews.add(rightBottomCornerView);

        htBorderLineView = scanView.findViewById(R.id.htBorderLineView);
        hbBorderLineView = scanView.findViewById(R.id.hbBorderLineView);
        vlBorderLineView = scanView.findViewById(R.id.vlBorderLineView);
        vrBorderLineView = scanView.findViewById(R.id.vrBorderLineView);

        boarderLineViews = new ArrayList<>();
        boarderLineViews.add(htBorderLineView);
        boarderLineViews.add(hbBorderLineView);
        boarderLineViews.add(vlBorderLineView);
        boarderLineViews.add(vrBorderLineView);

        // Moves the line from 0 to 95% of the parent's height with no horizontal shift; in a 200
        // px tall frame its top edge travels 190 px and stops 10 px above the bottom.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
        animation.setDuration(lineSpeed);
        // Infinite repeats with REVERSE make the line sweep down, then back up, without jumping to
        // the top.
        animation.setRepeatCount(Animation.INFINITE);
        // RESTART 从头开始运动 REVERSE:不间断往返移动
        animation.setRepeatMode(Animation.REVERSE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }

    /**
     * Shows the line before animating it, because stopScan hides it with GONE.
     */
    public void startScan() {
        if (lineView != null) {
            lineView.setVisibility(View.VISIBLE);
            lineView.startAnimation(animation);
        }
    }

    /**
     * Calling this when no scan is running only hides the line.
     */
    public void stopScan() {
        if (lineView != null) {
            lineView.clearAnimation();
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 gives a 200x200 dp square frame and type 2 a 300x100 dp wide strip; any other value
     * is stored but keeps the current size.
     */
    public void setScanViewType(int scanViewType) {
        this.scanViewType = scanViewType;
        if (this.scanViewType == 1) {
            setScanViewSize(ViewUtils.dpToPxInt(200), ViewUtils.dpToPxInt(200));
        } else if (this.scanViewType == 2) {
            setScanViewSize(ViewUtils.dpToPxInt(300), ViewUtils.dpToPxInt(100));
        }
    }

    /**
     * Expects layout params to exist already, which happens once the view has a parent. The same
     * params object is changed and set back so that layout is requested again.
     */
    public void setScanViewSize(int width, int height) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Sets the milliseconds of one sweep in one direction, because REVERSE counts each direction
     * as one repeat.
     */
    public void setLineSpeed(int speed) {
        animation.setDuration(speed);
    }

    public void setLineColor(int color) {
        lineView.setLineColor(color);
    }

    public void setCornerColor(int color) {
        for (CornerView cornerView : cornerViews) {
            cornerView.setCornerColor(color);
        }
    }

    public void setCornerWidth(int pxValue) {
        for (CornerView cornerView : cornerViews) {
            cornerView.setCornerWidth(pxValue);
        }
    }

    public void setBorderLineColor(int color) {
        for (BorderLineView borderLineView : boarderLineViews) {
            borderLineView.setLineColor(color);
        }
    }

    public void setBorderLineStrokeWidth(int strokeWidth) {
        for (BorderLineView borderLineView : boarderLineViews) {
            borderLineView.setLineStrokeWidth(strokeWidth);
        }
    }

    /**
     * A non-zero drawable replaces the drawn frame and hides the corners and border lines. Passing
     * 0 clears the background and shows them again.
     */
    public void setBorderBgRes(@DrawableRes int borderBgRes) {
        setBackgroundResource(borderBgRes);
        for (CornerView cornerView : cornerViews) {
            cornerView.setVisibility(borderBgRes == 0 ? VISIBLE : GONE);
        }
        for (BorderLineView borderLineView : boarderLineViews) {
            borderLineView.setVisibility(borderBgRes == 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null unless the frame is VISIBLE. Otherwise it scales the frame's rectangle about
     * its centre by previewHeight / measured height. Example: a 200x200 frame centred at (540,
     * 800) with previewHeight 1080 gives a ratio of 5.4, so each half side of 100 becomes 540 and
     * the rect runs from left 0, top 260 to right 1080, bottom 1340.
     */
    public Rect getScanViewRect(int previewHeight) {
        if (getVisibility() != VISIBLE) {
            return null;
        }
        // Copies the rectangle so that the edits below leave the one from getViewRect untouched.
        final Rect rect = new Rect(ViewUtils.getViewRect(this, true));
        // Multiplying by 1f forces float division; a measured height of 0, before layout, gives an
        // infinite ratio.
        final float ratio = 1f * previewHeight / getMeasuredHeight();
        float centerX = rect.exactCenterX();
        float centerY = rect.exactCenterY();
        float halfWidth = rect.width() / 2f;
        float halfHeight = rect.height() / 2f;
        // The int casts truncate toward zero.
        rect.left = (int) (centerX - halfWidth * ratio);
        rect.right = (int) (centerX + halfWidth * ratio);
        rect.top = (int) (centerY - halfHeight * ratio);
        rect.bottom = (int) (centerY + halfHeight * ratio);
        return rect;
    }

}
